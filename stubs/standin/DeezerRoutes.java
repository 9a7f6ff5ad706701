/*
 * Answers browsing, search and the favourite and playlist actions from the in-memory "deezer"
 * catalogue. Each user's favourites and own playlists are kept only in this object, so they start
 * over (no favourites, one "My Mix" playlist) for each new instance. Deezer itself keeps them with
 * the user's account.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for Deezer's browse API as the device's Deezer ("Deezer2") is browsed by the app
 * (https://api.deezer.com/airable/...), over the "deezer" catalogue of MusicServicesStandIn. Not
 * part of the app.
 *
 * <p>Pages are {@code {title, content: {entries, next}}}; an entry has id, type (flow, folder,
 * tabs, library, section, track, album, artist, playlist, radio), title, artist..., url (its own
 * page) and, for a track, its actions: a listed track its artist and album, its own page also
 * favorite.insert|remove, playlist.insert and playlist.remove. Every request needs the device account's token
 * ({@code Authorization: Bearer}) and user ({@code X-Deezer-User}), else 401 with a title and
 * description. Per user: favourite tracks and own playlists ("My Mix" to start with).
 * While it runs, the device stand-in's "Deezer2" login checks the user and password against the
 * catalogue's users (the password as the app sends it, encrypted for the device).
 * Lists are paged by {@code offset}/{@code limit} (4 by default) with the next page's address.
 * The device's older Deezer ("Deezer") gets the same answers under its own paths (see olderPaths),
 * relative to the list address its device account hands out (BASE/library).
 */
public final class DeezerRoutes {
    public static final String BASE = "https://api.deezer.com/airable";
    private static final int PAGE = 4;
    /** The key the app shares with its devices for passwords (LogUtil's app key). */
    private static final String DEVICE_SECRET = "omnia-lpms-3f9c2a71d0e84b65";

    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();
    /** user -> playlist id -> [title, track ids...] */
    private final Map<String, Map<String, List<String>>> playlists = new LinkedHashMap<>();

    private DeezerRoutes() {
    }

