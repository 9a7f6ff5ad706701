package com.j.k.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.common.dialog.DialogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import config.AppConfig;

/**
 * Log lines, toasts, and the helpers of the service logins: login input clean-up, the
 * encryption of passwords and tokens (kept on the phone or handed to a device), the phone's id.
 *
 * Encryption: AES/CBC/PKCS5Padding with a random IV; the result is Base64 (NO_WRAP) of IV and
 * cipher text. The key is the first 16 bytes of SHA-256(seed + ":" + secret): the seed is what
 * ties the value to its owner (a device's uuid or serial, or none for values kept on the
 * phone); the secret is the one passed in, or the app's own key where a Context is passed.
 * decrypt with the same seed and secret gives the value back.
 */
public class LogUtil {

    /** The app's own key, used where a caller passes a Context instead of a secret. */
    private static final String APP_KEY = "omnia-lpms-3f9c2a71d0e84b65";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String DEVICE_PREFS = "lpms_device";
    private static final String DEVICE_ID_KEY = "device_id";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Shows the message as a short toast, on the main thread. */
    public static void showToast(Context context, final String msg) {
        final Context appContext = (context != null ? context : AppConfig.context).getApplicationContext();
        DialogUtil.runOnUiThread(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }

    /** Login input as sent: surrounding whitespace removed, null read as empty. */
    public static String formatLoginData(String input) {
        return input == null ? "" : input.trim();
    }

    /** Encrypts a value kept on the phone (a remembered password) with the app's key. */
    public static String encrypt(Context context, String value) {
        return encrypt(null, value, APP_KEY);
    }

    /** Gives back a value that encrypt(Context, String) produced. */
    public static String decrypt(Context context, String value) {
        return decrypt(null, value, APP_KEY);
    }

    /** Encrypts the value for the owner named by seed (a device uuid) with the app's key. */
    public static String encrypt(String seed, String value, Context context) {
        return encrypt(seed, value, APP_KEY);
    }

    /** Encrypts the value for the owner named by seed with the secret. A null value stays null. */
    public static String encrypt(String seed, String value, String secret) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(seed, secret), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Gives back a value that encrypt(seed, value, secret) produced. A null value stays null; a
     * value that does not decrypt with this seed and secret gives null.
     */
    public static String decrypt(String seed, String value, String secret) {
        if (value == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(seed, secret), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            error("LogUtil", "decrypt failed: " + e);
            return null;
        }
    }

    private static SecretKeySpec key(String seed, String secret) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(((seed == null ? "" : seed) + ":" + secret).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /** This phone's id for the app: made once, then kept in the app's preferences. */
    public static synchronized String getDeviceId() {
        SharedPreferences prefs = AppConfig.context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(DEVICE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(DEVICE_ID_KEY, id).apply();
        }
        return id;
    }

    /** Name shown for a track that has none. */
    public static String defaultTrackName() {
        return "Unknown";
    }
}
