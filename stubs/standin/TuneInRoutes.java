package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for TuneIn's own API paths, served by {@link MusicServicesStandIn} over its "tunein"
 * catalogue (stations and artists). Not part of the app. Answers are TuneIn's browse format
 * ({@code Header}, {@code Items} or {@code Item}, each entry with {@code GuideId}, {@code Title},
 * {@code Children}, {@code Actions}, {@code Behaviors}).
 *
 * <ul>
 * <li>{@code GET oauth/authorize?state=&redirect_uri=}: a sign-in form; {@code POST oauth/authorize}
 * (username, password, state, redirect_uri): for a catalogue user a page that goes on to
 * {@code redirect_uri?access_token=&refresh_token=&expires_in=&username=&state=} (link
 * {@code id="callback"}), else the form again;</li>
 * <li>{@code POST account/logout} (refresh_token): forgets the tokens;</li>
 * <li>{@code categories/home} (stations and artists), {@code categories/browse} (genres),
 * {@code categories/genre/<genre>}, {@code profiles/<id>} (a station, or an artist and its tracks),
 * {@code profiles?fulltextsearch=true&query=} (stations and artists matching);</li>
 * <li>with the token: {@code profiles/me/follows}, {@code POST favorites/<id>} (follow),
 * {@code DELETE favorites/<id>} (unfollow).</li>
 * </ul>
 */
public class TuneInRoutes {
    private static final String SERVICE = "tunein";
    private static final String API = "http://api.radiotime.com/";

    /** user -> followed guide ids */
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();

    public static void register(MusicServicesStandIn standIn) {
        TuneInRoutes routes = new TuneInRoutes();
        standIn.route(SERVICE, null, "oauth/authorize", routes::authorize);
        standIn.route(SERVICE, "POST", "account/logout", routes::logout);
        standIn.route(SERVICE, null, "categories/.*|profiles(/.*)?|favorites/.*", routes::api);
        // the device plays a station's media url as the station's stream
        DlnaStandIn.SEARCH_LOOKUPS.put("newTuneIn", (searchUrl, account) -> media(standIn.service(SERVICE), searchUrl));
    }

