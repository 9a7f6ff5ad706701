package com.galsaza.action.lpmsdblib.bean.soundmachine;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved SoundMachine play list read back (its header and tracks).
 */
public class SoundMachineLPPlayMusicList extends PlainLPPlayMusicList {
}
