package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Napster's own API paths (api.napster.com / api.rhapsody.com), served by
 * {@link MusicServicesStandIn} over its "napster" catalogue, and the device's Napster sign-in
 * check (the device signs in to "Rhapsody" with a catalogue user). Not part of the app.
 *
 * <ul>
 * <li>{@code GET v2.2/albums/staffpicks?limit=&offset=}: {@code {albums:[{id,name,artistName,image}]}},
 * the catalogue's albums, paged.</li>
 * <li>{@code GET v2.2/albums/new?limit=&offset=}, {@code GET v2.2/genres/<genre>/albums/new?limit=}: the
 * same, newest first (of the artists of that genre).</li>
 * <li>{@code GET v2.2/albums/<id>/tracks}: {@code {tracks:[{id,name,artistName,albumName,albumId,playbackSeconds,previewURL}]}}.</li>
 * </ul>
 */
public class NapsterRoutes {
    private static final String SERVICE = "napster";

    public static void register(MusicServicesStandIn standIn) {
        JsonArray users = standIn.service(SERVICE).getAsJsonArray("users");
        DlnaStandIn.LoginCheck check = (uuid, user, password) -> {
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (o.get("username").getAsString().equalsIgnoreCase(user) && o.get("password").getAsString().equals(password)) {
                    return true;
                }
            }
            return false;
        };
        DlnaStandIn.LOGIN_CHECKS.put("Rhapsody", check);
        standIn.route(SERVICE, "GET", "v2\\.2/albums/new", (s, r) -> albums(s, r, null));
        standIn.route(SERVICE, "GET", "v2\\.2/genres/[^/]+/albums/new", (s, r) -> albums(s, r, r.path.split("/")[2]));
        standIn.route(SERVICE, "GET", "v2\\.2/albums/staffpicks", (s, r) -> {
            JsonArray all = s.service(SERVICE).getAsJsonArray("albums");
            int offset = intParam(r.param("offset"), 0);
            int limit = intParam(r.param("limit"), 20);
            JsonArray albums = new JsonArray();
            for (int i = offset; i < all.size() && albums.size() < limit; i++) {
                JsonObject a = all.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", a.get("id"));
                o.add("name", a.get("title"));
                o.add("artistName", a.get("artist"));
                o.add("image", a.get("image"));
                albums.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("albums", albums);
            return MusicServicesStandIn.Response.json(200, out);
        });
        standIn.route(SERVICE, "GET", "v2\\.2/albums/[^/]+/tracks", NapsterRoutes::albumTracks);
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
        int offset = intParam(r.param("offset"), 0);
        int limit = intParam(r.param("limit"), 20);
        JsonArray albums = new JsonArray();
        for (int i = offset; i < all.size() && albums.size() < limit; i++) {
            JsonObject a = all.get(i);
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.add("name", a.get("title"));
            o.add("artistName", a.get("artist"));
            o.add("image", a.get("image"));
            albums.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("albums", albums);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static String genreOf(MusicServicesStandIn s, String artistId) {
        for (JsonElement e : s.service(SERVICE).getAsJsonArray("artists")) {
            if (artistId.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("genre").getAsString();
            }
        }
        return "";
    }

    private static MusicServicesStandIn.Response albumTracks(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        String albumId = r.path.split("/")[2];
        JsonArray tracks = new JsonArray();
        for (JsonElement e : s.service(SERVICE).getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if (!albumId.equals(t.get("albumId").getAsString())) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("id", t.get("id"));
            o.add("name", t.get("title"));
            o.add("artistName", t.get("artist"));
            o.add("albumName", t.get("album"));
            o.add("albumId", t.get("albumId"));
            o.add("playbackSeconds", t.get("duration"));
            o.add("previewURL", t.get("url"));
            tracks.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("tracks", tracks);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
