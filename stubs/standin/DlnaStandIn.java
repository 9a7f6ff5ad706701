package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * STAND-IN for the speaker device's UPnP control side (the actions the app's DlnaHelper sends),
 * mounted on {@link DeviceStandIn}'s server: the device description ({@code /description.xml})
 * and the SOAP control URLs of its AVTransport, PlayQueue and ContentDirectory services.
 * Stateful: the play queues (created from the app's queue XML, browsed, played at an index,
 * tracks inserted), the transport state and loop mode, the preset slots (key mapping), the
 * sources' logins. Not part of the app.
 */
public class DlnaStandIn {
    static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    static final String PLAY_QUEUE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    static final String CONTROL = "/upnp/control/";
    /** Number of preset slots. */
    static final int PRESETS = 6;

    private static final Map<DeviceStandIn, DlnaStandIn> MOUNTED = new HashMap<>();

    /** A play queue: its name, its ListInfo fields and its tracks' fields, in order. */
    public static class Queue {
        public final String name;
        public final Map<String, String> info = new LinkedHashMap<>();
        public final List<Map<String, String>> tracks = new ArrayList<>();

        Queue(String name) {
            this.name = name;
        }
    }

    /** A source's check of the user name and password a LoginSource brings (the device's own uuid given). */
    public interface LoginCheck {
        boolean accepts(String deviceUuid, String userName, String password);
    }

    /** Per source name; a source without one accepts any non-empty user name and password. */
    public static final Map<String, LoginCheck> LOGIN_CHECKS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Per source name: how the device looks up the tracks of a search queue (a list queued by its
     * search URL only) with the service as the device's login to it ({user, token}, or null), each as its
     * track fields (URL, Title, Metadata...).
     */
    public static final Map<String, java.util.function.BiFunction<String, String[], List<Map<String, String>>>> SEARCH_LOOKUPS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Per source name: the user info a logged-in source answers in its own form (device uuid, {user, token}), or null for the common one. */
    public static final Map<String, java.util.function.BiFunction<String, String[], String>> USER_INFOS =
            new java.util.concurrent.ConcurrentHashMap<>();

