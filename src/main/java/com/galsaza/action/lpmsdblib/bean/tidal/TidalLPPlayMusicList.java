package com.galsaza.action.lpmsdblib.bean.tidal;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved Tidal play list read back (its header and tracks).
 */
public class TidalLPPlayMusicList extends PlainLPPlayMusicList {
}
