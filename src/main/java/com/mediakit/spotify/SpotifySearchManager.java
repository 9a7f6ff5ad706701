package com.mediakit.spotify;

import com.galsaza.action.account.spotify.SpotifyAccountHolder;
import com.zentalia.lpmdpkit.bean.LPAccount;

/** Spotify's search module: the account its lists carry (the device's Spotify user). */
public class SpotifySearchManager {

    public static LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("ZentaliaSpotify");
        account.setUserId(SpotifyAccountHolder.getUserId());
        return account;
    }
}
