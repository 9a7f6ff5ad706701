package com.galsaza.action.lpmsdblib.bean.spotify;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved Spotify play list read back (its header and tracks).
 */
public class SpotifyLPPlayMusicList extends PlainLPPlayMusicList {
}
