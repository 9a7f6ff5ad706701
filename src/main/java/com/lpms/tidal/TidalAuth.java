/*
 * Signs the app and the connected device in to TIDAL. login posts the sign-in code through
 * LPMSTidalManager, so the answer arrives on the main thread, and parses it into TokenResponse. A
 * usable answer must hold an access token and a user. The account is saved with setTidalAccount
 * before the device is involved. After that, DlnaHelper logs the device in with the user name and
 * tokens, and the listener gets the access token on success. logout only clears the saved account.
 */
package com.lpms.tidal;

import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.lpmdpkit.bean.LPAccount;

import java.util.Map;

import okhttp3.FormBody;

/**
 * TIDAL sign-in: the code the sign-in page hands back is exchanged for the account's tokens, and
 * the device is logged in with them (the device keeps the login); sign-out clears the account.
 */
public class TidalAuth {

    /** The token endpoint's answer. */
    static class TokenResponse {
        String access_token;
        String refresh_token;
        long expires_in;
        User user;

        static class User {
            String userId;
            String username;
        }
    }

    /**
     * Exchanges code for tokens, keeps the account and logs the device (helper) in: onSuccess with
     * the access token, or onError.
     */
    public static void login(String code, final DlnaHelper helper, final AmazonAuthListener listener) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", code == null ? "" : code)
                .add("redirect_uri", TidalUrls.LOGIN_REDIRECT)
                .build();
        LPMSTidalManager.getInstance().post(TidalUrls.AUTH_TOKEN, body, new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                final TokenResponse token = JsonUtils.fromJson(json, TokenResponse.class);
                // refresh_token may be absent; a missing expires_in stays 0 and is stored as "0".
                if (token == null || token.access_token == null || token.user == null) {
                    listener.onError(new Exception("TIDAL sign-in: no token in " + json));
                    return;
                }
                LPAccount account = new LPAccount();
                account.setUserId(token.user.userId);
                account.setUserName(token.user.username);
                account.setToken(token.access_token);
                account.setRefreshToken(token.refresh_token);
                account.setExpiredIn(String.valueOf(token.expires_in));
                // The account is saved before the device check, so the app stays signed in even
                // when no device is connected or the device login fails.
                LPMSTidalManager.getInstance().setTidalAccount(account);
                if (helper == null) {
                    listener.onError(new IllegalStateException("no device connected"));
                    return;
                }
                helper.loginWithCredentials("Tidal", token.user.username, token.access_token, token.refresh_token,
                        new MapResultCallback() {
                            @Override
                            public void onSuccess(Map map) {
                                listener.onSuccess(token.access_token);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // A Throwable that is not an Exception is wrapped so the listener
                                // always receives an Exception.
                                listener.onError(error instanceof Exception ? (Exception) error : new Exception(error));
                            }
                        });
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /** Forgets the signed-in account. */
    public static void logout() {
        // Passing null removes the stored entry and drops the cached account, so later requests
        // carry no token.
        LPMSTidalManager.getInstance().setTidalAccount(null);
    }
}
