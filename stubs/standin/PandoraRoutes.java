package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN for Pandora's check of the account the device signs in with (LoginSource "Pandora"):
 * the user name and password must be one of the "pandora" catalogue's users. Not part of the app.
 */
public final class PandoraRoutes {
    private static final String SERVICE = "pandora";

    private PandoraRoutes() {
    }

    public static void register(MusicServicesStandIn standIn) {
        final JsonArray users = standIn.service(SERVICE).getAsJsonArray("users");
        DlnaStandIn.LOGIN_CHECKS.put("Pandora", (uuid, user, password) -> {
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (o.get("username").getAsString().equalsIgnoreCase(user) && o.get("password").getAsString().equals(password)) {
                    return true;
                }
            }
            return false;
        });
    }
}
