package com.galsaza.action.lpmsdblib.bean.deezer;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of a Deezer play list.
 */
public class DeezerPlayItem extends LPPlayItem {
}
