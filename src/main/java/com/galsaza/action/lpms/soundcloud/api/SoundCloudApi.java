package com.galsaza.action.lpms.soundcloud.api;

import android.content.Context;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.musicsdk.base.callback.AmazonAuthListener;

import config.AppConfig;

/**
 * SoundCloud as the side menu reaches it: the device's login check; and, as the SoundCloud module
 * (SoundCloudManager) reaches it, the context, the key of the device's encrypted token and the
 * token refresh.
 */
public class SoundCloudApi {
    /** The name the device knows SoundCloud by. */
    public static final String SOURCE = "SoundCloud";

    /** Whether the device is logged in to SoundCloud: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, boolean refresh, AmazonAuthListener callback) {
        DeviceLoginCheck.check(device, SOURCE, refresh, callback);
    }

    /**
     * The key the device's login answer encrypts the access token with (the seed is the
     * device's uuid); see LogUtil.decrypt(seed, value, secret).
     */
    public static final String DECRYPT_KEY = "omnia-soundcloud-token";

    /** Renews a service's token on the device and hands the new one to the listener. */
    public interface AuthProvider {
        void refreshToken(String source, AmazonAuthListener listener);
    }

    private static final AuthProvider DEVICE_AUTH = new AuthProvider() {
        @Override
        public void refreshToken(String source, final AmazonAuthListener listener) {
            DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
            DeviceLoginCheck.check(device, source, true, new AmazonAuthListener() {
                @Override
                public void onSuccess(String value) {
                    if (listener != null) listener.onSuccess(value);
                }

                @Override
                public void onLoginRequired(String url) {
                    if (listener != null) listener.onLoginRequired(url);
                }

                @Override
                public void onError(Exception e) {
                    if (listener != null) listener.onError(e);
                }
            });
        }
    };

    public static Context getContext() {
        return AppConfig.context;
    }

    public static String getDecryptKey() {
        return DECRYPT_KEY;
    }

    /** The token refresh: the device renews its SoundCloud login. */
    public static AuthProvider getAuthProvider() {
        return DEVICE_AUTH;
    }
}
