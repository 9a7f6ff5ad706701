package com.zentalia.lpmssoundmachine.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a SoundMachine list (stations, favourites).
 */
public class SoundMachineHeader extends LPPlayHeader {
}
