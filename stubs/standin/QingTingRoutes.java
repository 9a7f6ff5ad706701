/*
 * Registers two routes with MusicServicesStandIn: a token grant, and one handler for every
 * v6/media path. After the token check, that handler splits the path on slashes to pick a search,
 * the list of stations or albums, one entry, or an album's tracks. Each answer is built fresh from
 * the in-memory "qingtingfm" catalogue and reshaped by item.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * STAND-IN for QingTing FM's open API (api.open.qingting.fm), served by
 * {@link MusicServicesStandIn} over its "qingtingfm" catalogue. Not part of the app.
 *
 * <ul>
 * <li>{@code POST access} (grant_type=client_credentials): the app's token,
 * {@code {errorno:0, data:{access_token, expires_in}}}.</li>
 * <li>With that token ({@code access_token} in the query), else 401:
 * {@code GET v6/media/search?k=&type=all|channel_live|channel_ondemand|program_ondemand&curpage=&pagesize=}:
 * the catalogue's stations (channel_live), albums (channel_ondemand) and tracks
 * (program_ondemand, their album as {@code parent_id}) whose title or artist holds the keyword;
 * {@code GET v6/media/channellives}: the live stations; {@code GET v6/media/channellives|channelondemands/<id>}:
 * one station or album; {@code GET v6/media/channelondemands/<id>/programs}: the album's tracks.</li>
 * </ul>
 */
public class QingTingRoutes {
    private static final String SERVICE = "qingtingfm";

    public static void register(MusicServicesStandIn standIn) {
        // Only client_id reaches signIn, so any client_secret the request carries is ignored here,
        // whereas QingTing's own client-credentials grant checks the id and secret together.
        standIn.route(SERVICE, "POST", "access", (s, r) -> {
            JsonObject data = new JsonObject();
            data.addProperty("access_token", s.signIn(SERVICE, "client:" + r.param("client_id")));
            data.addProperty("expires_in", 7200);
            return ok(data);
        });
        standIn.route(SERVICE, "GET", "v6/media/.*", QingTingRoutes::media);
    }

    private static MusicServicesStandIn.Response media(MusicServicesStandIn s, MusicServicesStandIn.Request r) {
        if (r.user == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("errorno", 401);
            refused.addProperty("errormsg", "invalid or missing access_token");
            return MusicServicesStandIn.Response.json(401, refused);
        }
        JsonObject svc = s.service(SERVICE);
        String[] seg = r.path.split("/");
        if (seg.length == 3 && seg[2].equals("search")) {
            String k = r.param("k") == null ? "" : r.param("k").toLowerCase(Locale.ROOT);
            String type = r.param("type") == null ? "all" : r.param("type");
            JsonArray hits = new JsonArray();
            for (String kind : new String[]{"channel_live", "channel_ondemand", "program_ondemand"}) {
                if (!type.equals("all") && !type.equals(kind)) continue;
                for (JsonElement e : svc.getAsJsonArray(catalogueKind(kind))) {
                    JsonObject o = e.getAsJsonObject();
                    if ((str(o, "title") + " " + str(o, "artist")).toLowerCase(Locale.ROOT).contains(k)) {
                        hits.add(item(kind, o));
                    }
                }
            }
            int page = Math.max(1, intParam(r, "curpage", 1));
            int size = Math.max(1, intParam(r, "pagesize", 50));
            JsonArray paged = new JsonArray();
            for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) paged.add(hits.get(i));
            JsonObject out = new JsonObject();
            out.addProperty("errorno", 0);
            out.addProperty("total", hits.size());
            out.add("data", paged);
            return MusicServicesStandIn.Response.json(200, out);
        }
        String kind = seg.length >= 3 && seg[2].equals("channellives") ? "channel_live"
                : seg.length >= 3 && seg[2].equals("channelondemands") ? "channel_ondemand" : null;
        if (kind == null) {
            return MusicServicesStandIn.Response.json(404, "{\"errorno\":404}");
        }
        if (seg.length == 3) {
            JsonArray all = new JsonArray();
            for (JsonElement e : svc.getAsJsonArray(catalogueKind(kind))) all.add(item(kind, e.getAsJsonObject()));
            return ok(all);
        }
        for (JsonElement e : svc.getAsJsonArray(catalogueKind(kind))) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "id").equals(seg[3])) continue;
            if (seg.length == 4) return ok(item(kind, o));
            JsonArray programs = new JsonArray();
            for (JsonElement t : svc.getAsJsonArray("tracks")) {
                if (str(t.getAsJsonObject(), "albumId").equals(seg[3])) programs.add(item("program_ondemand", t.getAsJsonObject()));
            }
            return ok(programs);
        }
        return MusicServicesStandIn.Response.json(404, "{\"errorno\":404}");
    }

    private static String catalogueKind(String kind) {
        return kind.equals("channel_live") ? "stations" : kind.equals("channel_ondemand") ? "albums" : "tracks";
    }

    /** A catalogue entry in QingTing's form: type, id, title, thumbs, play url, parent channel. */
    private static JsonObject item(String kind, JsonObject o) {
        JsonObject out = new JsonObject();
        out.addProperty("type", kind);
        out.addProperty("id", str(o, "id"));
        out.addProperty("title", str(o, "title"));
        out.addProperty("description", str(o, "artist").isEmpty() ? str(o, "genre") : str(o, "artist"));
        JsonObject thumbs = new JsonObject();
        thumbs.addProperty("large_thumb", str(o, "image"));
        out.add("thumbs", thumbs);
        out.addProperty("play_url", str(o, "url"));
        out.addProperty("parent_id", str(o, "albumId"));
        return out;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("errorno", 0);
        out.add("data", data);
        return out;
    }

    private static MusicServicesStandIn.Response ok(JsonObject data) {
        return MusicServicesStandIn.Response.json(200, wrap(data));
    }

    private static MusicServicesStandIn.Response ok(JsonArray data) {
        return MusicServicesStandIn.Response.json(200, wrap(data));
    }

    private static int intParam(MusicServicesStandIn.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