    /** What the device plays for a play url: a station's stream for its profiles/<id>/media url, else the url. */
    private static java.util.List<Map<String, String>> media(JsonObject svc, String searchUrl) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/profiles/([^/?]+)/media").matcher(searchUrl);
        JsonObject station = m.find() ? find(svc, m.group(1)) : null;
        Map<String, String> track = new LinkedHashMap<>();
        track.put("URL", station != null && station.has("url") ? station.get("url").getAsString() : searchUrl);
        if (station != null) {
            track.put("Title", station.get("title").getAsString());
            // the station as the device shows it (its DIDL)
            track.put("Metadata", "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                    + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item><dc:title>"
                    + station.get("title").getAsString().replace("&", "&amp;").replace("<", "&lt;") + "</dc:title></item></DIDL-Lite>");
        }
        track.put("Source", "newTuneIn");
        java.util.List<Map<String, String>> out = new java.util.ArrayList<>();
        out.add(track);
        return out;
    }

    private MusicServicesStandIn.Response authorize(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String redirect = value(r.param("redirect_uri"));
        String state = value(r.param("state"));
        if (r.method.equals("POST")) {
            for (JsonElement u : standIn.service(SERVICE).getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                String name = user.get("username").getAsString();
                if (name.equalsIgnoreCase(String.valueOf(r.param("username")))
                        && user.get("password").getAsString().equals(r.param("password"))) {
                    String target = redirect + "?access_token=" + standIn.signIn(SERVICE, name)
                            + "&refresh_token=" + UUID.randomUUID().toString().replace("-", "")
                            + "&expires_in=3600&username=" + encode(name) + "&state=" + encode(state);
                    return html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"/></head>"
                            + "<body><a id=\"callback\" href=\"" + target + "\">Continue</a></body></html>");
                }
            }
        }
        // the form opens in a popup window (TuneIn's page does), which the app's chrome client shows
        return html("<html><body><h1>TuneIn sign-in (stand-in)</h1><form method=\"post\" action=\"authorize\""
                + " target=\"_blank\"><input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\"state\" value=\"" + state + "\"/>"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    /**
     * Only checks that a refresh_token is sent and changes no state, so tokens handed out by
     * authorize stay valid afterwards, unlike TuneIn's logout, which ends the session.
     */
    private MusicServicesStandIn.Response logout(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        if (r.param("refresh_token") == null) {
            return MusicServicesStandIn.Response.json(400, "{\"error\":\"no refresh_token\"}");
        }
        return MusicServicesStandIn.Response.json(200, "{\"status\":\"ok\"}");
    }

    private synchronized MusicServicesStandIn.Response api(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        JsonObject svc = standIn.service(SERVICE);
        String[] seg = r.path.split("/");
        Set<String> followed = r.user == null ? new LinkedHashSet<String>()
                : follows.computeIfAbsent(r.user, k -> new LinkedHashSet<>());
        if (seg[0].equals("favorites")) {
            if (r.user == null) return MusicServicesStandIn.Response.json(401, "{\"error\":\"invalid or missing token\"}");
            if (seg.length != 2 || find(svc, seg[1]) == null) {
                return MusicServicesStandIn.Response.json(404, "{\"error\":\"no such item\"}");
            }
            if (r.method.equals("POST")) {
                followed.add(seg[1]);
            } else if (r.method.equals("DELETE")) {
                followed.remove(seg[1]);
            } else {
                return MusicServicesStandIn.Response.json(405, "{\"error\":\"method not allowed\"}");
            }
            return MusicServicesStandIn.Response.json(200, "{\"status\":\"ok\"}");
        }
        JsonObject out = new JsonObject();
        JsonArray items = new JsonArray();
        if (r.path.equals("categories/home")) {
            out.add("Header", header("Home"));
            items.add(container("Stations", "Stations", all(svc, "stations", followed)));
            items.add(container("Artists", "Artists", all(svc, "artists", followed)));
        } else if (r.path.equals("categories/browse")) {
            out.add("Header", header("Browse"));
            Set<String> genres = new LinkedHashSet<>();
            for (JsonElement e : svc.getAsJsonArray("stations")) genres.add(e.getAsJsonObject().get("genre").getAsString());
            for (String genre : genres) items.add(link(genre, API + "categories/genre/" + encode(genre) + "?"));
        } else if (seg[0].equals("categories") && seg.length == 3 && seg[1].equals("genre")) {
            out.add("Header", header(seg[2]));
            for (JsonElement e : svc.getAsJsonArray("stations")) {
                if (e.getAsJsonObject().get("genre").getAsString().equals(seg[2])) items.add(station(e.getAsJsonObject(), followed));
            }
        } else if (r.path.equals("profiles") && "true".equals(r.param("fulltextsearch"))) {
            out.add("Header", header("Search"));
            String q = value(r.param("query")).toLowerCase(Locale.ROOT);
            JsonArray stations = new JsonArray();
            for (JsonElement e : svc.getAsJsonArray("stations")) {
                JsonObject o = e.getAsJsonObject();
                if (matches(o, q, "title", "genre")) stations.add(station(o, followed));
            }
            JsonArray artists = new JsonArray();
            for (JsonElement e : svc.getAsJsonArray("artists")) {
                JsonObject o = e.getAsJsonObject();
                if (matches(o, q, "name", "genre")) artists.add(artist(o, followed));
            }
            if (stations.size() > 0) items.add(container("Stations", "Stations", stations));
            if (artists.size() > 0) items.add(container("Artists", "Artists", artists));
        } else if (r.path.equals("profiles/me/follows")) {
            if (r.user == null) return MusicServicesStandIn.Response.json(401, "{\"error\":\"invalid or missing token\"}");
            out.add("Header", header("Favorites"));
            JsonArray stations = new JsonArray();
            JsonArray artists = new JsonArray();
            for (String id : followed) {
                JsonObject o = find(svc, id);
                if (o == null) continue;
                if (id.startsWith("tun-st")) stations.add(station(o, followed));
                else artists.add(artist(o, followed));
            }
            if (stations.size() > 0) items.add(container("Stations", "Stations", stations));
            if (artists.size() > 0) items.add(container("Artists", "Artists", artists));
        } else if (seg[0].equals("profiles") && seg.length == 2) {
            JsonObject o = find(svc, seg[1]);
            if (o == null) return MusicServicesStandIn.Response.json(404, "{\"error\":\"no profile " + seg[1] + "\"}");
            if (seg[1].startsWith("tun-st")) {
                out.add("Item", station(o, followed));
            } else {
                JsonObject item = artist(o, followed);
                item.addProperty("ContainerType", "Programs");
                JsonArray children = new JsonArray();
                for (JsonElement t : svc.getAsJsonArray("tracks")) {
                    if (t.getAsJsonObject().get("artistId").getAsString().equals(seg[1])) {
                        children.add(track(t.getAsJsonObject()));
                    }
                }
                item.add("Children", children);
                out.add("Item", item);
            }
        } else {
            return MusicServicesStandIn.Response.json(404, "{\"error\":\"no route " + r.path + "\"}");
        }
        if (!out.has("Item")) out.add("Items", items);
        return MusicServicesStandIn.Response.json(200, out);
    }

    private static JsonArray all(JsonObject svc, String kind, Set<String> followed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : svc.getAsJsonArray(kind)) {
            out.add(kind.equals("stations") ? station(e.getAsJsonObject(), followed) : artist(e.getAsJsonObject(), followed));
        }
        return out;
    }

    private static JsonObject station(JsonObject o, Set<String> followed) {
        String id = o.get("id").getAsString();
        JsonObject item = entry(id, o.get("title").getAsString(), o.get("genre").getAsString(), "Station", "Play");
        JsonObject actions = item.getAsJsonObject("Actions");
        JsonObject play = new JsonObject();
        play.addProperty("GuideId", id);
        actions.add("Play", play);
        actions.add("Follow", follow(id, followed));
        return item;
    }

    private static JsonObject artist(JsonObject o, Set<String> followed) {
        String id = o.get("id").getAsString();
        JsonObject item = entry(id, o.get("name").getAsString(), o.get("genre").getAsString(), "Artist", "Profile");
        if (o.has("image")) item.addProperty("Image", o.get("image").getAsString());
        item.getAsJsonObject("Actions").add("Follow", follow(id, followed));
        return item;
    }

    private static JsonObject track(JsonObject t) {
        JsonObject item = entry(t.get("id").getAsString(), t.get("title").getAsString(), t.get("album").getAsString(), "Topic", "Play");
        item.getAsJsonObject("Actions").remove("Profile");
        JsonObject play = new JsonObject();
        play.addProperty("GuideId", t.get("id").getAsString());
        play.addProperty("Stream", t.get("url").getAsString());
        item.getAsJsonObject("Actions").add("Play", play);
        return item;
    }

    private static JsonObject entry(String id, String title, String subtitle, String type, String action) {
        JsonObject item = new JsonObject();
        item.addProperty("GuideId", id);
        item.addProperty("Title", title);
        item.addProperty("Subtitle", subtitle);
        item.addProperty("Type", type);
        JsonObject actions = new JsonObject();
        JsonObject profile = new JsonObject();
        profile.addProperty("Url", API + "profiles/" + id + "?");
        actions.add("Profile", profile);
        item.add("Actions", actions);
        item.add("Behaviors", behavior(action));
        return item;
    }

    private static JsonObject link(String title, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("GuideId", "g-" + title);
        item.addProperty("Title", title);
        item.addProperty("Type", "Link");
        JsonObject actions = new JsonObject();
        JsonObject browse = new JsonObject();
        browse.addProperty("Url", url);
        actions.add("Browse", browse);
        item.add("Actions", actions);
        item.add("Behaviors", behavior("Browse"));
        return item;
    }

    private static JsonObject container(String title, String containerType, JsonArray children) {
        JsonObject item = new JsonObject();
        item.addProperty("Title", title);
        item.addProperty("ContainerType", containerType);
        item.add("Children", children);
        return item;
    }

    private static JsonObject behavior(String action) {
        JsonObject def = new JsonObject();
        def.addProperty("ActionName", action);
        JsonObject behaviors = new JsonObject();
        behaviors.add("Default", def);
        return behaviors;
    }

    private static JsonObject follow(String id, Set<String> followed) {
        JsonObject follow = new JsonObject();
        follow.addProperty("GuideId", id);
        follow.addProperty("IsFollowing", followed.contains(id));
        return follow;
    }

    private static JsonObject header(String title) {
        JsonObject header = new JsonObject();
        header.addProperty("Title", title);
        return header;
    }

    private static JsonObject find(JsonObject svc, String id) {
        for (String kind : new String[]{"stations", "artists"}) {
            for (JsonElement e : svc.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject o, String q, String... fields) {
        for (String field : fields) {
            if (o.has(field) && o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(q)) return true;
        }
        return false;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MusicServicesStandIn.Response html(String body) {
        return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8", body);
    }
}
