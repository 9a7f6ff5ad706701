package com.galsaza.action.lpmsdblib.bean.napster;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of a Napster (Rhapsody) play list.
 */
public class NapsterPlayItem extends LPPlayItem {
}
