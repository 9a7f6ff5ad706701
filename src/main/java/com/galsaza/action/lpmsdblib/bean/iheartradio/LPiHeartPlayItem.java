package com.galsaza.action.lpmsdblib.bean.iheartradio;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of an iHeartRadio play list (station, artist, playlist, podcast or track).
 */
public class LPiHeartPlayItem extends LPPlayItem {
}
