package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the app's cloud server ({@code https://cloud-api-us.example/v1/rest/api/}): the
 * app-version check ({@code checkAppVersion}), the firmware check ({@code checkFwVersion}) and
 * the device state ({@code queryDeviceState}). A small stateful HTTP server on a loopback port;
 * not part of the app.
 *
 * <p>It checks what the real server checks: the signed headers (accessKey, appId = SHA-256 of
 * accessKey+appId, nonce, timestamp, sign = SHA-256 of secretKey + the sorted parameters) and
 * the AES bodies (AES/CBC, key = MD5 hex of the secret key, IV = the nonce; PKCS#5 padding, which
 * is PKCS#7's for AES blocks): a request body is decrypted, the answer encrypted. It knows the
 * app's keys (the app's {@code rxhttp_*} strings). Answers are computed from its state: the
 * latest app release per platform, the latest firmware per device project, each device's state.
 *
 * <p>Use: {@link #start()} sets the system property {@link #URL_PROPERTY} to its URL, which
 * points the app's cloud requests at it ({@code com.galsaza.utils.http.HostRewrite});
 * {@link #requests()} lists what came (with the decrypted bodies); {@link #stop()} ends it.
 */
public class CloudStandIn {
    public static final String URL_PROPERTY = "omnia.cloud.url";
    static final String APP_ID = "omnia-android";
    static final String ACCESS_KEY = "omnia-access-key";
    static final String SECRET_KEY = "omnia-secret-key";
    static final String NONCE = "omnia-nonce-0001";

    /** A request as it came: path, headers, body (decrypted when it was encrypted). */
    public static class Request {
        public String path;
        public Map<String, String> headers = new LinkedHashMap<>();
        public String body;
        public boolean signed;
    }

    /** The latest app release of each platform ("android": version, url, notes). */
    public final Map<String, JsonObject> appReleases = new LinkedHashMap<>();
    /** The latest firmware of each device project. */
    public final Map<String, String> latestFirmware = new LinkedHashMap<>();
    /** The cloud's view of each device (deviceUid → connectStatus, MAC, ...). */
    public final Map<String, JsonObject> deviceStates = new LinkedHashMap<>();

    private final List<Request> requests = new ArrayList<>();
    private HttpServer server;

    public static synchronized CloudStandIn start() throws IOException {
        CloudStandIn cloud = new CloudStandIn();
        JsonObject release = new JsonObject();
        release.addProperty("version", "1.2.0");
        release.addProperty("url", "https://store.example/omnia");
        release.addProperty("description", "Faster device discovery");
        cloud.appReleases.put("android", release);
        cloud.latestFirmware.put("MUZO_Pro", "4.6.500000");
        cloud.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.server.createContext("/", cloud::handle);
        cloud.server.start();
        System.setProperty(URL_PROPERTY, cloud.url());
        return cloud;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(URL_PROPERTY);
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(Locale.US), v.get(0)));
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        request.signed = checkSignature(request.headers);
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        int code = 200;
        String answer;
        try {
            synchronized (this) {
                requests.add(request);
                if (name.equals("queryDeviceState")) {
                    request.body = raw;
                    answer = deviceState(JsonParser.parseString(raw).getAsJsonObject().get("deviceUid").getAsString()).toString();
                } else if (!request.signed) {
                    request.body = raw;
                    code = 401;
                    answer = "{\"code\":401,\"msg\":\"bad signature\"}";
                } else if (name.equals("checkAppVersion")) {
                    request.body = decrypt(raw);
                    answer = encrypt(appVersion(JsonParser.parseString(request.body).getAsJsonObject()).toString());
                } else if (name.equals("checkFwVersion")) {
                    request.body = decrypt(raw);
                    answer = encrypt(firmware(JsonParser.parseString(request.body).getAsJsonArray()).toString());
                } else {
                    request.body = raw;
                    code = 404;
                    answer = "{\"code\":404,\"msg\":\"no such api\"}";
                }
            }
        } catch (Exception e) {
            code = 400;
            answer = "{\"code\":400,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The release for the app's platform; code 1 for another app. */
    private JsonObject appVersion(JsonObject body) {
        JsonObject answer = new JsonObject();
        JsonObject release = appReleases.get(body.get("platform").getAsString());
        if (!APP_ID.equals(body.get("appId").getAsString()) || release == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "unknown app");
            return answer;
        }
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        JsonObject data = release.deepCopy();
        data.addProperty("appPlatformName", body.get("appPlatformName").getAsString());
        answer.add("data", data);
        return answer;
    }

    /** For each device: its version, the latest of its project, and whether that is newer. */
    private JsonObject firmware(JsonArray devices) {
        JsonArray list = new JsonArray();
        for (JsonElement element : devices) {
            JsonObject device = element.getAsJsonObject();
            String current = device.get("fwVersion").getAsString();
            String latest = latestFirmware.getOrDefault(device.get("mcuName").getAsString(), current);
            JsonObject item = new JsonObject();
            item.addProperty("deviceUid", device.get("deviceUid").getAsString());
            item.addProperty("currentVersion", current);
            item.addProperty("latestVersion", latest);
            item.addProperty("hasNewVersion", compareVersions(latest, current) > 0);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", list);
        return answer;
    }

    private JsonObject deviceState(String deviceUid) {
        JsonObject result = new JsonObject();
        result.addProperty("uuid", deviceUid);
        JsonObject known = deviceStates.get(deviceUid);
        if (known != null) {
            result.addProperty("connectStatus", known.has("connectStatus") ? known.get("connectStatus").getAsString() : "online");
            result.add("data", known);
        } else {
            result.addProperty("connectStatus", "offline");
            result.add("data", new JsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0;
            long q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean checkSignature(Map<String, String> headers) {
        String accessKey = headers.get("accesskey");
        String appIdSign = headers.get("appid");
        String nonce = headers.get("nonce");
        String timestamp = headers.get("timestamp");
        String sign = headers.get("sign");
        if (accessKey == null || appIdSign == null || nonce == null || timestamp == null || sign == null) {
            return false;
        }
        String signStr = "accessKey=" + accessKey + "&appId=" + appIdSign + "&nonce=" + nonce + "&timestamp=" + timestamp + "&secretKey=" + SECRET_KEY;
        return ACCESS_KEY.equals(accessKey) && NONCE.equals(nonce)
                && hex("SHA-256", ACCESS_KEY + APP_ID).equals(appIdSign)
                && hex("SHA-256", SECRET_KEY + signStr).equals(sign);
    }

    /** The app's AES: Base64 of AES/CBC with key = MD5 hex of the secret key, IV = the nonce. */
    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = hex("MD5", SECRET_KEY).getBytes(StandardCharsets.UTF_8);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(NONCE.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
