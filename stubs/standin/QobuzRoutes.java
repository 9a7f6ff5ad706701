package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for Qobuz's own web API (www.qobuz.com/api.json/0.2/...) over the "qobuz" catalogue of
 * {@link MusicServicesStandIn}: user/login (password as its MD5 digest, or plain), the user's
 * favourites (favorite/getUserFavorites|create|delete), playlists (playlist/getUserPlaylists|
 * create|addTracks|delete|unsubscribe|get), catalog/search, album/getFeatured, album/get and
 * artist/get, the user's purchases (purchase/getUserPurchases, from the catalogue user's
 * "purchases") and genre/list (the artists' genres); and for the device stand-in, the tracks of a Qobuz list (or one track) queued by its URL. Signed requests
 * carry the token user/login handed out (X-User-Auth-Token header or user_auth_token); without it:
 * 401. The catalogue's playlists are Qobuz's, followed by every user until unsubscribed. No HiRes
 * entitlement is handed out unless the catalogue user has "hires": true. Not part of the app.
 */
public class QobuzRoutes {
    private static final String SERVICE = "qobuz";
    private static final String API = "api\\.json/0\\.2/";

    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** user -> kind -> ids */
    private final Map<String, Map<String, List<String>>> favorites = new LinkedHashMap<>();
    /** user -> own playlists */
    private final Map<String, List<JsonObject>> playlists = new LinkedHashMap<>();
    /** user -> ids of Qobuz's playlists unfollowed */
    private final Map<String, List<String>> unfollowed = new LinkedHashMap<>();
    private int nextPlaylist = 1;

    /** Adds the routes to the stand-in. */
    public static void register(MusicServicesStandIn standIn) {
        QobuzRoutes q = new QobuzRoutes();
        standIn.route(SERVICE, null, API + "user/login", q::login);
        // Neither handler reads app_id, which Qobuz itself requires on every call and rejects
        // calls without.
        standIn.route(SERVICE, null, API + "[a-z]+/[A-Za-z]+", q::signed);
        DlnaStandIn.SEARCH_LOOKUPS.put("Qobuz", (url, account) -> q.queueTracks(standIn, url));
    }

    /**
     * The tracks the device finds for a Qobuz list it is given by its URL (album/get?album_id=...,
     * playlist/get?playlist_id=... or track/get?track_id=... of the catalogue), as queue track fields.
     */
    private synchronized List<Map<String, String>> queueTracks(MusicServicesStandIn standIn, String url) {
        JsonObject svc = standIn.service(SERVICE);
        java.net.URI uri = java.net.URI.create(url);
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        List<String> ids = new ArrayList<>();
        if (query.containsKey("album_id")) {
            for (JsonElement t : svc.getAsJsonArray("tracks")) {
                if (t.getAsJsonObject().get("albumId").getAsString().equals(query.get("album_id"))) ids.add(t.getAsJsonObject().get("id").getAsString());
            }
        } else if (query.containsKey("track_id")) {
            ids.add(query.get("track_id"));
        } else if (query.containsKey("playlist_id")) {
            JsonObject p = find(svc, "playlists", query.get("playlist_id"));
            for (List<JsonObject> own : playlists.values()) {
                for (JsonObject o : own) if (o.get("id").getAsString().equals(query.get("playlist_id"))) p = o;
            }
            if (p != null) for (JsonElement id : p.getAsJsonArray("trackIds")) ids.add(id.getAsString());
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject t = find(svc, "tracks", id);
            if (t == null) continue;
            Map<String, String> track = new LinkedHashMap<>();
            track.put("URL", t.get("url").getAsString());
            track.put("Id", id);
            track.put("Source", "Qobuz");
            // the track's DIDL as the device keeps it (the vendor's song:id, albumid and singerid)
            JsonObject album = find(svc, "albums", t.get("albumId").getAsString());
            track.put("Metadata", "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                    + "xmlns:song=\"www.vendor.example/song/\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item>"
                    + "<song:id>" + id + "</song:id><song:albumid>" + xml(t, "albumId") + "</song:albumid><song:singerid>" + xml(t, "artistId")
                    + "</song:singerid><dc:title>" + xml(t, "title") + "</dc:title><upnp:artist>" + xml(t, "artist") + "</upnp:artist><upnp:album>"
                    + xml(t, "album") + "</upnp:album><upnp:albumArtURI>" + (album == null ? "" : xml(album, "image")) + "</upnp:albumArtURI></item></DIDL-Lite>");
            out.add(track);
        }
        return out;
    }

    private static String xml(JsonObject o, String field) {
        return o.get(field).getAsString().replace("&", "&amp;").replace("<", "&lt;");
    }

    private MusicServicesStandIn.Response login(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        for (JsonElement e : s.service(SERVICE).getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String password = u.get("password").getAsString();
            String given = String.valueOf(r.param("password"));
            if (u.get("username").getAsString().equalsIgnoreCase(String.valueOf(r.param("username")))
                    && (given.equals(password) || given.equalsIgnoreCase(md5(password)))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.get("username").getAsString());
                JsonObject out = new JsonObject();
                out.addProperty("user_auth_token", token);
                JsonObject user = new JsonObject();
                // The user id comes from the user name's hash rather than from an account store as
                // on Qobuz, so the same name always gets the same id.
                user.addProperty("id", userId(u.get("username").getAsString()));
                user.addProperty("login", u.get("username").getAsString());
                user.addProperty("display_name", u.get("name").getAsString());
                JsonObject credential = new JsonObject();
                boolean hires = u.has("hires") && u.get("hires").getAsBoolean();
                credential.addProperty("label", hires ? "Studio" : "Premium");
                JsonObject parameters = new JsonObject();
                parameters.addProperty("hires_streaming", hires);
                parameters.addProperty("hires_purchases_streaming", hires);
                credential.add("parameters", parameters);
                user.add("credential", credential);
                out.add("user", user);
                return MusicServicesStandIn.Response.json(200, out);
            }
        }
        return error(401, "Invalid username/email and password combination");
    }

    private MusicServicesStandIn.Response signed(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        String token = r.headers.get("x-user-auth-token");
        if (token == null) token = r.param("user_auth_token");
        String user = token == null ? null : tokens.get(token);
        if (user == null) return error(401, "User authentication is required");
        JsonObject svc = s.service(SERVICE);
        String call = r.path.substring("api.json/0.2/".length());
        Map<String, List<String>> favs = favorites.computeIfAbsent(user, k -> new LinkedHashMap<>());
        List<JsonObject> own = playlists.computeIfAbsent(user, k -> new ArrayList<>());
        switch (call) {
            case "favorite/getUserFavorites": {
                JsonObject out = new JsonObject();
                for (String kind : new String[]{"tracks", "albums", "artists"}) {
                    if (r.param("type") != null && !r.param("type").equals(kind)) continue;
                    JsonArray items = new JsonArray();
                    for (String id : favs.getOrDefault(kind, new ArrayList<>())) items.add(shape(svc, kind, find(svc, kind, id)));
                    out.add(kind, page(r, items));
                }
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "favorite/create":
            case "favorite/delete": {
                for (String kind : new String[]{"tracks", "albums", "artists"}) {
                    String ids = r.param(kind.substring(0, kind.length() - 1) + "_ids");
                    if (ids == null || ids.isEmpty()) continue;
                    List<String> list = favs.computeIfAbsent(kind, k -> new ArrayList<>());
                    for (String id : ids.split(",")) {
                        if (find(svc, kind, id) == null) return error(404, "No " + kind + " " + id);
                        if (call.endsWith("delete")) list.remove(id);
                        else if (!list.contains(id)) list.add(id);
                    }
                }
                return status();
            }
            case "playlist/getUserPlaylists": {
                JsonArray items = new JsonArray();
                for (JsonObject p : own) items.add(shapePlaylist(svc, p));
                for (JsonElement e : svc.getAsJsonArray("playlists")) {
                    JsonObject p = e.getAsJsonObject();
                    if (unfollowed.getOrDefault(user, new ArrayList<>()).contains(p.get("id").getAsString())) continue;
                    items.add(shapePlaylist(svc, p));
                }
                JsonObject out = new JsonObject();
                out.add("playlists", page(r, items));
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "playlist/create": {
                if (r.param("name") == null || r.param("name").trim().isEmpty()) return error(400, "name is required");
                JsonObject p = new JsonObject();
                // Own playlist ids are "qob-upl" plus one counter shared by all users that
                // restarts at 1 with each new instance, unlike Qobuz's numeric playlist ids.
                p.addProperty("id", "qob-upl" + (nextPlaylist++));
                p.addProperty("title", r.param("name"));
                p.addProperty("description", r.param("description") == null ? "" : r.param("description"));
                p.addProperty("is_public", "true".equals(r.param("is_public")));
                p.addProperty("is_collaborative", "true".equals(r.param("is_collaborative")));
                p.addProperty("ownerId", userId(user));
                p.addProperty("ownerName", user);
                JsonArray trackIds = new JsonArray();
                if (r.param("track_ids") != null && !r.param("track_ids").isEmpty()) {
                    for (String id : r.param("track_ids").split(",")) if (find(svc, "tracks", id) != null) trackIds.add(id);
                }
                if (r.param("album_id") != null) {
                    for (JsonElement t : svc.getAsJsonArray("tracks")) {
                        if (t.getAsJsonObject().get("albumId").getAsString().equals(r.param("album_id"))) trackIds.add(t.getAsJsonObject().get("id"));
                    }
                }
                p.add("trackIds", trackIds);
                own.add(p);
                return MusicServicesStandIn.Response.json(200, shapePlaylist(svc, p));
            }
            case "playlist/addTracks":
            case "playlist/delete":
            case "playlist/get": {
                JsonObject p = null;
                for (JsonObject o : own) if (o.get("id").getAsString().equals(r.param("playlist_id"))) p = o;
                if (p == null && call.equals("playlist/get")) p = find(svc, "playlists", r.param("playlist_id"));
                if (p == null) return error(404, "No own playlist " + r.param("playlist_id"));
                if (call.equals("playlist/delete")) {
                    own.remove(p);
                    return status();
                }
                if (call.equals("playlist/addTracks")) {
                    for (String id : String.valueOf(r.param("track_ids")).split(",")) {
                        if (find(svc, "tracks", id) == null) return error(404, "No track " + id);
                        p.getAsJsonArray("trackIds").add(id);
                    }
                }
                return MusicServicesStandIn.Response.json(200, shapePlaylist(svc, p));
            }
            case "playlist/unsubscribe": {
                if (find(svc, "playlists", r.param("playlist_id")) == null) return error(404, "Not following " + r.param("playlist_id"));
                unfollowed.computeIfAbsent(user, k -> new ArrayList<>()).add(r.param("playlist_id"));
                return status();
            }
            case "catalog/search": {
                String q = String.valueOf(r.param("query")).toLowerCase(Locale.ROOT);
                JsonObject out = new JsonObject();
                for (String kind : new String[]{"tracks", "albums", "artists"}) {
                    if (r.param("type") != null && !r.param("type").equals(kind)) continue;
                    JsonArray items = new JsonArray();
                    for (JsonElement e : svc.getAsJsonArray(kind)) {
                        JsonObject o = e.getAsJsonObject();
                        String text = (o.has("title") ? o.get("title").getAsString() : "") + " "
                                + (o.has("name") ? o.get("name").getAsString() : "") + " "
                                + (o.has("artist") ? o.get("artist").getAsString() : "");
                        if (text.toLowerCase(Locale.ROOT).contains(q)) items.add(shape(svc, kind, o));
                    }
                    out.add(kind, page(r, items));
                }
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "album/get": {
                JsonObject album = find(svc, "albums", r.param("album_id"));
                if (album == null) return error(404, "No album " + r.param("album_id"));
                JsonObject out = shape(svc, "albums", album);
                JsonArray tracks = new JsonArray();
                for (JsonElement t : svc.getAsJsonArray("tracks")) {
                    if (t.getAsJsonObject().get("albumId").equals(album.get("id"))) tracks.add(shape(svc, "tracks", t.getAsJsonObject()));
                }
                out.add("tracks", page(r, tracks));
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "artist/get": {
                JsonObject artist = find(svc, "artists", r.param("artist_id"));
                if (artist == null) return error(404, "No artist " + r.param("artist_id"));
                JsonObject out = shape(svc, "artists", artist);
                JsonArray albums = new JsonArray();
                for (JsonElement a : svc.getAsJsonArray("albums")) {
                    if (a.getAsJsonObject().get("artistId").equals(artist.get("id"))) albums.add(shape(svc, "albums", a.getAsJsonObject()));
                }
                out.add("albums", page(r, albums));
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "purchase/getUserPurchases": {
                JsonObject bought = null;
                for (JsonElement e : svc.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("username").getAsString().equals(user) && u.has("purchases")) bought = u.getAsJsonObject("purchases");
                }
                JsonObject out = new JsonObject();
                for (String kind : new String[]{"albums", "tracks"}) {
                    if (r.param("type") != null && !r.param("type").equals(kind)) continue;
                    JsonArray items = new JsonArray();
                    if (bought != null && bought.has(kind)) {
                        for (JsonElement id : bought.getAsJsonArray(kind)) items.add(shape(svc, kind, find(svc, kind, id.getAsString())));
                    }
                    out.add(kind, page(r, items));
                }
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "genre/list": {
                JsonArray items = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonElement e : svc.getAsJsonArray("artists")) {
                    String genre = e.getAsJsonObject().get("genre").getAsString();
                    if (seen.contains(genre)) continue;
                    seen.add(genre);
                    JsonObject g = new JsonObject();
                    // The genre's name doubles as its id, whereas Qobuz genres carry numeric ids;
                    // album/getFeatured therefore compares genre_id with the name.
                    g.addProperty("id", genre);
                    g.addProperty("name", genre);
                    items.add(g);
                }
                JsonObject out = new JsonObject();
                out.add("genres", page(r, items));
                return MusicServicesStandIn.Response.json(200, out);
            }
            case "album/getFeatured": {
                JsonArray items = new JsonArray();
                for (JsonElement e : svc.getAsJsonArray("albums")) {
                    JsonObject album = shape(svc, "albums", e.getAsJsonObject());
                    String genre = album.getAsJsonObject("genre").get("id").getAsString();
                    if (r.param("genre_id") == null || r.param("genre_id").isEmpty() || r.param("genre_id").equals(genre)) items.add(album);
                }
                JsonObject out = new JsonObject();
                out.add("albums", page(r, items));
                return MusicServicesStandIn.Response.json(200, out);
            }
        }
        return error(404, "No method " + call);
    }

    /** A catalogue item in Qobuz's form. */
    private static JsonObject shape(JsonObject svc, String kind, JsonObject o) {
        JsonObject out = new JsonObject();
        out.add("id", o.get("id"));
        if (kind.equals("artists")) {
            out.add("name", o.get("name"));
            JsonObject image = new JsonObject();
            image.add("large", o.get("image"));
            out.add("image", image);
            int count = 0;
            for (JsonElement a : svc.getAsJsonArray("albums")) if (a.getAsJsonObject().get("artistId").equals(o.get("id"))) count++;
            out.addProperty("albums_count", count);
            return out;
        }
        out.add("title", o.get("title"));
        if (kind.equals("albums")) {
            JsonObject image = new JsonObject();
            image.add("large", o.get("image"));
            out.add("image", image);
            JsonObject artist = find(svc, "artists", o.get("artistId").getAsString());
            JsonObject a = new JsonObject();
            a.add("id", o.get("artistId"));
            a.add("name", o.get("artist"));
            out.add("artist", a);
            JsonObject genre = new JsonObject();
            genre.addProperty("id", artist == null ? "" : artist.get("genre").getAsString());
            genre.addProperty("name", artist == null ? "" : artist.get("genre").getAsString());
            out.add("genre", genre);
            // Only the year is known, so released_at is midnight UTC on 1 January of that year in
            // epoch seconds, not the album's real release day; for example, 2001 gives 11323 days
            // times 86400, which is 978307200.
            if (o.has("year")) out.addProperty("released_at", java.time.LocalDate.of(o.get("year").getAsInt(), 1, 1).toEpochDay() * 86400L);
            int count = 0;
            for (JsonElement t : svc.getAsJsonArray("tracks")) if (t.getAsJsonObject().get("albumId").equals(o.get("id"))) count++;
            out.addProperty("tracks_count", count);
            return out;
        }
        out.add("duration", o.get("duration"));
        JsonObject performer = new JsonObject();
        performer.add("id", o.get("artistId"));
        performer.add("name", o.get("artist"));
        out.add("performer", performer);
        out.add("album", shape(svc, "albums", find(svc, "albums", o.get("albumId").getAsString())));
        return out;
    }

    private static JsonObject shapePlaylist(JsonObject svc, JsonObject p) {
        JsonObject out = new JsonObject();
        out.add("id", p.get("id"));
        out.add("name", p.get("title"));
        out.addProperty("description", p.has("description") ? p.get("description").getAsString() : "");
        out.addProperty("is_public", !p.has("is_public") || p.get("is_public").getAsBoolean());
        out.addProperty("is_collaborative", p.has("is_collaborative") && p.get("is_collaborative").getAsBoolean());
        JsonObject owner = new JsonObject();
        owner.addProperty("id", p.has("ownerId") ? p.get("ownerId").getAsString() : "0");
        owner.addProperty("name", p.has("ownerName") ? p.get("ownerName").getAsString() : "Qobuz");
        out.add("owner", owner);
        JsonArray tracks = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("trackIds")) {
            JsonObject t = find(svc, "tracks", id.getAsString());
            if (t != null) tracks.add(shape(svc, "tracks", t));
        }
        out.addProperty("tracks_count", tracks.size());
        JsonObject page = new JsonObject();
        page.add("items", tracks);
        page.addProperty("total", tracks.size());
        out.add("tracks", page);
        return out;
    }

    private static JsonObject find(JsonObject svc, String kind, String id) {
        for (JsonElement e : svc.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject page(MusicServicesStandIn.Request r, JsonArray all) {
        int offset = number(r.param("offset"), 0);
        int limit = number(r.param("limit"), 50);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) items.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("offset", offset);
        out.addProperty("limit", limit);
        out.addProperty("total", all.size());
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String userId(String username) {
        return String.valueOf(Math.abs(username.hashCode()));
    }

    private static MusicServicesStandIn.Response status() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return MusicServicesStandIn.Response.json(200, o);
    }

    private static MusicServicesStandIn.Response error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return MusicServicesStandIn.Response.json(code, o);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
