package com.galsaza.action.lpmsdblib.bean.localmusic;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved LocalMusic play list read back (its header and tracks).
 */
public class LocalMusicLPPlayMusicList extends PlainLPPlayMusicList {
}
