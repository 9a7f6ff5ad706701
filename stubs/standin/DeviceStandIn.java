package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the speaker device: a small stateful HTTP server on a loopback port answering the
 * device's HTTP API, {@code /httpapi.asp?command=...} (getStatusEx, the input-source switch, EQ,
 * MQA, SPDIF/coax resolution, aux out, fixed volume, auto sense, access PIN, setup-mode stop,
 * TuneIn token/location, USB/TF-card query). Not part of the app: it lets the app and the tests
 * run against "a device" on this machine.
 *
 * Use: {@code DeviceStandIn d = DeviceStandIn.start(); d.address()} gives "127.0.0.1:<port>",
 * which is the app's device address (system property {@code omnia.device.ip}, or a DeviceItem's
 * ip); {@link #getState()} shows what the app has set; {@link #stop()} ends it. While it runs it
 * is announced for NSD discovery ({@link NsdStandIn}, type {@link #NSD_SERVICE_TYPE}).
 */
public class DeviceStandIn {

    /** What the device holds; {@link #getState()} returns a copy. */
    public static class State {
        public String name = "Living Room";
        public String uuid = "FF31F09E-1A5A-4C4B-8A7B-" + "00A0B1C2D3E4";
        public String firmware = "4.6.415145";
        public String hardware = "A31";
        public String project = "MUZO_Pro";
        public String mac = "00:22:6C:11:22:33";
        /** Capability masks, hex as the device reports them. */
        public String capability = "0x20084000";
        public String plmSupport = "0x0000b3fe";
        public String streams = "0x7ffffffe";
        public String external = "0x0";
        /** The services its ServicesCapability lists (the app's menu shows their rows). */
        public String streamServices = SERVICES;
        public int maxVolume = 100;

        /** Current input source (play mode), as sent with switchmode. */
        public String mode = "wifi";
        public List<String> modeHistory = new ArrayList<>();

        public boolean eqEnabled = true;
        public String eqPreset = "Flat";
        public int[] eqBands = new int[10];
        public Map<String, int[]> eqPresets = new LinkedHashMap<>();

        /** "1" no MQA ... "5" decoder off (the app's EnumMQA ordinals). */
        public String mqaReceiverCap = "4";
        public String spdifResolution = "96000:24:1";
        public String coaxResolution = "48000:16:0";
        public String auxOutType = "2";
        public int volumeControl = 0;
        public String autoSense = "1";

        public String accessPin;
        public String accessToken;
        /** The PIN set on the device; setAccessPIN answers a token only to this PIN. */
        public String devicePin = "1234";
        public int easyLinkStopCount;
        public String tuneinToken;
        public String tuneinLocation;

        public boolean usbInserted = true;
        public boolean tfInserted = false;

        /** Every command received, decoded, in order. */
        public List<String> commands = new ArrayList<>();

        State copy() {
            State s = new State();
            s.name = name; s.uuid = uuid; s.firmware = firmware; s.hardware = hardware;
            s.project = project; s.mac = mac; s.capability = capability; s.plmSupport = plmSupport;
            s.streams = streams; s.external = external; s.maxVolume = maxVolume; s.streamServices = streamServices;
            s.mode = mode; s.modeHistory = new ArrayList<>(modeHistory);
            s.eqEnabled = eqEnabled; s.eqPreset = eqPreset; s.eqBands = eqBands.clone();
            s.eqPresets = new LinkedHashMap<>();
            for (Map.Entry<String, int[]> e : eqPresets.entrySet()) {
                s.eqPresets.put(e.getKey(), e.getValue().clone());
            }
            s.mqaReceiverCap = mqaReceiverCap; s.spdifResolution = spdifResolution;
            s.coaxResolution = coaxResolution; s.auxOutType = auxOutType;
            s.volumeControl = volumeControl; s.autoSense = autoSense;
            s.accessPin = accessPin; s.accessToken = accessToken; s.devicePin = devicePin;
            s.easyLinkStopCount = easyLinkStopCount; s.tuneinToken = tuneinToken;
            s.tuneinLocation = tuneinLocation; s.usbInserted = usbInserted; s.tfInserted = tfInserted;
            s.commands = new ArrayList<>(commands);
            return s;
        }
    }

    /** The DNS-SD service type it announces on "the network" ({@link NsdStandIn}), as the app looks for. */
    public static final String NSD_SERVICE_TYPE = "_zentalia._tcp";

    private final HttpServer server;
    private final State state = new State();

    private DeviceStandIn(HttpServer server) {
        this.server = server;
        Arrays.fill(state.eqBands, 50);
        state.eqPresets.put("Flat", bands(50, 50, 50, 50, 50, 50, 50, 50, 50, 50));
        state.eqPresets.put("Rock", bands(65, 60, 55, 45, 40, 45, 55, 60, 65, 65));
        state.eqPresets.put("Jazz", bands(55, 55, 50, 55, 45, 45, 50, 55, 60, 60));
        state.eqPresets.put("Classical", bands(60, 55, 50, 50, 45, 45, 50, 55, 60, 65));
    }

    /** Starts the device on a free loopback port. */
    public static DeviceStandIn start() throws IOException {
        return start(0);
    }

    /** Starts the device on the loopback port given (0: a free one), e.g. its old port when it comes back. */
    public static DeviceStandIn start(int port) throws IOException {
        return start(port, null, null);
    }

    /** As {@link #start(int)}, as another device: with its own name and uuid (null: the default ones). */
    public static DeviceStandIn start(int port, String name, String uuid) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final DeviceStandIn device = new DeviceStandIn(server);
        if (name != null) {
            device.state.name = name;
        }
        if (uuid != null) {
            device.state.uuid = uuid;
        }
        server.createContext("/httpapi.asp", exchange -> device.handle(exchange));
        DlnaStandIn.mount(server, device);
        server.start();
        Map<String, String> txt = new LinkedHashMap<>();
        txt.put("uuid", device.state.uuid);
        NsdStandIn.announce(NSD_SERVICE_TYPE, device.state.name, "127.0.0.1", server.getAddress().getPort(), txt);
        return device;
    }

    public void stop() {
        NsdStandIn.withdraw("127.0.0.1", server.getAddress().getPort());
        server.stop(0);
    }

    /** "127.0.0.1:<port>": the device's address for the app. */
    public String address() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public State getState() {
        synchronized (state) {
            return state.copy();
        }
    }

    /** The streamServices of a device: {@link #SERVICES}, or {@link #OLDER_SERVICES} for an older model. */
    public void setStreamServices(String streamServices) {
        synchronized (state) {
            state.streamServices = streamServices;
        }
    }

    /** The stream capability bits of its status ("streams", hex): an older firmware lacks some. */
    public void setStreams(String streams) {
        synchronized (state) {
            state.streams = streams;
        }
    }

    /** Inserts or removes the USB disk / TF card. */
    public void setMedia(boolean usbInserted, boolean tfInserted) {
        synchronized (state) {
            state.usbInserted = usbInserted;
            state.tfInserted = tfInserted;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String command = query != null && query.startsWith("command=")
                ? percentDecode(query.substring("command=".length())) : "";
        String reply;
        synchronized (state) {
            state.commands.add(command);
            reply = answer(command);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to one command; called with the state locked. */
    private String answer(String command) {
        int colon = command.indexOf(':');
        String name = colon < 0 ? command : command.substring(0, colon);
        String arg = colon < 0 ? "" : command.substring(colon + 1);
        switch (name) {
            case "getStatusEx":
                return statusJson();
            case "setPlayerCmd":
                if (arg.startsWith("switchmode:")) {
                    state.mode = arg.substring("switchmode:".length());
                    state.modeHistory.add(state.mode);
                    return "OK";
                }
                return "unknown command";
            case "getPlayerStatus":
                return "{\"mode\":\"" + state.mode + "\",\"eq\":\"" + (state.eqEnabled ? "1" : "0") + "\"}";
            case "EQOn":
                state.eqEnabled = true;
                return "{\"status\":\"OK\"}";
            case "EQOff":
                state.eqEnabled = false;
                return "{\"status\":\"OK\"}";
            case "EQGetList": {
                StringBuilder sb = new StringBuilder("[");
                for (String preset : state.eqPresets.keySet()) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append('"').append(preset).append('"');
                }
                return sb.append(']').toString();
            }
            case "EQLoad": {
                int[] preset = state.eqPresets.get(arg);
                if (preset == null) {
                    return "{\"status\":\"Failed\"}";
                }
                state.eqPreset = arg;
                state.eqBands = preset.clone();
                state.eqEnabled = true;
                return "{\"status\":\"OK\"}";
            }
            case "EQSave":
                state.eqPresets.put(arg, state.eqBands.clone());
                state.eqPreset = arg;
                return "{\"status\":\"OK\"}";
            case "EQGetBand":
                return bandsJson();
            case "EQSetBand":
                return setBands(arg);
            case "getMQAReceiverCap":
                return state.mqaReceiverCap;
            case "setMQAReceiverCap":
                state.mqaReceiverCap = arg;
                return "OK";
            case "getSpdifOutResolution":
                return state.spdifResolution;
            case "setSpdifOutResolution":
                state.spdifResolution = arg;
                return "OK";
            case "getCoaxOutResolution":
                return state.coaxResolution;
            case "setCoaxOutResolution":
                state.coaxResolution = arg;
                return "OK";
            case "getAuxOutType":
                return state.auxOutType;
            case "setAuxOutType":
                state.auxOutType = arg;
                return "OK";
            case "setMaxVolume":
                state.maxVolume = Integer.parseInt(arg.trim());
                return "OK";
            case "setVolumeControl":
                state.volumeControl = Integer.parseInt(arg.trim());
                return "OK";
            case "getAutoSenseEnable":
                return state.autoSense;
            case "setAutoSenseEnable":
                state.autoSense = arg;
                return "OK";
            case "setAccessPIN":
                state.accessPin = arg;
                if (!pinMatches(arg)) {
                    return "{\"status\":\"Failed\",\"error\":\"wrong PIN\"}";
                }
                state.accessToken = UUID.randomUUID().toString();
                return "{\"token\":\"" + state.accessToken + "\"}";
            case "EasyLinkResponseStop":
                state.easyLinkStopCount++;
                return "OK";
            case "setTuneinToken":
                state.tuneinToken = arg;
                tuneinLogin();
                return "OK";
            case "getTuneinToken":
                return tuneinAccount();
            case "setTuneinLocation":
                state.tuneinLocation = arg;
                return "OK";
            default:
                if (command.startsWith("MCU+")) {
                    return mcuReply(command);
                }
                return "unknown command";
        }
    }

    /** The key the app shares with its devices (LogUtil's app key): TuneIn's tokens come encrypted with it. */
    private static final String APP_SECRET = "omnia-lpms-3f9c2a71d0e84b65";

    /** "username=..:token=..:refreshToken=..:expires_in=..", the tokens encrypted with the device's uuid. */
    private Map<String, String> tuneinFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        if (state.tuneinToken != null) {
            for (String pair : state.tuneinToken.split(":")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    /** The device logs in to TuneIn with the token it was given (a token that does not decrypt: no login). */
    private void tuneinLogin() {
        Map<String, String> fields = tuneinFields();
        String token = com.j.k.f.LogUtil.decrypt(state.uuid, fields.get("token"), APP_SECRET);
        DlnaStandIn upnp = DlnaStandIn.of(this);
        if (upnp != null) {
            upnp.setAccount("newTuneIn", fields.get("username"), token);
        }
    }

    /** The TuneIn account the device holds, tokens in the clear, as JSON. */
    private String tuneinAccount() {
        Map<String, String> fields = tuneinFields();
        String token = com.j.k.f.LogUtil.decrypt(state.uuid, fields.get("token"), APP_SECRET);
        DlnaStandIn upnp = DlnaStandIn.of(this);
        // a device logged out of TuneIn (LogoutSource) has forgotten its token
        if (token == null || token.isEmpty() || (upnp != null && !upnp.isLoggedIn("newTuneIn"))) {
            return "{\"status\":\"Failed\"}";
        }
        String refresh = com.j.k.f.LogUtil.decrypt(state.uuid, fields.get("refreshToken"), APP_SECRET);
        return "{\"username\":\"" + fields.get("username") + "\",\"token\":\"" + token + "\",\"refresh_token\":\""
                + (refresh == null ? "" : refresh) + "\",\"expires_in\":" + fields.getOrDefault("expires_in", "0") + "}";
    }

    /** "MCU+USB+GET&MCU+MMC+GET&" gives "AXX+USB+001&AXX+MMC+FFF&" (001 inserted, FFF not). */
    private String mcuReply(String command) {
        StringBuilder sb = new StringBuilder();
        for (String part : command.split("&")) {
            if (part.equals("MCU+USB+GET")) {
                sb.append(state.usbInserted ? "AXX+USB+001" : "AXX+USB+FFF").append('&');
            } else if (part.equals("MCU+MMC+GET")) {
                sb.append(state.tfInserted ? "AXX+MMC+001" : "AXX+MMC+FFF").append('&');
            }
        }
        return sb.length() == 0 ? "unknown command" : sb.toString();
    }

    private String statusJson() {
        return "{\"uuid\":\"" + state.uuid + "\",\"DeviceName\":\"" + state.name + "\","
                + "\"firmware\":\"" + state.firmware + "\",\"hardware\":\"" + state.hardware + "\","
                + "\"project\":\"" + state.project + "\",\"MAC\":\"" + state.mac + "\","
                + "\"security\":\"http\",\"internet\":\"1\",\"wlanFreq\":\"5180\","
                + "\"capability\":\"" + state.capability + "\",\"plm_support\":\"" + state.plmSupport + "\","
                + "\"streams\":\"" + state.streams + "\",\"external\":\"" + state.external + "\","
                + "\"usb\":\"" + (state.usbInserted ? "1" : "") + "\",\"audio_output_type\":\"1\","
                + "\"max_volume\":" + state.maxVolume + ",\"volume_control\":" + state.volumeControl + ","
                + "\"HiFiSRC_version\":\"1.0\",\"new_tunein_preset_and_alarm\":\"1\","
                + "\"ServicesCapability\":{\"version\":\"1.1\",\"newVersion\":[\"prime\"],"
                + "\"streamServices\":" + state.streamServices + "}}";
    }

    /** The services this device lists. */
    public static final String SERVICES = "[{\"name\":\"CalmRadio\",\"version\":\"1.1\",\"quality\":[\"128\",\"320\"]},"
            + "{\"name\":\"newTuneIn\",\"version\":\"1.1\"},{\"name\":\"SoundMachine\",\"version\":\"1.1\"},{\"name\":\"SoundCloud\",\"version\":\"1.1\"},"
            + "{\"name\":\"vTuner\",\"version\":\"1.1\"},{\"name\":\"ZentaliaSpotify\",\"version\":\"1.1\"},"
            + "{\"name\":\"radiode\",\"version\":\"1.0\"},{\"name\":\"ThingsToTry\",\"version\":\"1.0\"},{\"name\":\"IOTAccount\",\"version\":\"1.0\"},"
            + "{\"name\":\"RadioParadise\",\"version\":\"1.0\"},{\"name\":\"InternetRadio\",\"version\":\"1.0\"}]";
    /** An older model's: the older TuneIn (no newTuneIn) and the older TIDAL (its version empty). */
    public static final String OLDER_SERVICES = "[{\"name\":\"Tidal\",\"version\":\"\"},{\"name\":\"vTuner\",\"version\":\"1.0\"}]";

    private String bandsJson() {
        StringBuilder sb = new StringBuilder("{\"EQStat\":\"").append(state.eqEnabled ? "On" : "Off")
                .append("\",\"Name\":\"").append(state.eqPreset).append("\",\"EQBand\":[");
        for (int i = 0; i < state.eqBands.length; i++) {
            if (i > 0) sb.append(',');
            sb.append("{\"index\":").append(i).append(",\"value\":").append(state.eqBands[i]).append('}');
        }
        return sb.append("]}").toString();
    }

    /** {"EQBand":[{"index":0,"value":55},...]}: the named bands change; the preset becomes "Custom". */
    private String setBands(String json) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"index\"\\s*:\\s*(\\d+)\\s*,\\s*\"value\"\\s*:\\s*(\\d+)").matcher(json);
        boolean any = false;
        while (m.find()) {
            int index = Integer.parseInt(m.group(1));
            if (index < state.eqBands.length) {
                state.eqBands[index] = Integer.parseInt(m.group(2));
                any = true;
            }
        }
        if (!any) {
            return "{\"status\":\"Failed\"}";
        }
        state.eqPreset = "Custom";
        return "{\"status\":\"OK\"}";
    }

    /**
     * The app sends hex(Base64(AES-CBC(uuid[0..16]))), keyed with hex(PIN) padded with '0' to 16
     * bytes and a zero IV ('0' x 16): the PIN matches when the device's own uuid prefix comes out.
     */
    private boolean pinMatches(String hex) {
        try {
            byte[] base64 = new byte[hex.length() / 2];
            for (int i = 0; i < base64.length; i++) {
                base64[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            StringBuilder key = new StringBuilder();
            for (byte b : state.devicePin.getBytes(StandardCharsets.UTF_8)) {
                key.append(String.format("%02X", b));
            }
            while (key.length() < 16) key.append('0');
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(java.util.Base64.getDecoder()
                    .decode(new String(base64, StandardCharsets.UTF_8)));
            return new String(plain, StandardCharsets.UTF_8).equals(state.uuid.substring(0, 16));
        } catch (Exception e) {
            return false;
        }
    }

    private static int[] bands(int... values) {
        return values;
    }

    /** Decodes %XX escapes only: '+' stays '+', as the device's MCU commands use it. */
    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
