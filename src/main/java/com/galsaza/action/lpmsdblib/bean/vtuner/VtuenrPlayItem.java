package com.galsaza.action.lpmsdblib.bean.vtuner;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A vTuner station in a play list.
 */
public class VtuenrPlayItem extends LPPlayItem {
}