    public static void register(MusicServicesStandIn standIn) {
        DeezerRoutes routes = new DeezerRoutes();
        standIn.route("deezer", "GET", "airable/.*", (s, r) -> routes.answer(s.service("deezer"), r));
        // the device plays a Deezer list by its page's address: it looks the page's tracks up
        DlnaStandIn.SEARCH_LOOKUPS.put("Deezer", (url, account) -> routes.queueTracks(standIn, url, account));
        DlnaStandIn.SEARCH_LOOKUPS.put("Deezer2", (url, account) -> routes.queueTracks(standIn, url, account));
        JsonArray users = standIn.service("deezer").getAsJsonArray("users");
        // the device's older Deezer ("Deezer"): its account gives the list address the app's paths are relative to
        DlnaStandIn.USER_INFOS.put("Deezer", (uuid, account) -> "{\"msg\":\"Auto_Define\",\"user_name\":\"" + account[0].replace("\"", "")
                + "\",\"access_token\":\"" + account[1] + "\",\"list_url\":\"" + BASE + "/library\"}");
        DlnaStandIn.LoginCheck check = (uuid, user, password) -> {
            // the app sends the password encrypted with the device's uuid and the app key
            String plain = com.j.k.f.LogUtil.decrypt(uuid, password, DEVICE_SECRET);
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (user.equals(str(o, "username")) && str(o, "password").equals(plain)) return true;
            }
            return false;
        };
        DlnaStandIn.LOGIN_CHECKS.put("Deezer2", check);
        DlnaStandIn.LOGIN_CHECKS.put("Deezer", check);
    }

    /** The tracks of the page at url (BASE/..., as an HTTP client resolves it), all of them, as the device's user sees them; queue track fields. */
    private List<Map<String, String>> queueTracks(MusicServicesStandIn standIn, String url, String[] account) {
        List<Map<String, String>> out = new ArrayList<>();
        if (url == null || !url.startsWith(BASE + "/")) return out;
        java.net.URI uri = java.net.URI.create(url).normalize();
        MusicServicesStandIn.Request r = new MusicServicesStandIn.Request();
        r.method = "GET";
        r.path = "airable" + uri.getPath().substring(java.net.URI.create(BASE).getPath().length());
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        r.query.put("offset", "0");
        r.query.put("limit", "1000");
        r.headers.put("authorization", "Bearer device");
        r.headers.put("x-deezer-user", account == null ? "device" : account[0]);
        MusicServicesStandIn.Response page = answer(standIn.service("deezer"), r);
        if (page.code != 200) return out;
        JsonObject content = com.google.gson.JsonParser.parseString(page.body).getAsJsonObject().getAsJsonObject("content");
        if (content == null) return out;
        for (JsonElement e : content.getAsJsonArray("entries")) {
            JsonObject o = e.getAsJsonObject();
            if (!"track".equals(str(o, "type"))) continue;
            Map<String, String> track = new LinkedHashMap<>();
            track.put("URL", str(o, "url"));
            track.put("Id", str(o, "id"));
            track.put("Source", "Deezer");
            track.put("Metadata", "<item><title>" + str(o, "title").replace("&", "&amp;").replace("<", "&lt;") + "</title></item>");
            out.add(track);
        }
        return out;
    }

    private synchronized MusicServicesStandIn.Response answer(JsonObject svc, MusicServicesStandIn.Request r) {
        String auth = r.headers.get("authorization");
        String user = r.headers.get("x-deezer-user");
        // Only checks that a Bearer token and a user name are present. Any non-empty token is
        // accepted and is never matched against the user, unlike the real service, which rejects a
        // token it did not issue.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7 || user == null || user.isEmpty()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("title", "Deezer");
            refused.addProperty("description", "Please log in to Deezer on your device.");
            return MusicServicesStandIn.Response.json(401, refused);
        }
        String[] seg = olderPaths(r.path.substring("airable/".length())).split("/");
        Set<String> favs = favorites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        Map<String, List<String>> own = playlists.computeIfAbsent(user, k -> {
            Map<String, List<String>> m = new LinkedHashMap<>();
            m.put("playlist-my1", new ArrayList<>(List.of("My Mix", "track1", "track2")));
            return m;
        });
        JsonArray entries = new JsonArray();
        String title = "Deezer";
        switch (seg[0]) {
            case "home":
                entries.add(entry("flow", "flow", "Flow", BASE + "/flow"));
                entries.add(entry("tracks", "folder", "Tracks", BASE + "/tracks"));
                entries.add(entry("albums", "folder", "Albums", BASE + "/albums"));
                entries.add(entry("artists", "folder", "Artists", BASE + "/artists"));
                entries.add(entry("playlists", "folder", "Playlists", BASE + "/playlists"));
                entries.add(entry("radios", "tabs", "Radios", BASE + "/radios"));
                entries.add(entry("library", "library", "My Library", BASE + "/me/library"));
                return page(title, entries, null, r);
            case "flow":
                for (JsonElement t : svc.getAsJsonArray("tracks")) entries.add(track(t.getAsJsonObject(), null));
                return page("Flow", entries, null, r);
            case "tracks":
                for (JsonElement t : svc.getAsJsonArray("tracks")) entries.add(track(t.getAsJsonObject(), null));
                return page("Tracks", entries, BASE + "/tracks", r);
            case "albums":
                for (JsonElement a : svc.getAsJsonArray("albums")) entries.add(album(a.getAsJsonObject()));
                return page("Albums", entries, BASE + "/albums", r);
            case "artists":
                for (JsonElement a : svc.getAsJsonArray("artists")) entries.add(artist(a.getAsJsonObject()));
                return page("Artists", entries, BASE + "/artists", r);
            case "playlists":
                for (JsonElement p : svc.getAsJsonArray("playlists")) {
                    JsonObject pl = p.getAsJsonObject();
                    entries.add(entry(str(pl, "id"), "playlist", str(pl, "title"), BASE + "/playlist/" + str(pl, "id")));
                }
                return page("Playlists", entries, BASE + "/playlists", r);
            case "radios":
                if (seg.length == 1) {
                    for (JsonElement st : svc.getAsJsonArray("stations")) {
                        JsonObject o = st.getAsJsonObject();
                        entries.add(entry("genre-" + str(o, "id"), "folder", str(o, "genre"), BASE + "/radios/" + str(o, "id")));
                    }
                    return page("Radios", entries, null, r);
                }
                JsonObject station = find(svc, "stations", seg[1]);
                if (station == null) return notFound(r);
                entries.add(entry(str(station, "id"), "radio", str(station, "title"), BASE + "/radio/" + str(station, "id")));
                return page(str(station, "genre"), entries, null, r);
            case "album": {
                JsonObject album = seg.length > 1 ? find(svc, "albums", seg[1]) : null;
                if (album == null) return notFound(r);
                for (JsonElement t : svc.getAsJsonArray("tracks")) {
                    if (seg[1].equals(str(t.getAsJsonObject(), "albumId"))) entries.add(track(t.getAsJsonObject(), null));
                }
                return page(str(album, "title"), entries, null, r);
            }
            case "artist": {
                JsonObject artist = seg.length > 1 ? find(svc, "artists", seg[1]) : null;
                if (artist == null) return notFound(r);
                if (seg.length == 2) {
                    JsonObject tracks = entry("tracks-" + seg[1], "section", "Top tracks", BASE + "/artist/" + seg[1] + "/tracks");
                    tracks.addProperty("contentTracks", true);
                    entries.add(tracks);
                    entries.add(entry("albums-" + seg[1], "section", "Albums", BASE + "/artist/" + seg[1] + "/albums"));
                    return page(str(artist, "name"), entries, null, r);
                }
                boolean tracks = seg[2].equals("tracks");
                for (JsonElement e : svc.getAsJsonArray(tracks ? "tracks" : "albums")) {
                    JsonObject o = e.getAsJsonObject();
                    if (seg[1].equals(str(o, "artistId"))) entries.add(tracks ? track(o, null) : album(o));
                }
                return page(tracks ? "Top tracks" : "Albums", entries, null, r);
            }
            case "playlist": {
                String id = seg.length > 1 ? seg[1] : "";
                List<String> mine = own.get(id);
                JsonObject pl = mine == null ? find(svc, "playlists", id) : null;
                if (mine == null && pl == null) return notFound(r);
                List<String> ids = new ArrayList<>();
                if (mine != null) {
                    ids.addAll(mine.subList(1, mine.size()));
                } else {
                    for (JsonElement t : pl.getAsJsonArray("trackIds")) ids.add(t.getAsString());
                }
                for (String tid : ids) {
                    JsonObject t = find(svc, "tracks", tid);
                    if (t != null) entries.add(track(t, mine != null ? id : null));
                }
                return page(mine != null ? mine.get(0) : str(pl, "title"), entries, null, r);
            }
            case "track": {
                JsonObject t = seg.length > 1 ? find(svc, "tracks", seg[1]) : null;
                if (t == null) return notFound(r);
                String playlist = r.param("playlist");
                JsonObject e = track(t, playlist);
                JsonArray actions = new JsonArray();
                boolean fav = favs.contains(seg[1]);
                actions.add(action(fav ? "favorite.remove" : "favorite.insert",
                        fav ? "Remove from favourites" : "Add to favourites",
                        BASE + "/actions/favorite/" + (fav ? "remove/" : "insert/") + seg[1], fav));
                actions.add(action("playlist.insert", "Add to playlist", BASE + "/actions/playlist/choose/" + seg[1], false));
                if (playlist != null && own.containsKey(playlist)) {
                    actions.add(action("playlist.remove", "Remove from playlist",
                            BASE + "/actions/playlist/" + playlist + "/remove/" + seg[1], false));
                }
                actions.add(action("artist", str(t, "artist"), BASE + "/artist/" + str(t, "artistId"), false));
                actions.add(action("album", str(t, "album"), BASE + "/album/" + str(t, "albumId"), false));
                e.add("actions", actions);
                entries.add(e);
                return page(str(t, "title"), entries, null, r);
            }
            case "actions":
                return action(svc, seg, favs, own, r);
            case "me":
                if (seg.length > 1 && seg[1].equals("library")) {
                    JsonObject f = entry("favorites", "folder", "Favourite tracks", BASE + "/me/favorites/tracks");
                    f.addProperty("collection", true);
                    entries.add(f);
                    for (Map.Entry<String, List<String>> p : own.entrySet()) {
                        JsonObject o = entry(p.getKey(), "playlist", p.getValue().get(0), BASE + "/playlist/" + p.getKey());
                        o.addProperty("collection", true);
                        entries.add(o);
                    }
                    return page("My Library", entries, null, r);
                }
                if (seg.length > 2 && seg[1].equals("favorites")) {
                    // only tracks are kept as favourites
                    for (String tid : seg[2].equals("tracks") ? favs : Set.<String>of()) {
                        JsonObject t = find(svc, "tracks", tid);
                        if (t != null) entries.add(track(t, null));
                    }
                    return page("Favourite tracks", entries, null, r);
                }
                return notFound(r);
            case "search": {
                String q = r.param("q") == null ? "" : r.param("q").toLowerCase(Locale.ROOT);
                String type = r.param("type") == null ? "" : r.param("type");
                if (type.isEmpty() || type.equals("track")) {
                    for (JsonElement t : svc.getAsJsonArray("tracks")) {
                        JsonObject o = t.getAsJsonObject();
                        if (matches(o, q, "title", "artist", "album")) entries.add(track(o, null));
                    }
                }
                if (type.isEmpty() || type.equals("album")) {
                    for (JsonElement a : svc.getAsJsonArray("albums")) {
                        if (matches(a.getAsJsonObject(), q, "title", "artist")) entries.add(album(a.getAsJsonObject()));
                    }
                }
                if (type.isEmpty() || type.equals("artist")) {
                    for (JsonElement a : svc.getAsJsonArray("artists")) {
                        if (matches(a.getAsJsonObject(), q, "name")) entries.add(artist(a.getAsJsonObject()));
                    }
                }
                return page("Search", entries, BASE + "/search?q=" + q + "&type=" + type, r);
            }
            default:
                return notFound(r);
        }
    }

    /**
     * The older Deezer's paths ("Deezer", relative to its list address BASE/library) as these:
     * library, id/deezer/<kind>/<id>, actions/deezer/track/<id>/favorites/insert|remove and
     * actions/deezer/track/<id>/playlist/choose/insert.
     */
    private static String olderPaths(String path) {
        return path.replaceFirst("^library$", "me/library")
                .replaceFirst("^id/deezer/(\\w+)/", "$1/")
                .replaceFirst("^actions/deezer/track/([^/]+)/favorites/(insert|remove)$", "actions/favorite/$2/$1")
                .replaceFirst("^actions/deezer/track/([^/]+)/playlist/choose/insert$", "actions/playlist/choose/$1");
    }

    /** favorite/insert|remove/<track>, playlist/choose/<track>, playlist/<pl>/insert|remove/<track> */
    private MusicServicesStandIn.Response action(JsonObject svc, String[] seg, Set<String> favs,
                                                 Map<String, List<String>> own, MusicServicesStandIn.Request r) {
        String trackId = seg[seg.length - 1];
        if (seg.length < 4 || find(svc, "tracks", trackId) == null) return notFound(r);
        JsonObject done = new JsonObject();
        if (seg[1].equals("favorite")) {
            if (seg[2].equals("insert")) favs.add(trackId); else favs.remove(trackId);
            done.addProperty("title", "Favourites");
            done.addProperty("description", seg[2].equals("insert") ? "Added to favourites" : "Removed from favourites");
            return MusicServicesStandIn.Response.json(200, done);
        }
        if (seg[2].equals("choose")) {
            JsonArray entries = new JsonArray();
            for (Map.Entry<String, List<String>> p : own.entrySet()) {
                entries.add(entry(p.getKey(), "folder", p.getValue().get(0),
                        BASE + "/actions/playlist/" + p.getKey() + "/insert/" + trackId));
            }
            return page("Add to playlist", entries, null, r);
        }
        List<String> pl = own.get(seg[2]);
        if (pl == null || seg.length < 5) return notFound(r);
        if (seg[3].equals("insert")) {
            if (!pl.subList(1, pl.size()).contains(trackId)) pl.add(trackId);
            JsonArray entries = new JsonArray();
            for (String tid : pl.subList(1, pl.size())) entries.add(track(find(svc, "tracks", tid), seg[2]));
            return page(pl.get(0), entries, null, r);
        }
        pl.remove(trackId);
        done.addProperty("title", pl.get(0));
        done.addProperty("description", "Removed from playlist");
        return MusicServicesStandIn.Response.json(200, done);
    }

    private static MusicServicesStandIn.Response page(String title, JsonArray all, String pagedUrl,
                                                      MusicServicesStandIn.Request r) {
        JsonArray entries = all;
        String next = "";
        if (pagedUrl != null) {
            int offset = intParam(r.param("offset"), 0);
            int limit = intParam(r.param("limit"), PAGE);
            entries = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + limit; i++) entries.add(all.get(i));
            if (offset + limit < all.size()) {
                next = pagedUrl + (pagedUrl.contains("?") ? "&" : "?") + "offset=" + (offset + limit) + "&limit=" + limit;
            }
        }
        JsonObject content = new JsonObject();
        content.add("entries", entries);
        content.addProperty("next", next);
        JsonObject out = new JsonObject();
        out.addProperty("title", title);
        out.add("content", content);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static MusicServicesStandIn.Response notFound(MusicServicesStandIn.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("title", "Deezer");
        o.addProperty("description", "Not found: " + r.path);
        return MusicServicesStandIn.Response.json(404, o);
    }

    private static JsonObject entry(String id, String type, String title, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("url", url);
        return o;
    }

    private static JsonObject track(JsonObject t, String playlist) {
        JsonObject o = entry(str(t, "id"), "track", str(t, "title"),
                BASE + "/track/" + str(t, "id") + (playlist != null ? "?playlist=" + playlist : ""));
        o.addProperty("artist", str(t, "artist"));
        o.addProperty("artistId", str(t, "artistId"));
        o.addProperty("album", str(t, "album"));
        o.addProperty("albumId", str(t, "albumId"));
        o.addProperty("duration", t.get("duration").getAsLong());
        // a listed track links its artist and album (its own page adds the other actions)
        JsonArray links = new JsonArray();
        links.add(action("artist", str(t, "artist"), BASE + "/artist/" + str(t, "artistId"), false));
        links.add(action("album", str(t, "album"), BASE + "/album/" + str(t, "albumId"), false));
        o.add("actions", links);
        return o;
    }

    private static JsonObject album(JsonObject a) {
        JsonObject o = entry(str(a, "id"), "album", str(a, "title"), BASE + "/album/" + str(a, "id"));
        o.addProperty("artist", str(a, "artist"));
        o.addProperty("image", str(a, "image"));
        return o;
    }

    private static JsonObject artist(JsonObject a) {
        JsonObject o = entry(str(a, "id"), "artist", str(a, "name"), BASE + "/artist/" + str(a, "id"));
        o.addProperty("image", str(a, "image"));
        return o;
    }

    private static JsonObject action(String id, String title, String url, boolean status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("url", url);
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject find(JsonObject svc, String kind, String id) {
        for (JsonElement e : svc.getAsJsonArray(kind)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean matches(JsonObject o, String q, String... fields) {
        for (String f : fields) {
            if (str(o, f) != null && str(o, f).toLowerCase(Locale.ROOT).contains(q)) return true;
        }
        return false;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
