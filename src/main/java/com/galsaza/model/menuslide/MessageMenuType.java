package com.galsaza.model.menuslide;

/** What a MessageMenuObject from MenuSlideManager tells its observers. */
public enum MessageMenuType {
    /** The whole menu (payload: the List of MenuSlideItem). */
    TYPE_SUPPORT_MENU,
    /** The input sources changed (payload: the List of MenuSlideItem). */
    TYPE_SUPPORT_PLM_CHANGED,
    /** The current device changed. */
    TYPE_UUID_CHANGED,
    /** The device's internet access changed. */
    TYPE_INTERNET_CHANGED,
    /** A source must be opened (payload: its menu key, MenuKeyMapper). */
    TYPE_SOURCE_LOGIN,
    /** A page was hidden. */
    TYPE_FRAGMENT_HIDE,
    /** Any other message posted through MenuSlideManager.postMessage. */
    TYPE_MESSAGE
}
