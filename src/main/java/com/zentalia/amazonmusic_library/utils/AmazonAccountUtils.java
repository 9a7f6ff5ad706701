package com.zentalia.amazonmusic_library.utils;

import android.content.Context;

import com.app.amazonmusic.auth.AmazonAuth;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;

/** The signed-in Amazon account's email and user id ("" when no one is signed in). */
public class AmazonAccountUtils {

    public static String getEmail(Context context) {
        AMUserInfo user = AmazonAuth.getUserInfo();
        return user == null || user.getEmail() == null ? "" : user.getEmail();
    }

    public static String getUserId(Context context) {
        AMUserInfo user = AmazonAuth.getUserInfo();
        return user == null || user.getUser_id() == null ? "" : user.getUser_id();
    }
}
