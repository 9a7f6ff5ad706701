package com.galsaza.action.lpmsdblib.bean.soundcloud;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved SoundCloud play list read back (its header and tracks).
 */
public class SoundCloudLPPlayMusicList extends PlainLPPlayMusicList {
}
