package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of a Qobuz play list (track, album, artist or playlist).
 */
public class QobuzPlayItem extends LPPlayItem {
}
