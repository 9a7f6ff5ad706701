package com.galsaza.action.tidal;

import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.api.TidalUrls;

/** URLs of TIDAL's featured lists. */
public class TidalUrlBuilder {

    /** The page (offset, limit) of a featured list's items of one type ("tracks", "albums", ...). */
    public static String buildFeaturedUrl(String group, String path, String type, int offset, int limit) {
        return TidalUrls.BASE + group + "/" + path + "/" + type + "?offset=" + offset + "&limit=" + limit
                + "&countryCode=" + LPMSTidalManager.getInstance().getCountryCode();
    }
}
