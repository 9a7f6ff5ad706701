package com.galsaza.action.lpmsdblib.bean.amazonmusic;

import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList;

/**
 * A saved AmazonMusic play list read back (its header and tracks).
 */
public class AmazonMusicLPPlayMusicList extends PlainLPPlayMusicList {
}
