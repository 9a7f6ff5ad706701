package com.galsaza.model.albuminfo;

/**
 * What an AlbumMessage tells.
 */
public enum MessageAlbumType {
    /** The search for the album's musics finished. */
    TYPE_SEARCH_DOSSTINGBA_MUSICS,
    /** The app's settings changed: the settings page rebuilds its rows. */
    TYPE_UPDATE_APP_SETTING
}
