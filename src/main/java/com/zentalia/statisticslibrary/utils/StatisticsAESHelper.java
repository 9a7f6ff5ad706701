package com.zentalia.statisticslibrary.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the log files of an upload before they are zipped: every file below a folder is
 * replaced by its AES (CBC, PKCS#5/7 padding) encryption, with the log key the statistics server
 * decrypts them with.
 */
public class StatisticsAESHelper {
    static final byte[] KEY = "zentalia-log-key".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = "zentalia-log-iv0".getBytes(StandardCharsets.UTF_8);

    public void encrypt(String path) throws Exception {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                encrypt(child.getPath());
            }
        } else if (file.isFile()) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            Files.write(file.toPath(), cipher.doFinal(Files.readAllBytes(file.toPath())));
        }
    }
}
