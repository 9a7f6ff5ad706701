/*
 * Serves Napster-style v2.2 JSON routes from the "napster" catalogue of MusicServicesStandIn, and
 * installs a sign-in check and a user-info builder for the "Rhapsody" source in DlnaStandIn. A
 * successful sign-in records the device uuid's user in DEVICE_USERS. A later user-info call for
 * that uuid signs the user in to the catalogue once per account token (cached in SERVICE_TOKENS)
 * and returns that token. Catalogue items pass through napster(), which renames fields (title to
 * name, duration to playbackSeconds, url to previewURL) and gives each track its album's image;
 * list() and page() then cut the result by offset and limit, with a default limit of 20. Requests
 * under me/ without a user get 401. Each user's favourites, library tracks, stations and own
 * playlists are kept in memory in USERS, created on first use.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for Napster's own API paths (api.napster.com / api.rhapsody.com), served by
 * {@link MusicServicesStandIn} over its "napster" catalogue, and the device's Napster sign-in
 * check (the device signs in to "Rhapsody" with a catalogue user; its user info then carries a
 * token of the stand-in for that user). Not part of the app. Items come in Napster's form:
 * albums {id,name,artistName,image}, tracks {id,name,artistName,artistId,albumName,albumId,
 * playbackSeconds,previewURL,image}, artists {id,name,image}, playlists {id,name,trackCount},
 * stations {id,name}, posts {id,name,summary,body,image,albumIds}.
 *
 * <ul>
 * <li>{@code GET v2.2/albums/staffpicks|new}, {@code v2.2/genres/<genre>/albums/new}: {@code {albums}}, paged
 * ({@code limit}, {@code offset}); new ones newest first (of the artists of that genre).</li>
 * <li>{@code GET v2.2/[genres/<genre>/]tracks|albums|artists/top}: the catalogue's items of that kind, paged.</li>
 * <li>{@code GET v2.2/albums/<id>/tracks}, {@code v2.2/artists/<id>/albums}, {@code v2.2/artists/<id>/tracks/top},
 * {@code v2.2/playlists/<id>/tracks} (the catalogue's or, with the token, the user's own).</li>
 * <li>{@code GET v2.2/search?query=&type=artist|track|album|playlist}: {@code {search:{data:{<type>s}}}}, paged.</li>
 * <li>{@code GET v2.2/posts}: {@code {posts}}.</li>
 * <li>With the token ({@code Authorization: Bearer}; else 401): {@code GET|POST v2.2/me/library/playlists}
 * ({@code {playlists:{name}}}), {@code POST v2.2/me/library/playlists/<id>} ({@code {playlists:{tracks:[{id}]}}}:
 * the tracks set), {@code POST v2.2/me/library/playlists/<id>/tracks} ({@code {tracks:[{id}]}}: appended);
 * {@code GET v2.2/me/favorites} ({@code {favorites:{tracks,albums,artists,playlists,stations}}}),
 * {@code GET v2.2/me/favorites/status?ids=} ({@code {status:[{id,favorite}]}} of the favourite ones),
 * {@code POST v2.2/me/favorites} ({@code {favorites:[{id}]}}), {@code DELETE v2.2/me/favorites/<id>};
 * {@code GET v2.2/me/library/tracks}, {@code POST v2.2/me/library/tracks?id=}, {@code DELETE v2.2/me/library/tracks/<id>};
 * {@code GET v2.2/me/library/stations}, {@code POST v2.2/me/library/stations?id=},
 * {@code DELETE v2.2/me/library/stations/<id>}.</li>
 * </ul>
 */
public class NapsterRoutes {
    private static final String SERVICE = "napster";
    private static final String SOURCE = "Rhapsody";

    /** device uuid -> the user its last sign-in was for. */
    private static final Map<String, String> DEVICE_USERS = new ConcurrentHashMap<>();
    /** the device's token of the account -> the stand-in token it stands for. */
    private static final Map<String, String> SERVICE_TOKENS = new ConcurrentHashMap<>();

    /** A user's own Napster data. */
    private static class UserData {
        final List<String> favorites = new ArrayList<>();
        final List<String> library = new ArrayList<>();
        final List<String> stations = new ArrayList<>();
        final List<JsonObject> playlists = new ArrayList<>();
    }

    private static final Map<String, UserData> USERS = new ConcurrentHashMap<>();

