package com.zentalia.lpmssoundmachine.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A SoundMachine station: the device plays it by its search URL (SearchUrlHelper), not by a
 * track URL.
 */
public class SoundMachinePlayItem extends LPPlayItem {
}
