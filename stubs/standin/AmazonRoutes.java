/*
 * Registers the handlers of one AmazonRoutes instance on a MusicServicesStandIn, so the codes,
 * refresh tokens, token issue times and ratings kept in its maps are shared by all of its routes;
 * a code from a sign-in must be traded at the token endpoint before the music paths accept the
 * access token it returns, and each navigation answer is built up in a Doc and sent by its answer
 * method.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * STAND-IN for Amazon Music's own paths, served by {@link MusicServicesStandIn} over its "amazon"
 * catalogue. Not part of the app.
 *
 * <ul>
 * <li>Login with Amazon: {@code GET ap/oa?redirect_uri=} a sign-in form; {@code POST ap/signin}
 * (email, password, redirect_uri): for a catalogue user a page going on to
 * {@code redirect_uri?code=...} (link {@code id="callback"}), else the form again;
 * {@code POST auth/o2/token} (authorization_code with code, or refresh_token):
 * {@code {access_token, refresh_token, expires_in}} (an access token lasts {@value #TOKEN_SECONDS}
 * seconds: the music paths answer 401 after that); {@code GET user/profile} (token):
 * {@code {user_id, name, email}}.</li>
 * <li>Amazon Music (token, else 401): navigation answers ({@code result}, {@code
 * navigationNodeDescriptions}, {@code navigationNodeSummaries}, {@code itemDescriptions},
 * {@code playables}, {@code trackInstances}, {@code trackDefinitions}) for the root, {@code
 * playlists|albums|artists|stations[/<id>]} (pages of {@value #PAGE}, next {@code ?offset=N}),
 * {@code search?keywords=} (sections as nodes of the same answer), {@code library[/<kind>]} (the
 * user's library: the catalogue user's {@code library} ids, then the favourites added; its
 * genres list their stations), {@code tracks/<id>} (a fresh stream), {@code tracks/<id>/context} (the
 * track with its artist and album), {@code GET|POST tracks/<id>/rating} (thumbs; the tracks of a
 * station page carry that link as their {@code ratingURI}). An album marked
 * {@code unlimitedOnly} answers 409 with an upsell report. Answers carry
 * {@code Cache-Control: max-age=300}. Stream links in lists expire in two minutes, those of
 * {@code tracks/<id>} in an hour.</li>
 * </ul>
 */
public class AmazonRoutes {
    private static final String SERVICE = "amazon";
    private static final String ROOT = "https://music-api.amazon.com/";
    private static final int PAGE = 2;
    /** How long a token from the token endpoint lasts: short, so that its renewal can be walked. */
    private static final int TOKEN_SECONDS = 120;

    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** access token -> when it was handed out (ms) */
    private final Map<String, Long> issued = new LinkedHashMap<>();
    /** user + track id -> "UP" / "DOWN" */
    private final Map<String, String> ratings = new LinkedHashMap<>();

    public static void register(MusicServicesStandIn standIn) {
        AmazonRoutes routes = new AmazonRoutes();
        standIn.route(SERVICE, null, "ap/(oa|signin)", routes::signIn);
        standIn.route(SERVICE, "POST", "auth/o2/token", routes::token);
        standIn.route(SERVICE, "GET", "user/profile", routes::profile);
        standIn.route(SERVICE, null, "|search|library(/.*)?|(playlists|albums|artists|stations|tracks)(/.*)?", routes::music);
    }

