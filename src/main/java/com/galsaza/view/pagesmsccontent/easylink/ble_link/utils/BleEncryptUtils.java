package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC (PKCS5 padding) of the texts sent to the device when it is set up or unlocked
 * (BLE setup, access PIN). Key and IV are text, padded with '0' to (or cut at) 16 bytes.
 */
public class BleEncryptUtils {

    private static final int BLOCK = 16;

    /**
     * Encrypts {@code content} with the key {@code key + keySuffix} and the IV {@code iv}; the
     * result is Base64 (no line breaks). Empty on a cipher failure.
     */
    public static String encrypt(String key, String keySuffix, String content, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(pad(key + (keySuffix == null ? "" : keySuffix)), "AES"),
                    new IvParameterSpec(pad(iv)));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] pad(String text) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < BLOCK) {
            sb.append('0');
        }
        return sb.substring(0, BLOCK).getBytes(StandardCharsets.UTF_8);
    }
}
