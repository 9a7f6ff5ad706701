package com.galsaza.action.lpmsdblib.bean.calmradio;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved CalmRadio play list read back (its header and tracks).
 */
public class CalmRadioLPPlayMusicList extends PlainLPPlayMusicList {
}
