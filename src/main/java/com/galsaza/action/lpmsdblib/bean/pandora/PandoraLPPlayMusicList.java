package com.galsaza.action.lpmsdblib.bean.pandora;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved Pandora play list read back (its header and tracks).
 */
public class PandoraLPPlayMusicList extends PlainLPPlayMusicList {
}
