package com.galsaza.utils;

import com.j.k.f.JsonUtils;

import config.AppConfig;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's cloud identity, when the build ships one: assets/appid_info.json
 * ({"appid", "zentalia_appKey", "zentalia_appSecret"}). Without it (null) the cloud headers use
 * the app's string resources.
 */
public class AppidInfoUtils {

    public static class AppidInfo {
        public String appid;
        public String zentalia_appKey;
        public String zentalia_appSecret;
    }

    private static AppidInfo info;
    private static boolean read;

    public static synchronized AppidInfo getAppidInfo() {
        if (!read) {
            read = true;
            try (InputStream in = AppConfig.context.getAssets().open("appid_info.json");
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                info = JsonUtils.fromJson(scanner.hasNext() ? scanner.next() : "", AppidInfo.class);
            } catch (Exception e) {
                info = null;
            }
        }
        return info;
    }
}
