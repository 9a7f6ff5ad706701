package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** The header of a Spotify list. */
public class SpotifyHeader extends LPPlayHeader {
    public SpotifyHeader() {
        setMediaSource("ZentaliaSpotify");
    }
}
