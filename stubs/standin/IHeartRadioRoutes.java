package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for iHeartRadio's own API paths (api.iheart.com), served by {@link MusicServicesStandIn}
 * over its "iheartradio" catalogue (its stations are the live stations, its artists and tracks the
 * seeds of custom stations). Not part of the app. The device signs in to iHeartRadio as a user of the
 * catalogue (its LoginSource, {@link DlnaStandIn}, refuses any other); the app then calls these paths as the device's user (headers
 * {@code X-User-Id}, the profile id, and {@code X-Session-Id}, the device's token).
 *
 * <ul>
 * <li>{@code GET api/v2/content/liveStations?limit=&offset=}, {@code GET api/v2/content/liveStations/<id>}:
 * {@code {hits:[{id,name,description,logo,streamUrl}], total}};</li>
 * <li>with the user's headers, below {@code api/v2/profiles/<profileId>/} (another profile or no
 * session: 401): {@code GET favorites?limit=&offset=} ({@code {hits:[{id,stationType,name,description,
 * seedType,seedId,featuredStationId,talkShowId,logo,streamUrl}], total}}), {@code POST|DELETE
 * favorites/<LR|CR|CT>/<id>} (an unknown live or custom station: 404; deleting one not there:
 * 404), {@code POST stations/custom?seedId=} (an artist or a track of the catalogue; the body is
 * the new custom station's id), {@code POST stations/featured?featuredStationId=} (the body is the
 * user's custom station of that featured station).</li>
 * </ul>
 */
public class IHeartRadioRoutes {
    private static final String SERVICE = "iheartradio";
    private static final String BASE = "api/v2/";

    /** profile -> its favourites (type:id -> station) and its custom stations (id -> station). */
    private static final Map<String, Map<String, JsonObject>> FAVORITES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JsonObject>> CUSTOM = new ConcurrentHashMap<>();

    public static void register(MusicServicesStandIn standIn) {
        FAVORITES.clear();
        CUSTOM.clear();
        // the device signs in to iHeartRadio only as a user of the catalogue
        DlnaStandIn.LOGIN_CHECKS.put("iHeartRadio", (deviceUuid, userName, password) -> {
            for (JsonElement u : standIn.service(SERVICE).getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("username").getAsString().equalsIgnoreCase(userName)
                        && user.get("password").getAsString().equals(password)) {
                    return true;
                }
            }
            return false;
        });
        standIn.route(SERVICE, "GET", BASE + "content/liveStations", (s, r) -> {
            JsonArray all = liveStations(s);
            int offset = intParam(r.param("offset"), 0);
            int limit = intParam(r.param("limit"), 20);
            JsonArray hits = new JsonArray();
            for (int i = offset; i < all.size() && hits.size() < limit; i++) {
                hits.add(all.get(i));
            }
            return hits(hits, all.size());
        });
        standIn.route(SERVICE, "GET", BASE + "content/liveStations/[^/]+", (s, r) -> {
            JsonObject station = liveStation(s, r.path.substring(r.path.lastIndexOf('/') + 1));
            JsonArray hits = new JsonArray();
            if (station != null) {
                hits.add(station);
            }
            return hits(hits, hits.size());
        });
        standIn.route(SERVICE, "GET", BASE + "profiles/[^/]+/favorites", (s, r) -> {
            String profile = profile(r);
            if (profile == null) return unauthorized();
            List<JsonObject> all = new ArrayList<>(favorites(profile).values());
            int offset = intParam(r.param("offset"), 0);
            int limit = intParam(r.param("limit"), 100);
            JsonArray hits = new JsonArray();
            for (int i = offset; i < all.size() && hits.size() < limit; i++) {
                hits.add(all.get(i));
            }
            return hits(hits, all.size());
        });
        standIn.route(SERVICE, "POST", BASE + "profiles/[^/]+/favorites/(LR|CR|CT)/[^/]+", (s, r) -> {
            String profile = profile(r);
            if (profile == null) return unauthorized();
            String[] parts = r.path.split("/");
            String type = parts[parts.length - 2];
            String id = parts[parts.length - 1];
            JsonObject station;
            if ("LR".equals(type)) {
                JsonObject live = liveStation(s, id);
                if (live == null) return notFound();
                station = live.deepCopy();
            } else if ("CR".equals(type)) {
                JsonObject custom = custom(profile).get(id);
                if (custom == null) return notFound();
                station = custom.deepCopy();
            } else {
                station = new JsonObject();
                station.addProperty("id", id);
                station.addProperty("talkShowId", id);
                station.addProperty("name", id);
            }
            station.addProperty("stationType", type);
            favorites(profile).put(type + ":" + id, station);
            return MusicServicesStandIn.Response.json(200, "{}");
        });
        standIn.route(SERVICE, "DELETE", BASE + "profiles/[^/]+/favorites/(LR|CR|CT)/[^/]+", (s, r) -> {
            String profile = profile(r);
            if (profile == null) return unauthorized();
            String[] parts = r.path.split("/");
            if (favorites(profile).remove(parts[parts.length - 2] + ":" + parts[parts.length - 1]) == null) {
                return notFound();
            }
            return MusicServicesStandIn.Response.json(200, "{}");
        });
        standIn.route(SERVICE, "POST", BASE + "profiles/[^/]+/stations/custom", (s, r) -> {
            String profile = profile(r);
            if (profile == null) return unauthorized();
            String seedId = r.param("seedId");
            JsonObject seed = find(s, "artists", seedId);
            String seedType = "ARTIST";
            if (seed == null) {
                seed = find(s, "tracks", seedId);
                seedType = "TRACK";
            }
            if (seed == null) return notFound();
            JsonObject station = new JsonObject();
            station.addProperty("id", "cr-" + seedId);
            station.addProperty("seedType", seedType);
            station.addProperty("seedId", seedId);
            station.addProperty("name", (seed.has("name") ? seed.get("name") : seed.get("title")).getAsString() + " Radio");
            station.addProperty("description", "Custom station");
            custom(profile).put("cr-" + seedId, station);
            return new MusicServicesStandIn.Response(200, "text/plain; charset=utf-8", "cr-" + seedId);
        });
        standIn.route(SERVICE, "POST", BASE + "profiles/[^/]+/stations/featured", (s, r) -> {
            String profile = profile(r);
            if (profile == null) return unauthorized();
            String featuredId = r.param("featuredStationId");
            if (featuredId == null || featuredId.isEmpty()) return notFound();
            JsonObject station = new JsonObject();
            station.addProperty("id", "cr-mood-" + featuredId);
            station.addProperty("seedType", "MOOD");
            station.addProperty("featuredStationId", featuredId);
            station.addProperty("name", featuredId);
            station.addProperty("description", "Featured station");
            custom(profile).put("cr-mood-" + featuredId, station);
            return new MusicServicesStandIn.Response(200, "text/plain; charset=utf-8", "cr-mood-" + featuredId);
        });
    }

    /** The request's profile: the path's, when the headers name it and bring a session; else null. */
    private static String profile(MusicServicesStandIn.Request r) {
        String profile = r.path.split("/")[3];
        String user = r.headers.get("x-user-id");
        String session = r.headers.get("x-session-id");
        if (!profile.equals(user) || session == null || session.isEmpty()) {
            return null;
        }
        return profile;
    }

    private static Map<String, JsonObject> favorites(String profile) {
        return FAVORITES.computeIfAbsent(profile, p -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static Map<String, JsonObject> custom(String profile) {
        return CUSTOM.computeIfAbsent(profile, p -> new ConcurrentHashMap<>());
    }

    /** The catalogue's stations as live stations. */
    private static JsonArray liveStations(MusicServicesStandIn s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.service(SERVICE).getAsJsonArray("stations")) {
            JsonObject st = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", st.get("id"));
            o.add("name", st.get("title"));
            o.addProperty("description", st.get("genre").getAsString() + " radio");
            o.addProperty("logo", "");
            o.add("streamUrl", st.get("url"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject liveStation(MusicServicesStandIn s, String id) {
        for (JsonElement e : liveStations(s)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(MusicServicesStandIn s, String kind, String id) {
        for (JsonElement e : s.service(SERVICE).getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static MusicServicesStandIn.Response hits(JsonArray hits, int total) {
        JsonObject out = new JsonObject();
        out.add("hits", hits);
        out.addProperty("total", total);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static MusicServicesStandIn.Response unauthorized() {
        return MusicServicesStandIn.Response.json(401, "{\"error\":\"unauthorized\"}");
    }

    private static MusicServicesStandIn.Response notFound() {
        return MusicServicesStandIn.Response.json(404, "{\"error\":\"not found\"}");
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
