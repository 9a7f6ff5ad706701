package com.kit.android.locale;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galsaza.utils.LocaleUtils;

/** The country the phone is in: its network's, else its SIM's, else its locale's ("us", "de", ...). */
public class CountryUtils {
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                return tm.getNetworkCountryIso();
            }
            if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso();
            }
        }
        return LocaleUtils.getCountryCode();
    }
}
