package com.core.tidal;

import com.lpms.tidal.LPMSTidalManager;

/** What the app keeps of TIDAL between sign-ins: the signed-in account (LPMSTidalManager). */
public class TidalCache {

    /** Forgets the kept TIDAL account, before a new sign-in. */
    public static void clearCache() {
        LPMSTidalManager.getInstance().setTidalAccount(null);
    }
}
