package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * The Deezer account of the current device.
 */
public class DeezerUserManager {
    private static final DeezerUserManager instance = new DeezerUserManager();
    private DeezerUserInfoItem userInfo;

    public static DeezerUserManager getInstance() {
        return instance;
    }

    public synchronized void saveUserInfo(DeezerUserInfoItem userInfo) {
        this.userInfo = userInfo;
    }

    /** The account last saved; null before. */
    public synchronized DeezerUserInfoItem getUserInfo() {
        return userInfo;
    }
}
