package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for TIDAL's own API paths (api.tidal.com/v1/..., auth.tidal.com token endpoint,
 * listen.tidal.com sign-in page), served by {@link MusicServicesStandIn} over its "tidal"
 * catalogue. Not part of the app.
 *
 * <ul>
 * <li>{@code GET login?redirect_uri=}: a sign-in form; {@code POST login} (username, password,
 * redirect_uri): for a catalogue user a page that goes on to {@code redirect_uri?code=...} (link
 * {@code id="callback"}), else the form again;</li>
 * <li>{@code POST v1/oauth2/token} (code): {@code {access_token, refresh_token, expires_in, user:{userId, username}}};</li>
 * <li>{@code GET v1/artists|albums|playlists/<id>}, {@code v1/artists/<id>/toptracks},
 * {@code v1/albums/<id>/tracks}, {@code v1/playlists/<id>/tracks}, {@code v1/featured/<path>/<kind>},
 * {@code v1/featured} (the featured lists: one, "What's New", path {@code new}),
 * {@code v1/search?query=&types=}: pages {@code {limit, offset, totalNumberOfItems, items}};</li>
 * <li>with the token: {@code GET v1/users/<uid>/favorites/ids}, {@code GET|POST
 * v1/users/<uid>/favorites/<kind>}, {@code DELETE v1/users/<uid>/favorites/<kind>/<id>},
 * {@code GET|POST v1/users/<uid>/playlists} (title), {@code DELETE v1/playlists/<id>} (own only).</li>
 * </ul>
 */
public class TidalRoutes {
    private static final String SERVICE = "tidal";

    private final Map<String, String> codes = new LinkedHashMap<>();
    /** user -> kind -> ids */
    private final Map<String, Map<String, List<String>>> favorites = new LinkedHashMap<>();
    /** user -> own playlists */
    private final Map<String, List<JsonObject>> playlists = new LinkedHashMap<>();

    public static void register(MusicServicesStandIn standIn) {
        TidalRoutes routes = new TidalRoutes();
        standIn.route(SERVICE, null, "login", routes::login);
        standIn.route(SERVICE, "POST", "v1/oauth2/token", routes::token);
        standIn.route(SERVICE, null, "v1/.*", routes::api);
    }

