package com.galsaza.ndk;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * STAND-IN for the device maker's native library (libwiimu, JNI), which no registry serves: only
 * the password encryption the sign-in pages call. Here it is the MD5 hex digest of the password,
 * the form in which Qobuz's user/login takes it.
 */
public class WiimuNDK {

    public String encryptPwd(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