    private final String uuid;
    private final Map<String, Queue> queues = new LinkedHashMap<>();
    private String currentQueue;
    /** 1-based index of the playing track in the current queue; 0 with no queue. */
    private int currentIndex;
    private String transportState = "STOPPED";
    private int loopMode;
    private final Map<String, String> quality = new HashMap<>();
    private final List<Map<String, String>> presets = new ArrayList<>();
    /** Logged-in sources: user name and token. */
    private final Map<String, String[]> accounts = new HashMap<>();
    private int tokens;
    /** The device that streams each SoundMachine account: the service streams an account to one device at a time. */
    private static final Map<String, DlnaStandIn> SOUND_MACHINE_STREAMS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Whether the playing SoundMachine queue stopped because another device took the account's stream. */
    private boolean soundMachineStreamLost;
    /** When the SoundMachine skips of the last hour were made. */
    private final List<Long> skips = new ArrayList<>();
    /** Number of actions received. */
    private int actions;
    /** The PlayQueue service's event subscribers: callback URL by subscription id. */
    private final Map<String, String> subscribers = new LinkedHashMap<>();
    /** When each subscription ends unless it is renewed (ms, System.currentTimeMillis). */
    private final Map<String, Long> subscriptionEnds = new HashMap<>();
    /** The time a subscription is given (its TIMEOUT), in seconds. */
    public int subscriptionSeconds = 1800;
    private int eventSeq;
    private final java.util.concurrent.ExecutorService events = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DlnaStandIn events");
        thread.setDaemon(true);
        return thread;
    });

    private DlnaStandIn(String uuid) {
        this.uuid = uuid;
        for (int i = 0; i < PRESETS; i++) {
            presets.add(new LinkedHashMap<String, String>());
        }
    }

    /** Serves the UPnP side of the device on its server. */
    public static DlnaStandIn mount(HttpServer server, DeviceStandIn device) {
        final DlnaStandIn upnp = new DlnaStandIn(device.getState().uuid);
        server.createContext(CONTROL, exchange -> upnp.control(exchange));
        server.createContext("/description.xml", exchange -> reply(exchange, 200, upnp.description()));
        server.createContext("/upnp/event/", exchange -> upnp.subscription(exchange));
        synchronized (MOUNTED) {
            MOUNTED.put(device, upnp);
        }
        return upnp;
    }

    /** The UPnP side mounted on the device. */
    public static DlnaStandIn of(DeviceStandIn device) {
        synchronized (MOUNTED) {
            return MOUNTED.get(device);
        }
    }

    public synchronized String getCurrentQueueName() {
        return currentQueue;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /** The tracks of the queue playing (copies); none with no queue. */
    public synchronized List<Map<String, String>> getCurrentTracks() {
        List<Map<String, String>> out = new ArrayList<>();
        Queue queue = currentQueue == null ? null : queues.get(currentQueue);
        if (queue != null) {
            for (Map<String, String> track : queue.tracks) {
                out.add(new LinkedHashMap<>(track));
            }
        }
        return out;
    }

    /** Logs the device in to the source with that user and token (a null token logs it out). */
    public synchronized void setAccount(String source, String user, String token) {
        if (token == null || token.isEmpty()) {
            accounts.remove(source);
            changed("online", source, "userinfo", "logout");
        } else {
            accounts.put(source, new String[]{user == null ? "" : user, token});
            changed("online", source, "userinfo", userInfo(source));
        }
    }

    /** Logs the device in to the source with the user name and password (a LoginSource), as the source checks them. */
    public synchronized boolean login(String source, String user, String password) {
        if (user.isEmpty() || password.isEmpty()) {
            return false;
        }
        LoginCheck check = LOGIN_CHECKS.get(source);
        if (check != null && !check.accepts(uuid, user, password)) {
            return false;
        }
        accounts.put(source, new String[]{user, "token-" + source + "-" + (++tokens)});
        changed("online", source, "userinfo", userInfo(source));
        if ("SoundMachine".equals(source)) {
            takeSoundMachineStream();
        }
        return true;
    }

    /** Whether the device is logged in to the source. */
    public synchronized boolean isLoggedIn(String source) {
        return accounts.containsKey(source);
    }

    /** The transport state: PLAYING, PAUSED_PLAYBACK or STOPPED. */
    public synchronized String getTransportState() {
        return transportState;
    }

    /** In brief: what it plays (transport, queue, track), its loop mode, the filled preset slots and the logged-in sources. */
    @Override
    public synchronized String toString() {
        Queue queue = currentQueue == null ? null : queues.get(currentQueue);
        StringBuilder sb = new StringBuilder(transportState);
        if (queue != null && currentIndex >= 1 && currentIndex <= queue.tracks.size()) {
            Map<String, String> track = queue.tracks.get(currentIndex - 1);
            sb.append(" queue \"").append(queue.name).append("\" track ").append(currentIndex).append(" of ").append(queue.tracks.size())
                    .append(": \"").append(title(track)).append("\" ").append(track.get("URL"));
        }
        sb.append(", loop mode ").append(loopMode).append("; presets:");
        for (int i = 0; i < PRESETS; i++) {
            String name = presets.get(i).get("Name");
            if (name != null && !name.isEmpty()) {
                sb.append(' ').append(i + 1).append(" \"").append(name).append("\" (").append(presets.get(i).get("Source")).append(')');
            }
        }
        return sb.append("; logged in: ").append(accounts.keySet()).toString();
    }






    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>Stand-in device</friendlyName><UDN>uuid:" + uuid + "</UDN><serviceList>"
                + service(AV_TRANSPORT, "AVTransport") + service(PLAY_QUEUE, "PlayQueue")
                + service(CONTENT_DIRECTORY, "ContentDirectory")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String name) {
        // The SCPDURL given for each service is /upnp/<name>1.xml, but the server has no context
        // for those paths, so fetching one gets a 404 from HttpServer. A UPnP device serves its
        // service descriptions there.
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + name
                + "</serviceId><controlURL>" + CONTROL + name + "1</controlURL><eventSubURL>/upnp/event/" + name
                + "1</eventSubURL><SCPDURL>/upnp/" + name + "1.xml</SCPDURL></service>";
    }

    // ---- events (GENA) ----

    /**
     * SUBSCRIBE (with a CALLBACK, or renewing a SID) and UNSUBSCRIBE of the PlayQueue service's
     * events. A subscription not renewed within its time ends.
     */
    private void subscription(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String sid = exchange.getRequestHeaders().getFirst("SID");
        String callback = exchange.getRequestHeaders().getFirst("CALLBACK");
        boolean playQueue = exchange.getRequestURI().getPath().endsWith("/PlayQueue1");
        synchronized (this) {
            endSubscriptions();
            boolean renewal = sid != null && subscribers.containsKey(sid);
            // The NT header that UPnP eventing requires on a new SUBSCRIBE is not checked here. A
            // request that carries both SID and CALLBACK falls through to the 412 reply, where the
            // UPnP device architecture answers 400 Bad Request.
            if (playQueue && "SUBSCRIBE".equals(method) && (renewal || sid == null && callback != null && callback.startsWith("<"))) {
                if (!renewal) {
                    sid = "uuid:" + java.util.UUID.randomUUID();
                    subscribers.put(sid, callback.substring(1, callback.indexOf('>')));
                }
                subscriptionEnds.put(sid, System.currentTimeMillis() + subscriptionSeconds * 1000L);
                exchange.getResponseHeaders().add("SID", sid);
                exchange.getResponseHeaders().add("TIMEOUT", "Second-" + subscriptionSeconds);
                reply(exchange, 200, "");
                return;
            }
            if ("UNSUBSCRIBE".equals(method) && sid != null && subscribers.remove(sid) != null) {
                subscriptionEnds.remove(sid);
                reply(exchange, 200, "");
                return;
            }
        }
        reply(exchange, 412, "");
    }

    /** Ends the subscriptions whose time has passed. */
    private synchronized void endSubscriptions() {
        long now = System.currentTimeMillis();
        subscriptionEnds.values().removeIf(end -> end < now);
        subscribers.keySet().retainAll(subscriptionEnds.keySet());
    }

    /**
     * Sends the changed values (name, value, ...) to the subscribers as a LastChange event, in
     * order, off the caller's thread. A user info goes escaped once more, as the device sends it.
     */
    private synchronized void changed(String... namesAndValues) {
        StringBuilder lastChange = new StringBuilder("<Event xmlns=\"urn:schemas-wiimu-com:metadata-1-0/PlayQueue/\"><InstanceID val=\"0\">");
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            String value = "userinfo".equals(namesAndValues[i]) ? escape(namesAndValues[i + 1]) : namesAndValues[i + 1];
            lastChange.append('<').append(namesAndValues[i]).append(" val=\"").append(escape(value)).append("\"/>");
        }
        lastChange.append("</InstanceID></Event>");
        String body = "<?xml version=\"1.0\"?><e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><LastChange>"
                + escape(lastChange.toString()) + "</LastChange></e:property></e:propertyset>";
        endSubscriptions();
        for (Map.Entry<String, String> subscriber : subscribers.entrySet()) {
            String sid = subscriber.getKey();
            String url = subscriber.getValue();
            // SEQ here comes from one counter shared by all subscribers, so a subscriber's first
            // event need not carry 0. UPnP eventing numbers events per subscription, starting from
            // 0.
            int seq = eventSeq++;
            events.execute(() -> {
                try {
                    java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url))
                            .method("NOTIFY", java.net.http.HttpRequest.BodyPublishers.ofString(body))
                            .header("Content-Type", "text/xml; charset=\"utf-8\"")
                            .header("NT", "upnp:event").header("NTS", "upnp:propchange")
                            .header("SID", sid).header("SEQ", String.valueOf(seq)).build(),
                            java.net.http.HttpResponse.BodyHandlers.discarding());
                } catch (Exception e) {
                    // the subscriber has gone; its subscription ends with its timeout
                }
            });
        }
    }

    // ---- SOAP ----

    private static class Fault extends Exception {
        final int code;

        Fault(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private void control(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String serviceType = path.endsWith("/AVTransport1") ? AV_TRANSPORT
                : path.endsWith("/PlayQueue1") ? PLAY_QUEUE
                : path.endsWith("/ContentDirectory1") ? CONTENT_DIRECTORY : null;
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        String body = read(exchange.getRequestBody());
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || serviceType == null) {
                throw new Fault(401, "Invalid Action");
            }
            Element action = null;
            Element soapBody = first(parse(body), "Body");
            for (Node child = soapBody == null ? null : soapBody.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    action = (Element) child;
                    break;
                }
            }
            if (action == null) {
                throw new Fault(401, "Invalid Action");
            }
            String name = localName(action);
            if (soapAction == null || !soapAction.replace("\"", "").equals(serviceType + "#" + name)) {
                throw new Fault(401, "Invalid Action: SOAPACTION " + soapAction);
            }
            Map<String, String> in = new LinkedHashMap<>();
            for (Element arg : children(action)) {
                in.put(localName(arg), arg.getTextContent());
            }
            Map<String, String> out;
            synchronized (this) {
                actions++;
                out = answer(serviceType, name, in);
            }
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                    .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                    .append("<u:").append(name).append("Response xmlns:u=\"").append(serviceType).append("\">");
            for (Map.Entry<String, String> arg : out.entrySet()) {
                sb.append(element(arg.getKey(), arg.getValue()));
            }
            sb.append("</u:").append(name).append("Response></s:Body></s:Envelope>");
            reply(exchange, 200, sb.toString());
        } catch (Fault fault) {
            reply(exchange, 500, faultXml(fault.code, fault.getMessage()));
        } catch (Exception e) {
            reply(exchange, 500, faultXml(402, "Invalid Args: " + e.getMessage()));
        }
    }

    /** The action's out-arguments; called with this locked. */
    private Map<String, String> answer(String serviceType, String action, Map<String, String> in) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (AV_TRANSPORT.equals(serviceType)) {
            // The InstanceID argument of the AVTransport actions and Play's Speed are never read,
            // so any value is accepted alike.
            switch (action) {
                case "Play":
                    playing();
                    transportState = "PLAYING";
                    return out;
                case "Pause":
                    if (!"PLAYING".equals(transportState)) {
                        throw new Fault(701, "Transition not available");
                    }
                    transportState = "PAUSED_PLAYBACK";
                    return out;
                case "Stop":
                    transportState = "STOPPED";
                    return out;
                case "Next": {
                    Queue queue = playing();
                    if ("SoundMachine".equalsIgnoreCase(queue.info.get("SourceName")) && !skipAllowed()) {
                        // SoundMachine allows 6 skips an hour: the device stays and reports the limit
                        changed("online", "soundmachine", "userinfo", "{\"errorType\":\"playback\",\"playLoad\":{\"skip\":\"1\"}}");
                        return out;
                    }
                    // Next moves on in every loop mode; at the end only the two "once" modes stop.
                    if (currentIndex < queue.tracks.size()) {
                        currentIndex++;
                    } else if (loopMode == 4 || loopMode == 3) {
                        transportState = "STOPPED";
                        return out;
                    } else {
                        currentIndex = 1;
                    }
                    transportState = "PLAYING";
                    changed("CurretPlayListName", currentQueue, "CurrentIndex", String.valueOf(currentIndex));
                    return out;
                }
                case "GetTransportInfo":
                    out.put("CurrentTransportState", transportState);
                    out.put("CurrentTransportStatus", "OK");
                    out.put("CurrentSpeed", "1");
                    return out;
            }
        } else if (CONTENT_DIRECTORY.equals(serviceType) && "Browse".equals(action)) {
            // Only object "Q:0" can be browsed. The BrowseFlag, Filter, StartingIndex,
            // RequestedCount and SortCriteria arguments of the ContentDirectory Browse action are
            // ignored, so every track of the playing queue comes back in one reply. UpdateID is
            // the count of actions received, not a container update id.
            if (!"Q:0".equals(in.get("ObjectID"))) {
                throw new Fault(701, "No such object");
            }
            Queue queue = currentQueue == null ? null : queues.get(currentQueue);
            StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                    + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
            int count = queue == null ? 0 : queue.tracks.size();
            for (int i = 0; i < count; i++) {
                Map<String, String> track = queue.tracks.get(i);
                didl.append("<item id=\"Q:0/").append(i + 1).append("\" parentID=\"Q:0\" restricted=\"1\">")
                        .append(element("dc:title", title(track)))
                        .append("<upnp:class>object.item.audioItem.musicTrack</upnp:class>")
                        .append(element("res", track.get("URL"))).append("</item>");
            }
            didl.append("</DIDL-Lite>");
            out.put("Result", didl.toString());
            out.put("NumberReturned", String.valueOf(count));
            out.put("TotalMatches", String.valueOf(count));
            out.put("UpdateID", String.valueOf(actions));
            return out;
        } else if (PLAY_QUEUE.equals(serviceType)) {
            switch (action) {
                case "CreateQueue": {
                    Queue queue = readQueue(required(in, "QueueContext"));
                    String searchUrl = queue.info.get("SearchUrl");
                    java.util.function.BiFunction<String, String[], List<Map<String, String>>> lookup =
                            SEARCH_LOOKUPS.get(queue.info.getOrDefault("SourceName", ""));
                    if (queue.tracks.isEmpty() && searchUrl != null && !searchUrl.isEmpty() && lookup != null) {
                        queue.tracks.addAll(lookup.apply(searchUrl, accounts.get(queue.info.getOrDefault("SourceName", ""))));
                    }
                    if (queue.tracks.isEmpty() && searchUrl != null && !searchUrl.isEmpty()) {
                        // a service's search queue (a radio channel): the device looks it up with
                        // the service and plays what it finds, here the search URL itself
                        Map<String, String> track = new LinkedHashMap<>();
                        track.put("URL", searchUrl);
                        track.put("Source", queue.info.getOrDefault("SourceName", ""));
                        queue.tracks.add(track);
                    }
                    queues.put(queue.name, queue);
                    String source = queue.info.get("SourceName");
                    if (source != null && queue.info.containsKey("Quality")) {
                        quality.put(source, queue.info.get("Quality"));
                    }
                    return out;
                }
                case "AppendTracksInQueue": {
                    Queue part = readQueue(required(in, "QueueContext"));
                    Queue queue = queues.get(part.name);
                    if (queue == null) {
                        queues.put(part.name, part);
                        return out;
                    }
                    int position = Integer.parseInt(required(in, "Position").trim());
                    if (position <= 0 || position > queue.tracks.size()) {
                        queue.tracks.addAll(part.tracks);
                    } else {
                        queue.tracks.addAll(position - 1, part.tracks);
                        if (part.name.equals(currentQueue) && position <= currentIndex) {
                            currentIndex += part.tracks.size();
                        }
                    }
                    return out;
                }
                case "ReplaceQueue": {
                    Queue part = readQueue(required(in, "QueueContext"));
                    Queue queue = queue(part.name);
                    queue.tracks.clear();
                    queue.tracks.addAll(part.tracks);
                    if (part.name.equals(currentQueue) && currentIndex > queue.tracks.size()) {
                        currentIndex = queue.tracks.isEmpty() ? 0 : 1;
                    }
                    return out;
                }
                case "BrowseQueue":
                    out.put("QueueContext", writeQueue(queue(required(in, "QueueName")), 1, Integer.MAX_VALUE));
                    return out;
                case "BrowseQueueRange": {
                    int start = Integer.parseInt(required(in, "StartIndex").trim());
                    int end = Integer.parseInt(required(in, "EndIndex").trim());
                    Queue queue = queue(required(in, "QueueName"));
                    if (start < 1 || start > end || start > queue.tracks.size()) {
                        throw new Fault(402, "Invalid Args: range " + start + ".." + end);
                    }
                    out.put("QueueContext", writeQueue(queue, start, end));
                    return out;
                }
                case "GetQueueIndex": {
                    Queue queue = queue(required(in, "QueueName"));
                    out.put("CurrentIndex", String.valueOf(queue.name.equals(currentQueue) ? currentIndex : 0));
                    out.put("CurrentPage", "0");
                    return out;
                }
                case "PlayQueueWithIndex": {
                    Queue queue = queue(required(in, "QueueName"));
                    int index = Integer.parseInt(required(in, "Index").trim());
                    if (index <= 0) {
                        index = 1;
                    }
                    if (queue.tracks.isEmpty() || index > queue.tracks.size()) {
                        throw new Fault(402, "Invalid Args: index " + index + " of " + queue.tracks.size());
                    }
                    currentQueue = queue.name;
                    currentIndex = index;
                    transportState = "PLAYING";
                    changed("CurretPlayListName", currentQueue, "CurrentIndex", String.valueOf(currentIndex));
                    return out;
                }
                case "SetQueueLoopMode": {
                    int mode = Integer.parseInt(required(in, "LoopMode").trim());
                    if (mode < 0 || mode > 4) {
                        throw new Fault(402, "Invalid Args: LoopMode " + mode);
                    }
                    loopMode = mode;
                    changed("LoopMode", String.valueOf(mode));
                    return out;
                }
                case "GetSourceQuality": {
                    String q = quality.get(required(in, "SourceName"));
                    out.put("quality", q == null || q.isEmpty() ? "2" : q);
                    return out;
                }
                case "UpdatePlayItem":
                    queue(required(in, "QueueName")).info.put("Header", required(in, "Header"));
                    return out;
                case "GetKeyMapping":
                    out.put("QueueContext", writePresets());
                    return out;
                case "SetKeyMapping":
                    readPresets(required(in, "QueueContext"));
                    return out;
                case "LoginSource": {
                    String source = required(in, "SourceName");
                    if (!login(source, required(in, "UserName"), required(in, "Password"))) {
                        throw new Fault(800, "Login failed");
                    }
                    out.put("Result", userInfo(source));
                    return out;
                }
                case "GetUserInfo": {
                    String source = required(in, "SourceName");
                    String[] account = accounts.get(source);
                    if (account != null && "1".equals(in.get("Refresh"))) {
                        account[1] = "token-" + source + "-" + (++tokens);
                        if ("SoundMachine".equals(source) && takeSoundMachineStream() && soundMachineStreamLost) {
                            // the account's stream is back: the queue that stopped for it plays again
                            soundMachineStreamLost = false;
                            transportState = "PLAYING";
                        }
                    }
                    out.put("Result", userInfo(source));
                    return out;
                }
                case "LogoutSource":
                    accounts.remove(required(in, "SourceName"));
                    out.put("Result", "OK");
                    changed("online", required(in, "SourceName"), "userinfo", "logout");
                    return out;
            }
        }
        throw new Fault(401, "Invalid Action");
    }

    /**
     * This device's SoundMachine session takes its account's stream; the device that had it stops a
     * SoundMachine queue and reports the competition. False when the device is not logged in.
     */
    private boolean takeSoundMachineStream() {
        String[] account = accounts.get("SoundMachine");
        if (account == null) {
            return false;
        }
        DlnaStandIn before = SOUND_MACHINE_STREAMS.put(account[0], this);
        if (before != null && before != this) {
            events.execute(before::loseSoundMachineStream);
        }
        return true;
    }

    private synchronized void loseSoundMachineStream() {
        Queue queue = currentQueue == null ? null : queues.get(currentQueue);
        if (queue != null && "SoundMachine".equalsIgnoreCase(queue.info.get("SourceName")) && "PLAYING".equals(transportState)) {
            transportState = "STOPPED";
            soundMachineStreamLost = true;
            changed("online", "soundmachine", "userinfo",
                    "{\"errorType\":\"competition\",\"playLoad\":{\"error_message\":\"Your account is playing on another device.\"}}");
        }
    }

    /** A SoundMachine skip, counted; false once 6 were made in the last hour. */
    private boolean skipAllowed() {
        long now = System.currentTimeMillis();
        skips.removeIf(time -> now - time > 3600_000L);
        if (skips.size() >= 6) {
            return false;
        }
        skips.add(now);
        return true;
    }

    /** A station's queue track, as a source's search lookup gives it: its stream, source and title (DIDL metadata). */
    static Map<String, String> stationTrack(String url, String source, String title) {
        Map<String, String> track = new LinkedHashMap<>();
        track.put("URL", url);
        track.put("Source", source);
        track.put("Metadata", "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item><dc:title>"
                + title.replace("&", "&amp;").replace("<", "&lt;") + "</dc:title></item></DIDL-Lite>");
        return track;
    }

    /** The current queue, to play or skip in; fails with none. */
    private Queue playing() throws Fault {
        Queue queue = currentQueue == null ? null : queues.get(currentQueue);
        if (queue == null || queue.tracks.isEmpty()) {
            throw new Fault(701, "Transition not available: no queue");
        }
        if (currentIndex == 0) {
            currentIndex = 1;
        }
        return queue;
    }

    /** The named queue; "CurrentQueue" is the one playing. */
    private Queue queue(String name) throws Fault {
        Queue queue = queues.get("CurrentQueue".equals(name) ? currentQueue : name);
        if (queue == null) {
            throw new Fault(704, "No such queue: " + name);
        }
        return queue;
    }

    private String userInfo(String source) {
        String[] account = accounts.get(source);
        if (account == null && "newTuneIn".equals(source)) {
            // TuneIn plays without an account too (as the device, by its serial): logged in, no user
            return "{\"msg\":\"Auto_Define\",\"source\":\"newTuneIn\",\"username\":\"\",\"token\":\"\"}";
        }
        if (account == null) {
            return "{\"msg\":\"not login\"}";
        }
        String own = USER_INFOS.containsKey(source) ? USER_INFOS.get(source).apply(uuid, account) : null;
        if (own != null) {
            return own;
        }
        String user = account[0].replace("\"", "");
        String token = account[1];
        String userId = String.valueOf(Math.abs((source + "/" + user).hashCode()));
        return "{\"msg\":\"Auto_Define\",\"source\":\"" + source + "\",\"userId\":\"" + userId + "\",\"user_id\":\"" + userId
                + "\",\"id\":\"" + userId + "\",\"username\":\"" + user + "\",\"user_name\":\"" + user + "\",\"userName\":\"" + user
                + "\",\"token\":\"" + token + "\",\"access_token\":\"" + token + "\",\"accessToken\":\"" + token
                + "\",\"refresh_token\":\"refresh-" + token + "\",\"expires_in\":3600}";
    }

    // ---- queue XML ----

    private static Queue readQueue(String xml) throws Exception {
        Element list = parse(xml);
        Element name = first(list, "ListName");
        if (name == null || name.getTextContent().isEmpty()) {
            throw new Fault(402, "Invalid Args: queue without ListName");
        }
        Queue queue = new Queue(name.getTextContent());
        for (Element field : children(first(list, "ListInfo"))) {
            queue.info.put(localName(field), field.getTextContent());
        }
        for (Element track : children(first(list, "Tracks"))) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Element field : children(track)) {
                fields.put(localName(field), field.getTextContent());
            }
            queue.tracks.add(fields);
        }
        return queue;
    }

    /** The queue as the app's queue XML, with tracks start..end (1-based). */
    private static String writeQueue(Queue queue, int start, int end) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?><PlayList>").append(element("ListName", queue.name))
                .append("<ListInfo>");
        for (Map.Entry<String, String> field : queue.info.entrySet()) {
            if (!"TrackNumber".equals(field.getKey())) {
                sb.append(element(field.getKey(), field.getValue()));
            }
        }
        sb.append(element("TrackNumber", String.valueOf(queue.tracks.size()))).append("</ListInfo><Tracks>");
        for (int i = start; i <= end && i <= queue.tracks.size(); i++) {
            sb.append("<Track").append(i).append('>');
            for (Map.Entry<String, String> field : queue.tracks.get(i - 1).entrySet()) {
                sb.append(element(field.getKey(), field.getValue()));
            }
            sb.append("</Track").append(i).append('>');
        }
        return sb.append("</Tracks></PlayList>").toString();
    }

    private String writePresets() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><KeyList><ListName>KeyList</ListName><MaxNumber>")
                .append(PRESETS).append("</MaxNumber>");
        for (int i = 0; i < PRESETS; i++) {
            Map<String, String> slot = presets.get(i);
            sb.append("<Key").append(i + 1).append('>');
            for (String field : new String[]{"Name", "Url", "PicUrl", "Metadata", "Source"}) {
                sb.append(element(field, slot.containsKey(field) ? slot.get(field) : ""));
            }
            sb.append(element("Radio", slot.containsKey("Radio") ? slot.get("Radio") : "0"));
            sb.append("</Key").append(i + 1).append('>');
        }
        return sb.append("</KeyList>").toString();
    }

    /** Takes the slots sent; a slot with a queue (QueueContext) also keeps that queue. */
    private void readPresets(String xml) throws Exception {
        List<Element> keys = new ArrayList<>();
        for (Element key : children(parse(xml))) {
            if (localName(key).matches("Key\\d+")) {
                keys.add(key);
            }
        }
        for (Element key : keys) {
            int slot = Integer.parseInt(localName(key).substring(3));
            if (slot < 1 || slot > PRESETS) {
                throw new Fault(402, "Invalid Args: preset " + slot);
            }
        }
        for (Element key : keys) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Element field : children(key)) {
                fields.put(localName(field), field.getTextContent());
            }
            Map<String, String> slot = presets.get(Integer.parseInt(localName(key).substring(3)) - 1);
            String replaced = fields.get("ReplaceName");
            if (replaced != null && !replaced.isEmpty() && !replaced.equals(currentQueue)) {
                queues.remove(replaced);
            }
            if (fields.containsKey("QueueContext")) {
                Queue queue = readQueue(fields.get("QueueContext"));
                queues.put(queue.name, queue);
            }
            slot.clear();
            slot.putAll(fields);
        }
    }

    private static String title(Map<String, String> track) {
        String metadata = track.get("Metadata");
        if (metadata != null && metadata.trim().startsWith("<")) {
            try {
                Element title = first(parse(metadata), "title");
                if (title != null) {
                    return title.getTextContent();
                }
            } catch (Exception ignored) {
                // no readable metadata: the URL stands for the title
            }
        }
        return track.containsKey("URL") ? track.get("URL") : "";
    }

    // ---- XML and HTTP ----

    private static String required(Map<String, String> in, String name) throws Fault {
        String value = in.get(name);
        if (value == null) {
            throw new Fault(402, "Invalid Args: no " + name);
        }
        return value;
    }

    private static String faultXml(int code, String description) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + element("errorDescription", description) + "</UPnPError></detail></s:Fault></s:Body></s:Envelope>";
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
        return document.getDocumentElement();
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static Element first(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        if (localName(parent).equals(name)) {
            return parent;
        }
        org.w3c.dom.NodeList all = parent.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (localName(all.item(i)).equals(name)) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                list.add((Element) child);
            }
        }
        return list;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
