package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * The Deezer account of the current device (also named DeezerUserStore and
 * DeezerSharedPreference by its callers).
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

    /** The same as saveUserInfo; null forgets the account (logout). */
    public void save(DeezerUserInfoItem userInfo) {
        saveUserInfo(userInfo);
    }

    public void saveUser(DeezerUserInfoItem userInfo) {
        saveUserInfo(userInfo);
    }

    public void setCurrent(DeezerUserInfoItem userInfo) {
        saveUserInfo(userInfo);
    }

    /** The account last saved; null before. */
    public synchronized DeezerUserInfoItem getUserInfo() {
        return userInfo;
    }

    /** The account last saved, whatever the key; null before. */
    public DeezerUserInfoItem getUserInfo(String key) {
        return getUserInfo();
    }
}
