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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the statistics server ({@code https://api.statistics.example/datav2/app/...}) that
 * StatisticManager talks to: {@code device/info} (the app's collection config: collect flag,
 * the actions it uploads, how long the config holds), {@code events} (a batch of events, a JSON
 * array, kept as it came) and {@code log/upload} (an S3 key and temporary credentials for a log
 * upload, in the region of {@link S3StandIn}). A small stateful HTTP server on a loopback port;
 * not part of the app.
 *
 * <p>{@link #start()} sets the system property {@link #URL_PROPERTY} to its URL, which points the
 * app's statistics requests at it ({@code com.galsaza.utils.http.HostRewrite});
 * {@link #batches()}, {@link #configRequests()} and {@link #uploadRequests()} show what came.
 */
public class StatsStandIn {
    public static final String URL_PROPERTY = "omnia.stats.url";
    public static final String BUCKET = "omnia-app-logs";

    /** The actions the config lets through. */
    public final List<String> actions = new ArrayList<>(Arrays.asList("OpenApp", "ForegroundApp", "BackgroundApp",
            "MusicService", "UploadLog", "UserLogin", "ota", "RequestHTTPCommand", "DeviceDiscoveryFailure",
            "AmazonMusicRegistration", "AmazonMusicSubscription", "BLEConnectSuccess", "BLEConnectFail",
            "DirectLinkSuccess", "DirectLinkFail"));
    /** 1: the app collects events; 0: it stores none. */
    public int collect = 1;

    private final List<JsonArray> batches = new ArrayList<>();
    private final List<JsonObject> configRequests = new ArrayList<>();
    private final List<JsonObject> uploadRequests = new ArrayList<>();
    private HttpServer server;

    public static synchronized StatsStandIn start() throws IOException {
        StatsStandIn stats = new StatsStandIn();
        stats.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stats.server.createContext("/", stats::handle);
        stats.server.start();
        System.setProperty(URL_PROPERTY, stats.url());
        return stats;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(URL_PROPERTY);
        server.stop(0);
    }

    /** The event batches, in the order they came. */
    public synchronized List<JsonArray> batches() {
        return new ArrayList<>(batches);
    }

    public synchronized List<JsonObject> configRequests() {
        return new ArrayList<>(configRequests);
    }

    public synchronized List<JsonObject> uploadRequests() {
        return new ArrayList<>(uploadRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonElement json = JsonParser.parseString(body);
            synchronized (this) {
                if (path.endsWith("/app/device/info")) {
                    configRequests.add(json.getAsJsonObject());
                    answer = success(config());
                } else if (path.endsWith("/app/events")) {
                    batches.add(json.getAsJsonArray());
                    answer.addProperty("message", "success");
                } else if (path.endsWith("/app/log/upload")) {
                    uploadRequests.add(json.getAsJsonObject());
                    answer = success(uploadTicket(json.getAsJsonObject()));
                } else {
                    code = 404;
                    answer.addProperty("message", "not found");
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            answer.addProperty("message", "bad request: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject config() {
        JsonObject level = new JsonObject();
        level.addProperty("level", "INFO");
        JsonArray value = new JsonArray();
        actions.forEach(value::add);
        level.add("value", value);
        JsonArray levels = new JsonArray();
        levels.add(level);
        JsonObject data = new JsonObject();
        data.addProperty("X-Zentalia-Collect", collect);
        data.addProperty("appLevelAction", levels.toString());
        data.addProperty("expireSeconds", 3600);
        return data;
    }

    /** An S3 key below the app's uuid and log type, and one-off credentials for it. */
    private JsonObject uploadTicket(JsonObject request) {
        JsonObject params = request.getAsJsonObject("params");
        String key = "S3Logs/" + request.get("uuid").getAsString() + "/" + params.get("logType").getAsString()
                + "/" + System.currentTimeMillis() + "/log.zip";
        JsonObject data = new JsonObject();
        data.addProperty("fileKey", key);
        data.addProperty("id", "ASIASTANDIN" + uploadRequests.size());
        data.addProperty("cert", UUID.randomUUID().toString());
        data.addProperty("token", "session-" + UUID.randomUUID());
        data.addProperty("bucketName", BUCKET);
        data.addProperty("bucketRegion", S3StandIn.REGION);
        data.addProperty("downloadUrl", "https://" + BUCKET + ".s3.example/" + key);
        JsonArray meta = new JsonArray();
        meta.add("x-feedback-content");
        meta.add("x-feedback-subject");
        meta.add("x-feedback-to");
        data.add("s3Metadata", meta);
        return data;
    }

    private static JsonObject success(JsonObject data) {
        JsonObject api = new JsonObject();
        api.add("data", data);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("api", api);
        return answer;
    }
}
