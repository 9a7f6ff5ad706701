package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for Calm Radio's own API paths (api.calmradio.com) and its licence server
 * (license.calmradio.com), served by {@link MusicServicesStandIn} over its "calmradio" catalogue
 * (channels, categories, videos). Not part of the app.
 *
 * <ul>
 * <li>{@code GET channels.json}, {@code categories.json}, {@code videos.json}: the catalogue's lists;</li>
 * <li>{@code GET played.json?user=}: {@code {channels:[ids]}}, the user's last played channels;</li>
 * <li>{@code GET favorites.json?user=}: the user's favourite channel ids as a quoted JSON array;
 * with {@code action=add|remove&id=}: changes them;</li>
 * <li>{@code POST v1/license} (licence server): always refuses (403), whoever asks.</li>
 * </ul>
 * A user not in the catalogue gets 404.
 */
public class CalmRadioRoutes {
    private static final String SERVICE = "calmradio";
    /** The app's key, with which (and the device's uuid) the app encrypts what it sends the device. */
    private static final String DEVICE_SECRET = "omnia-lpms-3f9c2a71d0e84b65";

    /** user -> favourite channel ids */
    private final Map<String, List<Integer>> favorites = new LinkedHashMap<>();

    public static void register(MusicServicesStandIn standIn) {
        CalmRadioRoutes routes = new CalmRadioRoutes();
        JsonArray users = standIn.service(SERVICE).getAsJsonArray("users");
        DlnaStandIn.LOGIN_CHECKS.put("CalmRadio", deviceLogin(users));
        // the device plays a channel by its wiimu_search://<id> url, shown under the channel's title
        DlnaStandIn.SEARCH_LOOKUPS.put("CalmRadio", (url, account) -> channelTrack(standIn.service(SERVICE), url));
        standIn.route(SERVICE, "GET", "(channels|categories|videos)\\.json", routes::catalogue);
        standIn.route(SERVICE, "GET", "played\\.json", routes::played);
        standIn.route(SERVICE, "GET", "favorites\\.json", routes::favorites);
        standIn.route(SERVICE, "POST", "v1/license", (s, r) -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("error", "licence refused");
            return MusicServicesStandIn.Response.json(403, refused);
        });
    }

    /** The device's sign-in to a service with these users: the app sends the password encrypted for the device. */
    static DlnaStandIn.LoginCheck deviceLogin(JsonArray users) {
        return (uuid, user, password) -> {
            String plain = com.j.k.f.LogUtil.decrypt(uuid, password, DEVICE_SECRET);
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (o.get("username").getAsString().equalsIgnoreCase(user) && o.get("password").getAsString().equals(plain)) {
                    return true;
                }
            }
            return false;
        };
    }

    private MusicServicesStandIn.Response catalogue(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String kind = r.path.substring(0, r.path.indexOf('.'));
        JsonObject out = new JsonObject();
        out.add(kind, standIn.service(SERVICE).getAsJsonArray(kind));
        return MusicServicesStandIn.Response.json(200, out);
    }

    private MusicServicesStandIn.Response played(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        if (!known(standIn, r.param("user"))) {
            return unknownUser();
        }
        // the catalogue's first and last channels, as the account's history
        JsonArray channels = standIn.service(SERVICE).getAsJsonArray("channels");
        JsonArray ids = new JsonArray();
        ids.add(channels.get(channels.size() - 1).getAsJsonObject().get("id"));
        ids.add(channels.get(0).getAsJsonObject().get("id"));
        JsonObject out = new JsonObject();
        out.add("channels", ids);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private synchronized MusicServicesStandIn.Response favorites(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String user = r.param("user");
        if (!known(standIn, user)) {
            return unknownUser();
        }
        List<Integer> ids = favorites.computeIfAbsent(user.toLowerCase(), k -> new ArrayList<>());
        String action = r.param("action");
        if (action == null) {
            return new MusicServicesStandIn.Response(200, "application/json", "\"" + ids.toString().replace(" ", "") + "\"");
        }
        Integer id = Integer.valueOf(r.param("id"));
        if ("add".equals(action) && !ids.contains(id)) {
            ids.add(id);
        } else if ("remove".equals(action)) {
            ids.remove(id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", "ok");
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static List<Map<String, String>> channelTrack(JsonObject svc, String url) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement c : svc.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            if (url.equals("wiimu_search://" + channel.get("id").getAsString())) {
                out.add(DlnaStandIn.stationTrack(url, "CalmRadio", channel.get("title").getAsString()));
            }
        }
        return out;
    }

    private static boolean known(MusicServicesStandIn standIn, String user) {
        if (user == null) {
            return false;
        }
        for (JsonElement u : standIn.service(SERVICE).getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(user)) {
                return true;
            }
        }
        return false;
    }

    private static MusicServicesStandIn.Response unknownUser() {
        JsonObject out = new JsonObject();
        out.addProperty("error", "unknown user");
        return MusicServicesStandIn.Response.json(404, out);
    }
}