    private MusicServicesStandIn.Response signIn(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String redirect = r.param("redirect_uri") == null ? "" : r.param("redirect_uri");
        if (r.method.equals("POST")) {
            JsonObject user = user(standIn, r.param("email"));
            if (user != null && user.get("password").getAsString().equals(r.param("password"))) {
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, user.get("username").getAsString());
                String target = redirect + "?code=" + code;
                return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8",
                        "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"/></head>"
                                + "<body><a id=\"callback\" href=\"" + target + "\">Continue</a></body></html>");
            }
        }
        String html = "<html><body><h1>Amazon sign-in (stand-in)</h1><form method=\"post\" action=\"signin\">"
                + "<input name=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8", html);
    }

    private MusicServicesStandIn.Response token(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String user;
        if ("refresh_token".equals(r.param("grant_type"))) {
            user = refreshTokens.get(String.valueOf(r.param("refresh_token")));
        } else {
            user = codes.remove(String.valueOf(r.param("code")));
        }
        if (user == null) {
            return MusicServicesStandIn.Response.json(400, error("invalid_grant"));
        }
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, user);
        JsonObject out = new JsonObject();
        String access = standIn.signIn(SERVICE, user);
        issued.put(access, System.currentTimeMillis());
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        out.addProperty("token_type", "bearer");
        // Access tokens expire after 120 seconds here; real Login with Amazon access tokens last
        // an hour and report an expires_in of 3600.
        out.addProperty("expires_in", TOKEN_SECONDS);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private MusicServicesStandIn.Response profile(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        JsonObject user = r.user == null ? null : user(standIn, r.user);
        if (user == null) {
            return MusicServicesStandIn.Response.json(401, error("invalid or missing token"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("user_id", "amzn1.account." + Math.abs(r.user.toLowerCase(Locale.ROOT).hashCode()));
        out.addProperty("name", user.get("name").getAsString());
        out.addProperty("email", r.user);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private MusicServicesStandIn.Response music(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        if (r.user == null || expired(r)) {
            return MusicServicesStandIn.Response.json(401, error("invalid or missing token"));
        }
        JsonObject svc = standIn.service(SERVICE);
        String[] seg = r.path.isEmpty() ? new String[0] : r.path.split("/");
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        if (seg.length == 0) {
            Doc doc = new Doc("root", "Amazon Music", "");
            doc.child("playlists", "Playlists", "", 0, "playlists/");
            doc.child("albums", "Albums", "", 0, "albums/");
            doc.child("artists", "Artists", "", 0, "artists/");
            doc.child("stations", "Stations", "", 0, "stations/");
            doc.child("library", "My Music", "", 0, "library/");
            return doc.answer(null);
        }
        String kind = seg[0];
        if (kind.equals("search")) {
            return search(svc, String.valueOf(r.param("keywords")));
        }
        if (kind.equals("library")) {
            if (seg.length == 1) {
                Doc doc = new Doc("library", "My Music", "");
                for (String k : new String[]{"playlists", "albums", "artists", "tracks", "genres"}) {
                    doc.child("library_" + k, capital(k), "", 0, "library/" + k + "/");
                }
                return doc.answer(null);
            }
            JsonArray all = new JsonArray();
            List<String> ids = new ArrayList<>();
            JsonObject user = user(standIn, r.user);
            if (user != null && user.has("library") && user.getAsJsonObject("library").has(seg[1])) {
                for (JsonElement e : user.getAsJsonObject("library").getAsJsonArray(seg[1])) ids.add(e.getAsString());
            }
            for (String id : standIn.favorites(SERVICE, r.user, seg[1])) {
                if (!ids.contains(id)) ids.add(id);
            }
            // a genre of the library lists the stations of that genre
            boolean genres = seg[1].equals("genres");
            for (String id : ids) {
                if (genres) {
                    for (JsonElement e : svc.getAsJsonArray("stations")) {
                        if (id.equals(str(e.getAsJsonObject(), "genre"))) all.add(e);
                    }
                    continue;
                }
                JsonObject o = find(svc, seg[1], id);
                if (o != null) all.add(o);
            }
            return listing(svc, "library_" + seg[1], capital(seg[1]), genres ? "stations" : seg[1], all, offset);
        }
        if (seg.length == 1) {
            return listing(svc, kind, capital(kind), kind, svc.getAsJsonArray(kind), offset);
        }
        JsonObject item = find(svc, kind, seg[1]);
        if (item == null) {
            return MusicServicesStandIn.Response.json(404, error("no " + kind + " " + seg[1]));
        }
        if (kind.equals("tracks")) {
            if (seg.length > 2 && seg[2].equals("rating")) {
                return rating(r, seg[1]);
            }
            if (seg.length > 2 && seg[2].equals("context")) {
                Doc doc = new Doc("context_" + seg[1], str(item, "title"), "");
                doc.track(svc, item, 120, ratings.get(r.user + "\n" + seg[1]));
                return doc.answer(null);
            }
            Doc doc = new Doc("ti_" + seg[1], str(item, "title"), "");
            doc.instance(item, 3600);
            return doc.answer(null);
        }
        if (item.has("unlimitedOnly") && item.get("unlimitedOnly").getAsBoolean()) {
            JsonObject report = new JsonObject();
            report.addProperty("brief", "Amazon Music Unlimited");
            report.addProperty("explanation", "\"" + str(item, "title") + "\" needs Amazon Music Unlimited.");
            JsonArray options = new JsonArray();
            JsonObject option = new JsonObject();
            option.addProperty("label", "Learn more");
            option.addProperty("uri", "https://www.amazon.com/music/unlimited");
            options.add(option);
            report.add("options", options);
            JsonObject reports = new JsonObject();
            reports.add("upsell_banner", report);
            JsonObject out = new JsonObject();
            out.add("generalErrorReports", reports);
            return MusicServicesStandIn.Response.json(409, out);
        }
        JsonArray tracks = new JsonArray();
        if (kind.equals("artists")) {
            for (JsonElement e : svc.getAsJsonArray("albums")) {
                if (seg[1].equals(str(e.getAsJsonObject(), "artistId"))) tracks.add(e);
            }
            return listing(svc, kind + "_" + seg[1], str(item, "name"), "albums", tracks, offset);
        }
        for (JsonElement e : svc.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            boolean in = kind.equals("albums") ? seg[1].equals(str(t, "albumId"))
                    : kind.equals("playlists") ? contains(item.getAsJsonArray("trackIds"), str(t, "id"))
                    : kind.equals("stations") && str(item, "genre").equals(genreOf(svc, t));
            if (in) tracks.add(t);
        }
        return listing(svc, kind + "_" + seg[1], title(item), "tracks", tracks, offset);
    }

    private MusicServicesStandIn.Response rating(MusicServicesStandIn.Request r, String trackId) {
        if (r.method.equals("POST")) {
            JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            ratings.put(r.user + "\n" + trackId, str(body, "thumbRating"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("thumbRating", ratings.getOrDefault(r.user + "\n" + trackId, ""));
        return MusicServicesStandIn.Response.json(200, out);
    }

    /** A page of one kind's items: nodes that open their own pages, or tracks. */
    private MusicServicesStandIn.Response listing(JsonObject svc, String node, String title, String kind,
                                                 JsonArray all, int offset) {
        Doc doc = new Doc(node, title, "");
        for (int i = offset; i < Math.min(all.size(), offset + PAGE); i++) {
            doc.entry(svc, kind, all.get(i).getAsJsonObject());
        }
        String next = offset + PAGE < all.size() ? "?offset=" + (offset + PAGE) : "";
        return doc.answer(next);
    }

    /** The search answer: one "Amazon Music" entry whose sections are nodes of the same answer. */
    private MusicServicesStandIn.Response search(JsonObject svc, String keywords) {
        String q = keywords.toLowerCase(Locale.ROOT);
        Doc doc = new Doc("search", "Search", "");
        doc.localItem("amazon_music", "Amazon Music", "amazon_music_desc");
        List<String> sections = new ArrayList<>();
        String[][] kinds = {{"albums", "catalog_albums_search_desc", "Albums"},
                {"stations", "catalog_stations_search_desc", "Stations"},
                {"artists", "catalog_artists_search_desc", "Artists"},
                {"playlists", "catalog_playlists_search_desc", "Playlists"},
                {"tracks", "catalog_tracks_search_desc", "Songs"}};
        for (String[] k : kinds) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : svc.getAsJsonArray(k[0])) {
                JsonObject o = e.getAsJsonObject();
                String text = (title(o) + " " + str(o, "artist") + " " + str(o, "genre")).toLowerCase(Locale.ROOT);
                if (text.contains(q)) ids.add(doc.entry(svc, k[0], o));
            }
            if (!ids.isEmpty()) {
                doc.node(k[1], k[2], "", ids, "");
                sections.add(doc.localItem(k[0] + "_section", k[2], k[1]));
            }
        }
        doc.node("amazon_music_desc", "Amazon Music", "", sections, "");
        doc.nodeItems.clear();
        doc.nodeItems.add("#amazon_music");
        return doc.answer("");
    }

    /** One navigation answer being built. */
    private class Doc {
        final JsonObject root = new JsonObject();
        final JsonObject descriptions = new JsonObject();
        final JsonObject summaries = new JsonObject();
        final JsonObject items = new JsonObject();
        final JsonObject playables = new JsonObject();
        final JsonObject instances = new JsonObject();
        final JsonObject definitions = new JsonObject();
        final List<String> nodeItems = new ArrayList<>();
        final String node;
        final String title;
        final String image;

        Doc(String node, String title, String image) {
            this.node = node;
            this.title = title;
            this.image = image;
            root.addProperty("result", "#" + node);
        }

        /** A node of this answer. */
        void node(String id, String title, String image, List<String> itemIds, String next) {
            JsonObject summary = new JsonObject();
            summary.addProperty("title", title);
            summary.addProperty("image", image);
            summaries.add(id + "_summary", summary);
            JsonObject description = new JsonObject();
            description.addProperty("summary", "#" + id + "_summary");
            JsonArray list = new JsonArray();
            for (String itemId : itemIds) list.add(itemId);
            description.add("itemDescriptions", list);
            description.addProperty("next", next == null ? "" : next);
            descriptions.add(id, description);
        }

        /** An entry opening another page (path below the root). */
        String child(String id, String label, String second, int type, String path) {
            JsonObject summary = new JsonObject();
            summary.addProperty("title", label);
            summary.addProperty("result", path);
            summaries.add(id + "_s", summary);
            JsonObject item = new JsonObject();
            item.addProperty("itemLabel", label);
            item.addProperty("secondaryText", second);
            item.addProperty("itemType", type);
            item.addProperty("navigationNodeSummary", "#" + id + "_s");
            items.add(id, item);
            nodeItems.add("#" + id);
            return "#" + id;
        }

        /** An entry opening a node of this same answer. */
        String localItem(String id, String label, String localNode) {
            JsonObject summary = new JsonObject();
            summary.addProperty("title", label);
            summary.addProperty("description", "#" + localNode);
            summaries.add(id + "_s", summary);
            JsonObject item = new JsonObject();
            item.addProperty("itemLabel", label);
            item.addProperty("navigationNodeSummary", "#" + id + "_s");
            items.add(id, item);
            return "#" + id;
        }

        /** A catalogue item as an entry: a track plays, anything else opens its page. */
        String entry(JsonObject svc, String kind, JsonObject o) {
            if (kind.equals("tracks")) {
                return track(svc, o, 120, null);
            }
            int type = kind.equals("playlists") ? 1 : kind.equals("albums") ? 2 : kind.equals("artists") ? 3 : 4;
            String id = kind + "_" + str(o, "id");
            String ref = child(id, title(o), str(o, "artist"), type, kind + "/" + str(o, "id") + "/");
            items.getAsJsonObject(id).addProperty("image", str(o, "image"));
            return ref;
        }

        String track(JsonObject svc, JsonObject t, int expiresIn, String rating) {
            String id = str(t, "id");
            JsonObject item = new JsonObject();
            item.addProperty("itemLabel", str(t, "title"));
            item.addProperty("secondaryText", str(t, "artist"));
            item.addProperty("itemType", 5);
            item.addProperty("explicit", t.has("explicit") && t.get("explicit").getAsBoolean());
            item.addProperty("playable", "#p_" + id);
            items.add(id, item);
            JsonObject playable = new JsonObject();
            playable.addProperty("trackInstance", "#ti_" + id);
            playable.addProperty("trackUri", "tracks/" + id + "/");
            playable.addProperty("artist", str(t, "artist"));
            playable.addProperty("artistId", "artists/" + str(t, "artistId"));
            playable.addProperty("album", str(t, "album"));
            playable.addProperty("albumId", "albums/" + str(t, "albumId"));
            playable.addProperty("duration", t.get("duration").getAsInt());
            if (node.startsWith("stations_")) {
                // a station's tracks are rated (thumbs), as Amazon's station tracks are
                playable.addProperty("ratingURI", ROOT + "tracks/" + id + "/rating/");
            }
            playable.addProperty("thumbRating", rating == null ? "" : rating);
            playables.add("p_" + id, playable);
            instance(t, expiresIn);
            nodeItems.add("#" + id);
            return "#" + id;
        }

        /** The track's instance and definition: its stream, valid for expiresIn seconds. */
        void instance(JsonObject t, int expiresIn) {
            String id = str(t, "id");
            JsonObject instance = new JsonObject();
            instance.addProperty("trackDefinition", "#td_" + id);
            instance.addProperty("playbackEventCollector", ROOT + "events/");
            instances.add("ti_" + id, instance);
            JsonObject audio = new JsonObject();
            audio.addProperty("uri", str(t, "url") + "?token=" + UUID.randomUUID().toString().substring(0, 8));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            audio.addProperty("expires", format.format(new Date(System.currentTimeMillis() + expiresIn * 1000L)));
            JsonObject headers = new JsonObject();
            headers.addProperty("x-amz-stream", "standin");
            audio.add("headers", headers);
            JsonObject definition = new JsonObject();
            definition.add("audio", audio);
            definitions.add("td_" + id, definition);
        }

        MusicServicesStandIn.Response answer(String next) {
            if (!descriptions.has(node) && !root.get("result").getAsString().startsWith("#ti_")) {
                node(node, title, image, nodeItems, next);
            }
            root.add("navigationNodeDescriptions", descriptions);
            root.add("navigationNodeSummaries", summaries);
            root.add("itemDescriptions", items);
            root.add("playables", playables);
            root.add("trackInstances", instances);
            root.add("trackDefinitions", definitions);
            MusicServicesStandIn.Response response = MusicServicesStandIn.Response.json(200, root);
            response.headers.put("Cache-Control", "max-age=300");
            return response;
        }
    }

    /** The request's token came from the token endpoint longer ago than it lasts. */
    private boolean expired(MusicServicesStandIn.Request r) {
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase("Authorization")) {
                Long at = issued.get(h.getValue().replaceFirst("(?i)^Bearer\\s+", ""));
                return at != null && System.currentTimeMillis() - at > TOKEN_SECONDS * 1000L;
            }
        }
        return false;
    }

    private static JsonObject user(MusicServicesStandIn standIn, String name) {
        for (JsonElement u : standIn.service(SERVICE).getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(String.valueOf(name))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonObject svc, String kind, String id) {
        if (!svc.has(kind)) return null;
        for (JsonElement e : svc.getAsJsonArray(kind)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String genreOf(JsonObject svc, JsonObject track) {
        JsonObject artist = find(svc, "artists", str(track, "artistId"));
        return artist == null ? "" : str(artist, "genre");
    }

    private static boolean contains(JsonArray ids, String id) {
        if (ids == null) return false;
        for (JsonElement e : ids) if (e.getAsString().equals(id)) return true;
        return false;
    }

    private static String title(JsonObject o) {
        return o.has("title") ? str(o, "title") : str(o, "name");
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }
}