    private MusicServicesStandIn.Response login(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String redirect = r.param("redirect_uri") == null ? "" : r.param("redirect_uri");
        if (r.method.equals("POST")) {
            for (JsonElement u : standIn.service(SERVICE).getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("username").getAsString().equalsIgnoreCase(String.valueOf(r.param("username")))
                        && user.get("password").getAsString().equals(r.param("password"))) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    codes.put(code, user.get("username").getAsString());
                    // The redirect carries only the code; a state parameter sent to the page is
                    // not passed back, unlike an OAuth 2.0 authorization endpoint, which returns
                    // it unchanged with the code.
                    String target = redirect + "?code=" + code;
                    return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8",
                            "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"/></head>"
                                    + "<body><a id=\"callback\" href=\"" + target + "\">Continue</a></body></html>");
                }
            }
        }
        String html = "<html><body><h1>TIDAL sign-in (stand-in)</h1><form method=\"post\" action=\"login\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\"/>"
                + "<button type=\"submit\">Log in</button></form></body></html>";
        return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8", html);
    }

    private MusicServicesStandIn.Response token(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        // Only the code is read here: grant_type, client_id and redirect_uri are ignored. An OAuth
        // 2.0 token endpoint also takes a refresh_token grant. Here such a request has no code, so
        // it gets 400 "invalid code", and the refresh_token this returns is never accepted
        // anywhere.
        String user = codes.remove(String.valueOf(r.param("code")));
        if (user == null) {
            return MusicServicesStandIn.Response.json(400, error("invalid code"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("access_token", standIn.signIn(SERVICE, user));
        out.addProperty("refresh_token", UUID.randomUUID().toString());
        out.addProperty("expires_in", 3600);
        JsonObject u = new JsonObject();
        u.addProperty("userId", userId(user));
        u.addProperty("username", user);
        out.add("user", u);
        return MusicServicesStandIn.Response.json(200, out);
    }

    static String userId(String user) {
        return String.valueOf(Math.abs(user.toLowerCase(Locale.ROOT).hashCode()));
    }

    private MusicServicesStandIn.Response api(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        JsonObject svc = standIn.service(SERVICE);
        String[] seg = r.path.split("/");
        int n = seg.length;
        if (n >= 2 && seg[1].equals("users")) {
            if (r.user == null || n < 4 || !seg[2].equals(userId(r.user))) {
                return MusicServicesStandIn.Response.json(401, error("invalid or missing token"));
            }
            return user(svc, r, seg);
        }
        if (n == 2 && seg[1].equals("search")) {
            JsonArray hits = new JsonArray();
            String q = r.param("query") == null ? "" : r.param("query").toLowerCase(Locale.ROOT);
            String kind = r.param("types") == null || r.param("types").isEmpty() ? "tracks" : r.param("types").toLowerCase(Locale.ROOT);
            if (svc.has(kind)) {
                for (JsonElement e : svc.getAsJsonArray(kind)) {
                    JsonObject o = e.getAsJsonObject();
                    String text = (str(o, "title") + " " + str(o, "name") + " " + str(o, "artist")).toLowerCase(Locale.ROOT);
                    if (text.contains(q)) hits.add(item(svc, kind, o, null));
                }
            }
            return page(r, hits);
        }
        if (n == 2 && seg[1].equals("featured")) {
            // one featured list, "What's New", over the whole catalogue
            JsonObject whatsNew = new JsonObject();
            whatsNew.addProperty("name", "What's New");
            whatsNew.addProperty("path", "new");
            for (String kind : new String[]{"Playlists", "Artists", "Albums", "Tracks"}) {
                whatsNew.addProperty("has" + kind, svc.has(kind.toLowerCase(Locale.ROOT)));
            }
            JsonArray lists = new JsonArray();
            lists.add(whatsNew);
            return MusicServicesStandIn.Response.json(200, lists);
        }
        if (n == 4 && seg[1].equals("featured")) {
            JsonArray all = new JsonArray();
            if (svc.has(seg[3])) {
                for (JsonElement e : svc.getAsJsonArray(seg[3])) all.add(item(svc, seg[3], e.getAsJsonObject(), null));
            }
            return page(r, all);
        }
        if (n >= 3 && (seg[1].equals("artists") || seg[1].equals("albums") || seg[1].equals("playlists") || seg[1].equals("tracks"))) {
            JsonObject found = find(svc, seg[1], seg[2]);
            String owner = null;
            if (found == null && seg[1].equals("playlists")) {
                for (Map.Entry<String, List<JsonObject>> e : playlists.entrySet()) {
                    for (JsonObject pl : e.getValue()) {
                        if (pl.get("id").getAsString().equals(seg[2])) {
                            found = pl;
                            owner = e.getKey();
                        }
                    }
                }
            }
            if (found == null) return MusicServicesStandIn.Response.json(404, error("no " + seg[1] + " " + seg[2]));
            if (n == 3 && r.method.equals("DELETE")) {
                if (owner == null || !owner.equals(r.user)) {
                    return MusicServicesStandIn.Response.json(403, error("not your playlist"));
                }
                playlists.get(owner).remove(found);
                return MusicServicesStandIn.Response.json(200, new JsonObject());
            }
            if (n == 3) return MusicServicesStandIn.Response.json(200, item(svc, seg[1], found, owner));
            if (n == 4 && (seg[3].equals("tracks") || seg[3].equals("toptracks"))) {
                return page(r, ordered(tracksOf(svc, seg[1], found), r.param("order"), r.param("orderDirection")));
            }
        }
        return MusicServicesStandIn.Response.json(404, error("no route " + r.method + " " + r.path));
    }

    private MusicServicesStandIn.Response user(JsonObject svc, MusicServicesStandIn.Request r, String[] seg) {
        Map<String, List<String>> fav = favorites.computeIfAbsent(r.user, k -> new LinkedHashMap<>());
        List<JsonObject> own = playlists.computeIfAbsent(r.user, k -> new ArrayList<>());
        if (seg[3].equals("playlists") && seg.length == 4) {
            if (r.method.equals("POST")) {
                JsonObject pl = new JsonObject();
                pl.addProperty("id", UUID.randomUUID().toString());
                pl.addProperty("title", r.param("title") == null ? "New playlist" : r.param("title"));
                pl.add("trackIds", new JsonArray());
                own.add(pl);
                return MusicServicesStandIn.Response.json(200, item(svc, "playlists", pl, r.user));
            }
            JsonArray all = new JsonArray();
            for (JsonObject pl : own) all.add(item(svc, "playlists", pl, r.user));
            return page(r, all);
        }
        if (seg[3].equals("favorites") && seg.length >= 5) {
            if (seg[4].equals("ids")) {
                JsonObject out = new JsonObject();
                for (String kind : new String[]{"artists", "albums", "playlists", "tracks"}) {
                    JsonArray ids = new JsonArray();
                    for (String id : fav.getOrDefault(kind, new ArrayList<>())) ids.add(id);
                    out.add(kind.substring(0, kind.length() - 1).toUpperCase(Locale.ROOT), ids);
                }
                return MusicServicesStandIn.Response.json(200, out);
            }
            String kind = seg[4];
            if (!svc.has(kind)) return MusicServicesStandIn.Response.json(404, error("no kind " + kind));
            List<String> ids = fav.computeIfAbsent(kind, k -> new ArrayList<>());
            if (seg.length == 6 && r.method.equals("DELETE")) {
                ids.remove(seg[5]);
                return MusicServicesStandIn.Response.json(200, new JsonObject());
            }
            if (seg.length == 5 && r.method.equals("POST")) {
                String id = r.form.isEmpty() ? null : r.form.values().iterator().next();
                if (id == null || find(svc, kind, id) == null) {
                    return MusicServicesStandIn.Response.json(404, error("no " + kind + " " + id));
                }
                if (!ids.contains(id)) ids.add(id);
                return MusicServicesStandIn.Response.json(200, new JsonObject());
            }
            if (seg.length == 5) {
                JsonArray all = new JsonArray();
                for (String id : ids) {
                    JsonObject o = find(svc, kind, id);
                    if (o != null) all.add(item(svc, kind, o, null));
                }
                return page(r, all);
            }
        }
        return MusicServicesStandIn.Response.json(404, error("no route " + r.method + " " + r.path));
    }

    /** A catalogue entry in TIDAL's shape. */
    private static JsonObject item(JsonObject svc, String kind, JsonObject o, String owner) {
        JsonObject out = new JsonObject();
        out.addProperty("id", o.get("id").getAsString());
        out.addProperty("type", kind.substring(0, kind.length() - 1));
        if (kind.equals("artists")) {
            out.addProperty("name", str(o, "name"));
            out.addProperty("picture", str(o, "image"));
        } else if (kind.equals("albums")) {
            out.addProperty("title", str(o, "title"));
            out.addProperty("cover", str(o, "image"));
            out.add("artist", ref(o.get("artistId").getAsString(), "name", str(o, "artist")));
            out.addProperty("numberOfTracks", tracksOf(svc, "albums", o).size());
        } else if (kind.equals("playlists")) {
            out.addProperty("uuid", o.get("id").getAsString());
            out.addProperty("title", str(o, "title"));
            out.addProperty("numberOfTracks", o.getAsJsonArray("trackIds").size());
            out.addProperty("userPlaylist", owner != null);
        } else {
            out.addProperty("title", str(o, "title"));
            out.addProperty("duration", o.has("duration") ? o.get("duration").getAsLong() : 0);
            out.addProperty("url", str(o, "url"));
            out.add("artist", ref(str(o, "artistId"), "name", str(o, "artist")));
            JsonObject album = ref(str(o, "albumId"), "title", str(o, "album"));
            JsonObject al = find(svc, "albums", str(o, "albumId"));
            if (al != null) album.addProperty("cover", str(al, "image"));
            out.add("album", album);
        }
        return out;
    }

    /** Tracks in a playlist order (DATE: as added, NAME, ARTIST, ALBUM, LENGTH), ASC or DESC. */
    private static JsonArray ordered(JsonArray tracks, String order, String direction) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tracks) list.add(e.getAsJsonObject());
        java.util.Comparator<JsonObject> by = null;
        if ("NAME".equals(order)) by = java.util.Comparator.comparing(o -> str(o, "title"));
        else if ("ARTIST".equals(order)) by = java.util.Comparator.comparing(o -> str(o.getAsJsonObject("artist"), "name"));
        else if ("ALBUM".equals(order)) by = java.util.Comparator.comparing(o -> str(o.getAsJsonObject("album"), "title"));
        else if ("LENGTH".equals(order)) by = java.util.Comparator.comparingLong(o -> o.get("duration").getAsLong());
        if (by != null) list.sort(by);
        if ("DESC".equals(direction)) java.util.Collections.reverse(list);
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    private static JsonObject ref(String id, String field, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty(field, value);
        return o;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject find(JsonObject svc, String kind, String id) {
        if (!svc.has(kind)) return null;
        for (JsonElement e : svc.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray tracksOf(JsonObject svc, String kind, JsonObject item) {
        JsonArray out = new JsonArray();
        if (kind.equals("playlists")) {
            for (JsonElement id : item.getAsJsonArray("trackIds")) {
                JsonObject t = find(svc, "tracks", id.getAsString());
                if (t != null) out.add(item(svc, "tracks", t, null));
            }
            return out;
        }
        String key = kind.equals("albums") ? "albumId" : "artistId";
        for (JsonElement t : svc.getAsJsonArray("tracks")) {
            if (str(t.getAsJsonObject(), key).equals(item.get("id").getAsString())) {
                out.add(item(svc, "tracks", t.getAsJsonObject(), null));
            }
        }
        return out;
    }

    private static MusicServicesStandIn.Response page(MusicServicesStandIn.Request r, JsonArray all) {
        int offset = intParam(r.param("offset"), 0);
        int limit = intParam(r.param("limit"), 50);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) items.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("limit", limit);
        out.addProperty("offset", offset);
        out.addProperty("totalNumberOfItems", all.size());
        out.add("items", items);
        return MusicServicesStandIn.Response.json(200, out);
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
}
