package com.tunein.net;

import android.location.Location;
import android.net.Uri;

import com.zentalia.tunein.TuneInManager;

/**
 * TuneIn's addresses: the sign-in page and its callback, the browse roots, the user's follows,
 * and the query parameters every API request carries.
 */
public class TuneInUrls {
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";
    public static final String premiumUpsellUrl = "https://tunein.com/premium/";
    /** Where TuneIn's sign-in page sends the browser back to, with the tokens. */
    public static final String REDIRECT_URL = "https://omnia.app/tunein/callback";
    public static final String HOME_URL = "https://api.radiotime.com/categories/home?";
    public static final String BROWSE_URL = "https://api.radiotime.com/categories/browse?";

    public static String getAuthorizeUrl(String serial, String state) {
        return "https://account.core-api.tunein.com/oauth/authorize?response_type=token&client_id="
                + PARTNER_ID + "&serial=" + Uri.encode(serial) + "&state=" + Uri.encode(state)
                + "&redirect_uri=" + Uri.encode(REDIRECT_URL);
    }

    public static String getFollowsUrl() {
        return "https://api.radiotime.com/profiles/me/follows?" + buildCommonParams(true);
    }

    public static String getHomeUrl() {
        return HOME_URL + buildCommonParams(true);
    }

    public static String getBrowseUrl() {
        return BROWSE_URL + buildCommonParams(true);
    }

    /**
     * partnerId, serial and the answer format; withLocation adds where the phone is (requests the
     * app makes itself, not play urls handed to the device, which sends its own).
     */
    public static String buildCommonParams(boolean withLocation) {
        String params = "partnerId=" + PARTNER_ID + "&serial=" + Uri.encode(TuneInManager.getInstance().getSerial())
                + "&render=json&formats=mp3,aac";
        if (withLocation) {
            Location location = LocationHelper.getInstance().getLastLocation();
            if (location != null) {
                params += "&latlon=" + location.getLatitude() + "," + location.getLongitude();
            }
        }
        return params;
    }
}
