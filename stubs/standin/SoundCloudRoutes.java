package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for SoundCloud's sign-in page (secure.soundcloud.com/authorize) and for the device's
 * side of the SoundCloud login (the device exchanges the page's code for a token), served by
 * {@link MusicServicesStandIn} over its "soundcloud" catalogue and {@link DlnaStandIn}. Not part of the app.
 *
 * <ul>
 * <li>{@code GET authorize?redirect_uri=}: a sign-in form; {@code POST authorize} (username, password,
 * redirect_uri): for a catalogue user a page that goes on to {@code redirect_uri?code=...} (link
 * {@code id="callback"}), else the form again;</li>
 * <li>the device's LoginSource "SoundCloud" (user "authorization_code", password the code) accepts
 * only a code this page handed out, once; its user info then is the SoundCloud account: userId,
 * userName, clientId, redirectUrl, accessToken (a token of the music-services stand-in, encrypted
 * for the app with the device's uuid), refreshToken, expires (the epoch second it runs out), and
 * the plain token as every source gives it.</li>
 * </ul>
 */
public class SoundCloudRoutes {
    private static final String SERVICE = "soundcloud";
    static final String SOURCE = "SoundCloud";
    /** The key the device encrypts the token for the app with (the app's SoundCloudApi.DECRYPT_KEY). */
    private static final String TOKEN_KEY = "omnia-soundcloud-token";

    /** code -> user, handed out by the page, not yet used. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** device uuid -> the user its last login was for. */
    private static final Map<String, String> DEVICE_USERS = new ConcurrentHashMap<>();
    /** the device's token of the account -> the service token it stands for. */
    private static final Map<String, String> SERVICE_TOKENS = new ConcurrentHashMap<>();

    public static void register(final MusicServicesStandIn standIn) {
        // the tokens of an earlier stand-in are not this one's
        CODES.clear();
        DEVICE_USERS.clear();
        SERVICE_TOKENS.clear();
        standIn.route(SERVICE, null, "authorize", SoundCloudRoutes::authorize);
        DlnaStandIn.LOGIN_CHECKS.put(SOURCE, (deviceUuid, userName, code) -> {
            String user = "authorization_code".equals(userName) ? CODES.remove(code) : null;
            if (user == null) return false;
            DEVICE_USERS.put(deviceUuid, user);
            return true;
        });
        DlnaStandIn.USER_INFOS.put(SOURCE, (deviceUuid, account) -> {
            String user = DEVICE_USERS.get(deviceUuid);
            if (user == null) return null;
            String token = SERVICE_TOKENS.computeIfAbsent(account[1], t -> standIn.signIn(SERVICE, user));
            String userId = String.valueOf(Math.abs((SOURCE + "/" + user).hashCode()));
            JsonObject out = new JsonObject();
            out.addProperty("msg", "Auto_Define");
            out.addProperty("source", SOURCE);
            out.addProperty("userId", userId);
            out.addProperty("userName", user);
            out.addProperty("clientId", com.common.auth.url.LoginUrlProvider.CLIENT_ID);
            out.addProperty("redirectUrl", com.common.auth.url.LoginUrlProvider.REDIRECT_URI);
            out.addProperty("accessToken", com.j.k.f.LogUtil.encrypt(deviceUuid, token, TOKEN_KEY));
            out.addProperty("refreshToken", "refresh-" + account[1]);
            out.addProperty("expires", System.currentTimeMillis() / 1000 + 3600);
            out.addProperty("token", token);
            return out.toString();
        });
    }

    private static MusicServicesStandIn.Response authorize(MusicServicesStandIn standIn, MusicServicesStandIn.Request r) {
        String redirect = r.param("redirect_uri") == null ? "" : r.param("redirect_uri");
        if (r.method.equals("POST")) {
            for (JsonElement u : standIn.service(SERVICE).getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("username").getAsString().equalsIgnoreCase(String.valueOf(r.param("username")))
                        && user.get("password").getAsString().equals(r.param("password"))) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    CODES.put(code, user.get("username").getAsString());
                    String target = redirect + "?code=" + code;
                    return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8",
                            "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"/></head>"
                                    + "<body><a id=\"callback\" href=\"" + target + "\">Continue</a></body></html>");
                }
            }
        }
        String html = "<html><body><h1>SoundCloud sign-in (stand-in)</h1><form method=\"post\" action=\"authorize\">"
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\"/>"
                + "<button type=\"submit\">Log in</button></form></body></html>";
        return new MusicServicesStandIn.Response(200, "text/html; charset=utf-8", html);
    }
}
