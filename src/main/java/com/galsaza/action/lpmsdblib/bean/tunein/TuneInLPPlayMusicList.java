package com.galsaza.action.lpmsdblib.bean.tunein;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved TuneIn play list read back (its header and tracks).
 */
public class TuneInLPPlayMusicList extends PlainLPPlayMusicList {
}