    public static void register(final MusicServicesStandIn standIn) {
        final JsonArray users = standIn.service(SERVICE).getAsJsonArray("users");
        DlnaStandIn.LOGIN_CHECKS.put(SOURCE, (uuid, user, password) -> {
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (o.get("username").getAsString().equalsIgnoreCase(user) && o.get("password").getAsString().equals(password)) {
                    DEVICE_USERS.put(uuid, o.get("username").getAsString());
                    return true;
                }
            }
            return false;
        });
        DlnaStandIn.USER_INFOS.put(SOURCE, (uuid, account) -> {
            String user = DEVICE_USERS.get(uuid);
            if (user == null) return null;
            String token = SERVICE_TOKENS.computeIfAbsent(account[1], t -> standIn.signIn(SERVICE, user));
            JsonObject out = new JsonObject();
            out.addProperty("msg", "Auto_Define");
            out.addProperty("source", SOURCE);
            out.addProperty("userId", String.valueOf(Math.abs((SOURCE + "/" + user).hashCode())));
            out.addProperty("userName", user);
            out.addProperty("token", token);
            return out.toString();
        });
        standIn.route(SERVICE, "GET", "v2\\.2/albums/new", (s, r) -> albums(s, r, null));
        standIn.route(SERVICE, "GET", "v2\\.2/genres/[^/]+/albums/new", (s, r) -> albums(s, r, r.path.split("/")[2]));
        standIn.route(SERVICE, "GET", "v2\\.2/albums/staffpicks", (s, r) -> list(r, "albums", items(s, "albums")));
        standIn.route(SERVICE, "GET", "v2\\.2/(genres/[^/]+/)?(tracks|albums|artists)/top", NapsterRoutes::top);
        standIn.route(SERVICE, "GET", "v2\\.2/albums/[^/]+/tracks", (s, r) -> list(r, "tracks", where(s, "tracks", "albumId", seg(r, 2))));
        standIn.route(SERVICE, "GET", "v2\\.2/artists/[^/]+/albums", (s, r) -> list(r, "albums", where(s, "albums", "artistId", seg(r, 2))));
        standIn.route(SERVICE, "GET", "v2\\.2/artists/[^/]+/tracks/top", (s, r) -> list(r, "tracks", where(s, "tracks", "artistId", seg(r, 2))));
        standIn.route(SERVICE, "GET", "v2\\.2/playlists/[^/]+/tracks", NapsterRoutes::playlistTracks);
        standIn.route(SERVICE, "GET", "v2\\.2/search", NapsterRoutes::search);
        standIn.route(SERVICE, "GET", "v2\\.2/posts", (s, r) -> list(r, "posts", items(s, "posts")));
        standIn.route(SERVICE, null, "v2\\.2/me/.*", NapsterRoutes::me);
    }

    private static String seg(MusicServicesStandIn.Request r, int i) {
        return r.path.split("/")[i];
    }

    /** The catalogue's albums newest first, of the genre's artists when genre is given; paged. */
    private static MusicServicesStandIn.Response albums(MusicServicesStandIn s, MusicServicesStandIn.Request r, String genre) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.service(SERVICE).getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (genre == null || genre.equalsIgnoreCase(genreOf(s, a.get("artistId").getAsString()))) {
                all.add(a);
            }
        }
        all.sort((a, b) -> b.get("year").getAsInt() - a.get("year").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all) out.add(napster(s, "albums", a));
        return list(r, "albums", out);
    }

    /** The catalogue's items of a kind (of the genre's artists when given), in Napster's form. */
    private static MusicServicesStandIn.Response top(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        String[] seg = r.path.split("/");
        String genre = seg[1].equals("genres") ? seg[2] : null;
        String kind = seg[seg.length - 2];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items(s, kind)) {
            String artistId = kind.equals("artists") ? o.get("id").getAsString() : o.get("artistId").getAsString();
            if (genre == null || genre.equalsIgnoreCase(genreOf(s, artistId))) out.add(o);
        }
        return list(r, kind, out);
    }

    private static MusicServicesStandIn.Response playlistTracks(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        String id = seg(r, 2);
        JsonObject pl = find(s, "playlists", id);
        if (pl == null && r.user != null) {
            for (JsonObject own : data(r.user).playlists) {
                if (own.get("id").getAsString().equals(id)) pl = own;
            }
        }
        if (pl == null) return MusicServicesStandIn.Response.json(404, error("no playlist " + id));
        return list(r, "tracks", byIds(s, "tracks", pl.getAsJsonArray("trackIds")));
    }

    private static MusicServicesStandIn.Response search(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        String q = String.valueOf(r.param("query")).toLowerCase(Locale.ROOT);
        String type = String.valueOf(r.param("type"));
        String kind = type + "s";
        JsonObject data = new JsonObject();
        if (s.service(SERVICE).has(kind)) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.service(SERVICE).getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                for (String field : new String[]{"title", "name", "artist"}) {
                    if (o.has(field) && o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                        hits.add(napster(s, kind, o));
                        break;
                    }
                }
            }
            data.add(kind, page(r, hits));
        }
        JsonObject search = new JsonObject();
        search.add("data", data);
        JsonObject out = new JsonObject();
        out.add("search", search);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static MusicServicesStandIn.Response me(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        if (r.user == null) return MusicServicesStandIn.Response.json(401, error("invalid or missing token"));
        UserData d = data(r.user);
        String path = r.path.substring("v2.2/me/".length());
        String[] seg = path.split("/");
        boolean get = r.method.equals("GET");
        boolean post = r.method.equals("POST");
        boolean delete = r.method.equals("DELETE");
        JsonObject body = r.body.trim().startsWith("{") ? JsonParser.parseString(r.body).getAsJsonObject() : new JsonObject();
        if (path.equals("library/playlists") && get) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pl : d.playlists) out.add(playlist(pl));
            return list(r, "playlists", out);
        }
        if (path.equals("library/playlists") && post) {
            JsonObject pl = new JsonObject();
            pl.addProperty("id", "nap-upl" + (d.playlists.size() + 1) + "-" + Math.abs(r.user.hashCode() % 1000));
            pl.addProperty("title", body.getAsJsonObject("playlists").get("name").getAsString());
            pl.add("trackIds", new JsonArray());
            d.playlists.add(pl);
            List<JsonObject> out = new ArrayList<>();
            out.add(playlist(pl));
            return list(r, "playlists", out);
        }
        if (seg.length >= 3 && seg[0].equals("library") && seg[1].equals("playlists") && post) {
            JsonObject pl = null;
            for (JsonObject p : d.playlists) if (p.get("id").getAsString().equals(seg[2])) pl = p;
            if (pl == null) return MusicServicesStandIn.Response.json(404, error("no playlist " + seg[2]));
            JsonArray ids = seg.length == 4 ? pl.getAsJsonArray("trackIds") : new JsonArray();
            JsonArray tracks = seg.length == 4 ? body.getAsJsonArray("tracks") : body.getAsJsonObject("playlists").getAsJsonArray("tracks");
            for (JsonElement t : tracks) {
                String id = t.getAsJsonObject().get("id").getAsString();
                if (find(s, "tracks", id) == null) return MusicServicesStandIn.Response.json(400, error("no track " + id));
                ids.add(id);
            }
            pl.add("trackIds", ids);
            return MusicServicesStandIn.Response.json(200, playlist(pl));
        }
        if (path.equals("favorites") && get) {
            JsonObject favorites = new JsonObject();
            for (String kind : new String[]{"tracks", "albums", "artists", "playlists", "stations"}) {
                JsonArray ids = new JsonArray();
                for (String id : d.favorites) ids.add(id);
                JsonArray out = new JsonArray();
                for (JsonObject o : byIds(s, kind, ids)) out.add(o);
                favorites.add(kind, out);
            }
            JsonObject out = new JsonObject();
            out.add("favorites", favorites);
            return MusicServicesStandIn.Response.json(200, out);
        }
        if (path.equals("favorites/status") && get) {
            JsonArray status = new JsonArray();
            for (String id : String.valueOf(r.param("ids")).split(",")) {
                if (d.favorites.contains(id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("favorite", true);
                    status.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.add("status", status);
            return MusicServicesStandIn.Response.json(200, out);
        }
        if (path.equals("favorites") && post) {
            for (JsonElement f : body.getAsJsonArray("favorites")) {
                String id = f.getAsJsonObject().get("id").getAsString();
                if (!exists(s, id)) return MusicServicesStandIn.Response.json(400, error("no item " + id));
                if (!d.favorites.contains(id)) d.favorites.add(id);
            }
            return MusicServicesStandIn.Response.json(200, ok());
        }
        if (seg.length == 2 && seg[0].equals("favorites") && delete) {
            d.favorites.remove(seg[1]);
            return MusicServicesStandIn.Response.json(200, ok());
        }
        if (path.equals("library/tracks") && get) {
            JsonArray ids = new JsonArray();
            for (String id : d.library) ids.add(id);
            return list(r, "tracks", byIds(s, "tracks", ids));
        }
        if (path.equals("library/tracks") && post) {
            return add(s, "tracks", r.param("id"), d.library);
        }
        if (seg.length == 3 && path.startsWith("library/tracks/") && delete) {
            d.library.remove(seg[2]);
            return MusicServicesStandIn.Response.json(200, ok());
        }
        if (path.equals("library/stations") && get) {
            JsonArray ids = new JsonArray();
            for (String id : d.stations) ids.add(id);
            return list(r, "stations", byIds(s, "stations", ids));
        }
        if (path.equals("library/stations") && post) {
            return add(s, "stations", r.param("id"), d.stations);
        }
        if (seg.length == 3 && path.startsWith("library/stations/") && delete) {
            d.stations.remove(seg[2]);
            return MusicServicesStandIn.Response.json(200, ok());
        }
        return MusicServicesStandIn.Response.json(404, error("no route " + r.method + " " + r.path));
    }

    private static MusicServicesStandIn.Response add(MusicServicesStandIn s, String kind, String id, List<String> into) {
        if (id == null || find(s, kind, id) == null) return MusicServicesStandIn.Response.json(400, error("no " + kind + " " + id));
        if (!into.contains(id)) into.add(id);
        return MusicServicesStandIn.Response.json(200, ok());
    }

    private static UserData data(String user) {
        return USERS.computeIfAbsent(user, u -> new UserData());
    }

    private static boolean exists(MusicServicesStandIn s, String id) {
        for (String kind : new String[]{"tracks", "albums", "artists", "playlists", "stations"}) {
            if (find(s, kind, id) != null) return true;
        }
        return false;
    }

    /** A user's playlist in Napster's form. */
    private static JsonObject playlist(JsonObject pl) {
        JsonObject o = new JsonObject();
        o.add("id", pl.get("id"));
        o.add("name", pl.get("title"));
        o.addProperty("trackCount", pl.getAsJsonArray("trackIds").size());
        return o;
    }

    /** The catalogue's items of a kind in Napster's form. */
    private static List<JsonObject> items(MusicServicesStandIn s, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.service(SERVICE).getAsJsonArray(kind)) out.add(napster(s, kind, e.getAsJsonObject()));
        return out;
    }

    /** The catalogue's items of a kind whose field is value, in Napster's form. */
    private static List<JsonObject> where(MusicServicesStandIn s, String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.service(SERVICE).getAsJsonArray(kind)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) out.add(napster(s, kind, e.getAsJsonObject()));
        }
        return out;
    }

    /** The catalogue's items of a kind with those ids, in their order, in Napster's form. */
    private static List<JsonObject> byIds(MusicServicesStandIn s, String kind, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject o = find(s, kind, id.getAsString());
            if (o != null) out.add(napster(s, kind, o));
        }
        return out;
    }

    private static JsonObject find(MusicServicesStandIn s, String kind, String id) {
        JsonArray all = s.service(SERVICE).getAsJsonArray(kind);
        if (all == null) return null;
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A catalogue item in Napster's form. */
    private static JsonObject napster(MusicServicesStandIn s, String kind, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("name", c.has("title") ? c.get("title") : c.get("name"));
        switch (kind) {
            case "albums":
                o.add("artistName", c.get("artist"));
                o.add("artistId", c.get("artistId"));
                o.add("image", c.get("image"));
                break;
            case "tracks":
                o.add("artistName", c.get("artist"));
                o.add("artistId", c.get("artistId"));
                o.add("albumName", c.get("album"));
                o.add("albumId", c.get("albumId"));
                o.add("playbackSeconds", c.get("duration"));
                o.add("previewURL", c.get("url"));
                JsonObject album = find(s, "albums", c.get("albumId").getAsString());
                if (album != null) o.add("image", album.get("image"));
                break;
            case "artists":
                o.add("image", c.get("image"));
                break;
            case "playlists":
                o.addProperty("trackCount", c.getAsJsonArray("trackIds").size());
                break;
            case "posts":
                o.add("summary", c.get("summary"));
                o.add("body", c.get("body"));
                o.add("image", c.get("image"));
                o.add("albumIds", c.get("albumIds"));
                break;
            default:
                break;
        }
        return o;
    }

    private static String genreOf(MusicServicesStandIn s, String artistId) {
        JsonObject artist = find(s, "artists", artistId);
        return artist == null ? "" : artist.get("genre").getAsString();
    }

    private static JsonArray page(MusicServicesStandIn.Request r, List<JsonObject> all) {
        int offset = intParam(r.param("offset"), 0);
        int limit = intParam(r.param("limit"), 20);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && items.size() < limit; i++) items.add(all.get(i));
        return items;
    }

    /**
     * The body holds only the requested page under its key, with no meta object of returned and
     * total counts beside it, unlike Napster's v2.2 list responses, which carry one.
     */
    private static MusicServicesStandIn.Response list(MusicServicesStandIn.Request r, String key, List<JsonObject> all) {
        JsonObject out = new JsonObject();
        out.add(key, page(r, all));
        return MusicServicesStandIn.Response.json(200, out);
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

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
