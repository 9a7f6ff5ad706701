/*
 * Runs an in-memory HTTP server on loopback that answers from a JSON catalogue loaded at start,
 * after each service's own routes are registered and the URL property is set to the server's
 * address. Each exchange is parsed into a Request: the first path segment picks the service, and
 * the token picks the user only when the token was issued for that same service. The request is
 * then recorded and answered under the instance lock. Registered routes are tried first, in the
 * order they were added, before the generic sign-in, catalogue and me routes. Tokens, favourites
 * and user playlists live only in memory until stop, and a runtime exception while answering
 * becomes a 500 with an error body.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the music services' web APIs (Tidal, Qobuz, Deezer, Amazon Music, TuneIn, Calm
 * Radio, SoundCloud, Napster, iHeartRadio, Pandora, QingTing FM, Radio Paradise, SoundMachine,
 * vTuner, Spotify): one small stateful HTTP server on a loopback port over a small catalogue
 * ({@code MusicServicesStandIn.json} beside this file: per service its hosts, users, artists,
 * albums, tracks, playlists and stations). Not part of the app.
 *
 * <p>The app reaches it through one setting: with the system property {@link #URL_PROPERTY} set
 * to {@link #url()}, the app's HTTP clients send every request for a service host to
 * {@code <url>/<original host>/<original path>} (see
 * {@code com.zentalia.lpmdpkit.okhttp.ServiceHostRewrite}). A request's service is found from that
 * first path segment (one of the service's hosts, or the service key itself).
 *
 * <p>Generic routes, below {@code /<host or service>}:
 * <ul>
 * <li>{@code POST signin} (form or JSON {@code username}, {@code password}): a token for a
 * catalogue user ({@code access_token}, {@code token_type}, {@code expires_in}, {@code user}),
 * or 401;</li>
 * <li>{@code GET search?q=&type=&offset=&limit=}: catalogue items of that kind (all kinds when
 * no type) whose title/name/artist contains q, paged;</li>
 * <li>{@code GET artists|albums|tracks|playlists|stations[?offset&limit]}, {@code GET <kind>/<id>},
 * {@code GET albums|artists|playlists/<id>/tracks}: pages of {@code {items, offset, limit, total}};</li>
 * <li>with a token ({@code Authorization: Bearer}, or {@code access_token}/{@code token} in the
 * query): {@code GET me}; {@code GET me/favorites[/<kind>]}, {@code POST|DELETE
 * me/favorites/<kind>/<id>}; {@code GET|POST me/playlists} ({@code title}),
 * {@code POST|DELETE me/playlists/<id>/tracks/<trackId>}, {@code DELETE me/playlists/<id>}.
 * Without a valid token: 401.</li>
 * </ul>
 * A service's own API paths are added with {@link #route}; {@link #requests()} lists what came.
 */
public class MusicServicesStandIn {

    /** The system property that points the services' hosts at the stand-in. */
    public static final String URL_PROPERTY = com.zentalia.lpmdpkit.okhttp.ServiceHostRewrite.URL_PROPERTY;

