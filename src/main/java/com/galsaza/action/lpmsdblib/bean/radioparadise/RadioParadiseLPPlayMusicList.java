package com.galsaza.action.lpmsdblib.bean.radioparadise;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved RadioParadise play list read back (its header and tracks).
 */
public class RadioParadiseLPPlayMusicList extends PlainLPPlayMusicList {
}
