package com.galsaza.action.skin;

/**
 * Tells the observers that the app's skin (colours, art) changed.
 */
public class SkinChangedMessage {
}