    /** One request as the stand-in saw it. */
    public static class Request {
        public String service;
        public String host;
        public String method;
        /** The path below the host segment, without a leading '/'. */
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public String body = "";
        public Map<String, String> form = new LinkedHashMap<>();
        /** The signed-in user of the request's token, or null. */
        public String user;
        public Map<String, String> headers = new LinkedHashMap<>();

        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            return form.get(name);
        }
    }

    /** A service route's answer. */
    public static class Response {
        public final int code;
        public final String contentType;
        public final String body;
        /** Further response headers (e.g. Cache-Control). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int code, Object body) {
            return new Response(code, "application/json; charset=utf-8",
                    body instanceof String ? (String) body : new Gson().toJson(body));
        }
    }

    /** A service's own route. */
    public interface Handler {
        Response handle(MusicServicesStandIn standIn, Request request);
    }

    private static class Route {
        String service;
        String method;
        String pathRegex;
        Handler handler;
    }

    /** Per service and user: favourite ids per kind, and own playlists. */
    private static class UserData {
        final Map<String, List<String>> favorites = new LinkedHashMap<>();
        final List<JsonObject> playlists = new ArrayList<>();
    }

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<String, String> hostToService = new LinkedHashMap<>();
    /** token -> service + "\n" + username */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, UserData> userData = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();

    private MusicServicesStandIn(HttpServer server, JsonObject catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        for (Map.Entry<String, JsonElement> e : services().entrySet()) {
            hostToService.put(e.getKey(), e.getKey());
            for (JsonElement host : e.getValue().getAsJsonObject().getAsJsonArray("hosts")) {
                hostToService.put(host.getAsString().toLowerCase(Locale.ROOT), e.getKey());
            }
        }
    }

    /** Starts the stand-in on a free loopback port and sets {@link #URL_PROPERTY} to it. */
    public static synchronized MusicServicesStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        MusicServicesStandIn standIn = new MusicServicesStandIn(server, loadCatalogue());
        DeezerRoutes.register(standIn);
        server.createContext("/", standIn::handle);
        TidalRoutes.register(standIn);
        server.start();
        QobuzRoutes.register(standIn);
        AmazonRoutes.register(standIn);
        TuneInRoutes.register(standIn);
        CalmRadioRoutes.register(standIn);
        SoundMachineRoutes.register(standIn);
        NapsterRoutes.register(standIn);
        SoundCloudRoutes.register(standIn);
        QingTingRoutes.register(standIn);
        VTunerRoutes.register(standIn);
        IHeartRadioRoutes.register(standIn);
        PandoraRoutes.register(standIn);
        System.setProperty(URL_PROPERTY, standIn.url());
        return standIn;
    }

    public void stop() {
        if (standInUrlIsMine()) {
            System.clearProperty(URL_PROPERTY);
        }
        server.stop(0);
    }

    private boolean standInUrlIsMine() {
        return url().equals(System.getProperty(URL_PROPERTY));
    }

    /** "http://127.0.0.1:<port>" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a service's own route: method ("GET", ... or null for any) and a regex on the path. */
    public synchronized void route(String service, String method, String pathRegex, Handler handler) {
        Route r = new Route();
        r.service = service;
        r.method = method;
        r.pathRegex = pathRegex;
        r.handler = handler;
        routes.add(r);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The catalogue of one service (key as in the JSON, e.g. "tidal"). */
    public JsonObject service(String service) {
        return services().getAsJsonObject(service);
    }

    /** Hands out a token for the user as the sign-in route does (for tests that start signed in). */
    public synchronized String signIn(String service, String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, service + "\n" + username);
        return token;
    }

    /** The favourite ids of a user at a service, per kind. */
    public synchronized List<String> favorites(String service, String username, String kind) {
        List<String> ids = data(service, username).favorites.get(kind);
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    private JsonObject services() {
        return catalogue.getAsJsonObject("services");
    }

    private static JsonObject loadCatalogue() throws IOException {
        InputStream in = MusicServicesStandIn.class.getResourceAsStream("MusicServicesStandIn.json");
        if (in == null) {
            File file = new File(System.getProperty("user.dir"), "stubs/standin/MusicServicesStandIn.json");
            in = Files.newInputStream(file.toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            synchronized (this) {
                requests.add(request);
                response = answer(request);
            }
        } catch (RuntimeException e) {
            response = Response.json(500, error(String.valueOf(e)));
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(response.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/")) path = path.substring(1);
        int slash = path.indexOf('/');
        r.host = decode(slash < 0 ? path : path.substring(0, slash)).toLowerCase(Locale.ROOT);
        r.path = slash < 0 ? "" : decode(path.substring(slash + 1));
        if (r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
        r.service = hostToService.get(r.host);
        parsePairs(exchange.getRequestURI().getRawQuery(), r.query);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
        }
        r.body = body.toString("UTF-8");
        String type = r.headers.getOrDefault("content-type", "");
        if (type.contains("x-www-form-urlencoded")) {
            parsePairs(r.body, r.form);
        } else if (r.body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) r.form.put(e.getKey(), e.getValue().getAsString());
            }
        }
        String auth = r.headers.get("authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim()
                : r.param("access_token") != null ? r.param("access_token") : r.param("token");
        String owner = token == null ? null : tokens.get(token);
        if (owner != null && r.service != null && owner.startsWith(r.service + "\n")) {
            r.user = owner.substring(owner.indexOf('\n') + 1);
        }
        return r;
    }

    private Response answer(Request r) {
        for (Route route : routes) {
            if ((route.service == null || route.service.equals(r.service))
                    && (route.method == null || route.method.equalsIgnoreCase(r.method))
                    && r.path.matches(route.pathRegex)) {
                return route.handler.handle(this, r);
            }
        }
        if (r.service == null) {
            return Response.json(404, error("unknown service host " + r.host));
        }
        JsonObject svc = service(r.service);
        String[] seg = r.path.isEmpty() ? new String[0] : r.path.split("/");
        if (seg.length == 1 && seg[0].equals("signin") && r.method.equals("POST")) {
            return signInRoute(r, svc);
        }
        if (seg.length == 1 && seg[0].equals("search")) {
            return page(r, search(svc, r.param("q"), r.param("type")));
        }
        if (seg.length >= 1 && isKind(seg[0])) {
            if (seg.length == 1) return page(r, svc.getAsJsonArray(seg[0]));
            JsonObject item = find(svc, seg[0], seg[1]);
            if (item == null) return Response.json(404, error("no " + seg[0] + " " + seg[1]));
            if (seg.length == 2) return Response.json(200, item);
            if (seg.length == 3 && seg[2].equals("tracks")) return page(r, tracksOf(svc, seg[0], item));
        }
        if (seg.length >= 1 && seg[0].equals("me")) {
            if (r.user == null) return Response.json(401, error("invalid or missing token"));
            return meRoute(r, svc, seg);
        }
        return Response.json(404, error("no route " + r.method + " " + r.path));
    }

    private Response signInRoute(Request r, JsonObject svc) {
        for (JsonElement u : svc.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(String.valueOf(r.param("username")))
                    && user.get("password").getAsString().equals(r.param("password"))) {
                JsonObject out = new JsonObject();
                out.addProperty("access_token", signIn(r.service, user.get("username").getAsString()));
                out.addProperty("refresh_token", UUID.randomUUID().toString());
                out.addProperty("token_type", "Bearer");
                out.addProperty("expires_in", 3600);
                JsonObject shown = user.deepCopy();
                shown.remove("password");
                out.add("user", shown);
                return Response.json(200, out);
            }
        }
        return Response.json(401, error("wrong username or password"));
    }

    private Response meRoute(Request r, JsonObject svc, String[] seg) {
        UserData data = data(r.service, r.user);
        if (seg.length == 1) {
            for (JsonElement u : svc.getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("username").getAsString().equals(r.user)) {
                    JsonObject shown = u.getAsJsonObject().deepCopy();
                    shown.remove("password");
                    return Response.json(200, shown);
                }
            }
        }
        if (seg.length >= 2 && seg[1].equals("favorites")) {
            if (seg.length == 2 || seg.length == 3) {
                JsonArray items = new JsonArray();
                for (Map.Entry<String, List<String>> e : data.favorites.entrySet()) {
                    if (seg.length == 3 && !seg[2].equals(e.getKey())) continue;
                    for (String id : e.getValue()) {
                        JsonObject item = find(svc, e.getKey(), id);
                        if (item != null) items.add(item);
                    }
                }
                return page(r, items);
            }
            if (seg.length == 4 && isKind(seg[2])) {
                if (find(svc, seg[2], seg[3]) == null) return Response.json(404, error("no " + seg[2] + " " + seg[3]));
                List<String> ids = data.favorites.computeIfAbsent(seg[2], k -> new ArrayList<>());
                if (r.method.equals("DELETE")) ids.remove(seg[3]);
                else if (!ids.contains(seg[3])) ids.add(seg[3]);
                return Response.json(200, ok());
            }
        }
        if (seg.length >= 2 && seg[1].equals("playlists")) {
            if (seg.length == 2 && r.method.equals("POST")) {
                JsonObject pl = new JsonObject();
                pl.addProperty("id", r.service.substring(0, 3) + "-upl" + (data.playlists.size() + 1));
                pl.addProperty("title", r.param("title") != null ? r.param("title") : "New playlist");
                pl.add("trackIds", new JsonArray());
                data.playlists.add(pl);
                return Response.json(200, pl);
            }
            if (seg.length == 2) {
                JsonArray items = new JsonArray();
                for (JsonObject pl : data.playlists) items.add(pl);
                return page(r, items);
            }
            JsonObject pl = null;
            for (JsonObject p : data.playlists) if (p.get("id").getAsString().equals(seg[2])) pl = p;
            if (pl == null) return Response.json(404, error("no playlist " + seg[2]));
            if (seg.length == 3 && r.method.equals("DELETE")) {
                data.playlists.remove(pl);
                return Response.json(200, ok());
            }
            if (seg.length == 3 || seg.length == 4 && seg[3].equals("tracks") && r.method.equals("GET")) {
                return seg.length == 3 ? Response.json(200, pl) : page(r, tracksOf(svc, "playlists", pl));
            }
            if (seg.length == 5 && seg[3].equals("tracks")) {
                JsonArray ids = pl.getAsJsonArray("trackIds");
                JsonElement id = new Gson().toJsonTree(seg[4]);
                if (r.method.equals("DELETE")) ids.remove(id);
                else if (find(svc, "tracks", seg[4]) != null && !ids.contains(id)) ids.add(id);
                return Response.json(200, pl);
            }
        }
        return Response.json(404, error("no route " + r.method + " " + r.path));
    }

    private UserData data(String service, String user) {
        return userData.computeIfAbsent(service + "\n" + user, k -> new UserData());
    }

    private static boolean isKind(String s) {
        return s.equals("artists") || s.equals("albums") || s.equals("tracks") || s.equals("playlists")
                || s.equals("stations");
    }

    private static JsonObject find(JsonObject svc, String kind, String id) {
        for (JsonElement e : svc.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The tracks of an album, an artist or a playlist. */
    private static JsonArray tracksOf(JsonObject svc, String kind, JsonObject item) {
        JsonArray out = new JsonArray();
        if (kind.equals("playlists")) {
            for (JsonElement id : item.getAsJsonArray("trackIds")) {
                JsonObject t = find(svc, "tracks", id.getAsString());
                if (t != null) out.add(t);
            }
            return out;
        }
        String key = kind.equals("albums") ? "albumId" : "artistId";
        for (JsonElement t : svc.getAsJsonArray("tracks")) {
            if (t.getAsJsonObject().get(key).getAsString().equals(item.get("id").getAsString())) out.add(t);
        }
        return out;
    }

    private static JsonArray search(JsonObject svc, String q, String type) {
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (String kind : new String[]{"artists", "albums", "tracks", "playlists", "stations"}) {
            if (type != null && !type.isEmpty() && !kind.startsWith(type.toLowerCase(Locale.ROOT))) continue;
            for (JsonElement e : svc.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                for (String field : new String[]{"title", "name", "artist"}) {
                    if (o.has(field) && o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                        JsonObject hit = o.deepCopy();
                        hit.addProperty("type", kind.substring(0, kind.length() - 1));
                        out.add(hit);
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static Response page(Request r, JsonArray all) {
        int offset = intParam(r.param("offset"), 0);
        int limit = intParam(r.param("limit"), 20);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) items.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("offset", offset);
        out.addProperty("limit", limit);
        out.addProperty("total", all.size());
        return Response.json(200, out);
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
