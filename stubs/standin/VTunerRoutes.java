package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for vTuner's station API (api.vtuner.com), served by {@link MusicServicesStandIn}
 * over its "vtuner" catalogue. Not part of the app.
 *
 * <ul>
 * <li>{@code GET stations?token=&radioid=&mac=&model=&fw=&lang=}: the stations,
 * {@code {items:[...]}}, when token is the one vTuner's token library makes from those values and
 * the partner's id and key (system properties omnia.vtuner.partnerId / omnia.vtuner.partnerKey,
 * as the app reads them): the 64-bit FNV-1a digest of the values joined by '|', as 16 hex
 * digits; else 401.</li>
 * </ul>
 */
public class VTunerRoutes {
    private static final String SERVICE = "vtuner";

    public static void register(MusicServicesStandIn standIn) {
        standIn.route(SERVICE, "GET", "stations", (s, r) -> {
            String expected = token(r.param("radioid"), System.getProperty("omnia.vtuner.partnerId", ""),
                    System.getProperty("omnia.vtuner.partnerKey", ""), r.param("mac"), r.param("model"),
                    r.param("fw"), r.param("lang"));
            if (r.param("radioid") == null || r.param("radioid").isEmpty() || !expected.equals(r.param("token"))) {
                JsonObject refused = new JsonObject();
                refused.addProperty("error", "invalid token");
                return MusicServicesStandIn.Response.json(401, refused);
            }
            JsonObject out = new JsonObject();
            out.add("items", s.service(SERVICE).getAsJsonArray("stations"));
            return MusicServicesStandIn.Response.json(200, out);
        });
    }

    static String token(String... values) {
        long h = 0xcbf29ce484222325L;
        for (String v : values) {
            for (byte b : (v == null ? "" : v).getBytes(StandardCharsets.UTF_8)) {
                h = (h ^ (b & 0xff)) * 0x100000001b3L;
            }
            h = (h ^ '|') * 0x100000001b3L;
        }
        return String.format("%016x", h);
    }
}
