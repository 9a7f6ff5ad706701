package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** A Spotify entry (track, album, artist, playlist). */
public class SpotifyPlayItem extends LPPlayItem {
}
