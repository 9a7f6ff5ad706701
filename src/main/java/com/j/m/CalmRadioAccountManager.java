/*
 * Stores the radio account, user info, remember flag and local quality in the manager's shared
 * preferences, and checks the user's license over HTTP. checkLicense posts the credentials, copies
 * the returned license count onto the user info, saves that info with its password and token
 * encrypted, and adjusts the stored quality to match the license. Every preference call goes
 * through CalmRadioManager.getPrefs, which is null until the manager's init has stored a context.
 */
package com.j.m;

import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.j.k.f.PreferenceStore;
import com.core.calmradio.callback.ListCallback;
import com.j.m.d.CalmRadioApi;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;
import com.zentalia.lpmscalmradio.bean.LicenseBean;

public class CalmRadioAccountManager {

    /**
     * One counter shared by all checkLicense chains; it counts attempts across the recursive
     * retries and goes back to 0 on success or after the final failure.
     */
    private static int retryCount = 0;

    // Retries up to three times; after that the user info is saved and the callback reports success anyway.
    public static void checkLicense(final CalmRadioUserInfo userInfo, final String pwd, final ListCallback callback) {
        // Incremented before each request: failures on attempts 1 and 2 retry, and the failure on
        // attempt 3 finds 3 and stops, so at most three requests are made.
        ++retryCount;
        CalmRadioApi.getInstance().post(CalmRadioApi.getInstance().getLicenseUrl(), CalmRadioApi.getInstance().buildLicenseBody(userInfo, pwd), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                // A non-HTTP result or an unparsable body goes to onFailure, so it counts toward
                // the retries.
                if (!(object instanceof HttpResponse)) {
                    onFailure(new Exception(JsonUtils.toJson(object)));
                    return;
                }

                HttpResponse httpResp = (HttpResponse) object;

                LicenseBean licenseBean = JsonUtils.fromJson(httpResp.body, LicenseBean.class);
                if (licenseBean == null) {
                    onFailure(new Exception(JsonUtils.toJson(object)));
                    return;
                }

                if (userInfo != null) {
                    userInfo.setLicense_count(licenseBean.getLicense_count());
                    // saveUserInfo encrypts the password and token on this same object, so the
                    // caller's userInfo holds the encrypted values afterwards.
                    saveUserInfo(userInfo, pwd);
                }

                int localQuality = getLocalQuality();
                if (licenseBean.getLicense_count() > 0) {
                    // Example: a license count of 2 with stored quality -1 or 1 sets 3, while a
                    // stored 2 is kept; a license count of 0 turns any stored value other than 1
                    // into 1.
                    if (localQuality < 0 || localQuality == 1) {
                        CalmRadioManager.getInstance().setLocalQuality(3);
                    }
                } else {
                    if (localQuality != 1) {
                        CalmRadioManager.getInstance().setLocalQuality(1);
                    }
                }

                retryCount = 0;

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "checkLicense error : " + e.getMessage());
                if (retryCount >= 3) {
                    retryCount = 0;
                    // After the final failure the user info is still saved, but without an updated
                    // license count.
                    saveUserInfo(userInfo, pwd);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    checkLicense(userInfo, pwd, callback);
                }
            }
        });
    }

    public static void clearAccount() {
        PreferenceStore.remove(CalmRadioManager.getInstance().getPrefs(), "calm_radio_account");
    }

    public static void clearUserInfo() {
        PreferenceStore.remove(CalmRadioManager.getInstance().getPrefs(), "calm_radio_user_info");
    }

    public static LPAccount getAccount() {
        // The password read back is passed through decrypt before the account is returned.
        LPAccount account = JsonUtils.fromJson(PreferenceStore.getString(CalmRadioManager.getInstance().getPrefs(), "calm_radio_account"), LPAccount.class);
        if (account != null) {
            account.setUserPassword(LogUtil.decrypt(CalmRadioManager.getInstance().getContext(), account.getUserPassword()));
        }
        return account;
    }

    public static boolean isAccountRemembered() {
        return PreferenceStore.getBoolean(CalmRadioManager.getInstance().getPrefs(), "calm_radio_account_remember");
    }

    /**
     * Callers treat a negative result as no stored quality.
     */
    public static int getLocalQuality() {
        return PreferenceStore.getInt(CalmRadioManager.getInstance().getPrefs(), "calm_radio_local_quality");
    }

    public static CalmRadioUserInfo getUserInfo() {
        return JsonUtils.fromJson(PreferenceStore.getString(CalmRadioManager.getInstance().getPrefs(), "calm_radio_user_info"), CalmRadioUserInfo.class);
    }

    /**
     * Saves the account's JSON under the account key, read back by getAccount.
     */
    public static synchronized void saveAccount(LPAccount account) {
        String accountStr = JsonUtils.toJson(account);
        LogUtil.log("LPMSCalmRadio", "saveCalmRadioAccount");
        PreferenceStore.putString(CalmRadioManager.getInstance().getPrefs(), "calm_radio_account", accountStr);
    }

    public static synchronized void saveAccountRemember(boolean remember) {
        LogUtil.log("LPMSCalmRadio", "saveCalmRadioAccountRemember = " + remember);
        PreferenceStore.putBoolean(CalmRadioManager.getInstance().getPrefs(), "calm_radio_account_remember", remember);
    }

    public static synchronized void saveLocalQuality(int quality) {
        PreferenceStore.putInt(CalmRadioManager.getInstance().getPrefs(), "calm_radio_local_quality", quality);
    }

    /**
     * The plain password is an input to encrypting both the stored password and the access token;
     * null user info is only logged.
     */
    private static synchronized void saveUserInfo(CalmRadioUserInfo userInfo, String originalPwd) {
        LogUtil.log("LPMSCalmRadio", "saveCalmRadioUserInfo");
        if (userInfo == null) return;
        userInfo.setPassword(LogUtil.encrypt(originalPwd, userInfo.getPassword(), CalmRadioManager.getInstance().getContext()));
        userInfo.setAccessToken(LogUtil.encrypt(originalPwd, userInfo.getAccessToken(), CalmRadioManager.getInstance().getContext()));
        PreferenceStore.putObject(CalmRadioManager.getInstance().getPrefs(), "calm_radio_user_info", userInfo);
    }
}
