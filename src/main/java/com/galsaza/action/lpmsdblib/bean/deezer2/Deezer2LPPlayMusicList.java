package com.galsaza.action.lpmsdblib.bean.deezer2;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved Deezer2 play list read back (its header and tracks).
 */
public class Deezer2LPPlayMusicList extends PlainLPPlayMusicList {
}
