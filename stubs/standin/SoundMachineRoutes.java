package standin;

import com.google.gson.JsonObject;

/**
 * STAND-IN for SoundMachine's own API path (api.soundmachine.com/favorites), served by
 * {@link MusicServicesStandIn} over its "soundmachine" catalogue, and the device's sign-in to it
 * (a catalogue user, the password encrypted for the device as with Calm Radio). Not part of the app.
 *
 * <ul>
 * <li>{@code GET favorites} with a bearer token (the one the device holds): the account's
 * favourite stations, {@code {items:[...]}} (the catalogue's stations); without a token 401.</li>
 * </ul>
 * The station list itself is the generic {@code GET stations}.
 */
public class SoundMachineRoutes {
    private static final String SERVICE = "soundmachine";

    public static void register(MusicServicesStandIn standIn) {
        DlnaStandIn.LOGIN_CHECKS.put("SoundMachine", CalmRadioRoutes.deviceLogin(standIn.service(SERVICE).getAsJsonArray("users")));
        // the device plays a station by its wiimu_search://<id> url: the station's stream, under its title
        DlnaStandIn.SEARCH_LOOKUPS.put("SoundMachine", (url, account) -> {
            java.util.List<java.util.Map<String, String>> out = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement e : standIn.service(SERVICE).getAsJsonArray("stations")) {
                JsonObject station = e.getAsJsonObject();
                if (url.equals("wiimu_search://" + station.get("id").getAsString())) {
                    out.add(DlnaStandIn.stationTrack(station.get("url").getAsString(), "SoundMachine", station.get("title").getAsString()));
                }
            }
            return out;
        });
        standIn.route(SERVICE, "GET", "favorites", (s, r) -> {
            String auth = r.headers.get("authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                JsonObject refused = new JsonObject();
                refused.addProperty("error", "invalid or missing token");
                return MusicServicesStandIn.Response.json(401, refused);
            }
            JsonObject out = new JsonObject();
            out.add("items", s.service(SERVICE).getAsJsonArray("stations"));
            return MusicServicesStandIn.Response.json(200, out);
        });
    }
}
