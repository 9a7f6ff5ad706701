package com.galsaza.model.albuminfo;

/**
 * What an AlbumMessage tells.
 */
public enum MessageAlbumType {
    /** The search for the album's musics finished. */
    TYPE_SEARCH_DOSSTINGBA_MUSICS,
    /** The app's settings changed: the settings page rebuilds its rows. */
    TYPE_UPDATE_APP_SETTING,
    /** The playing album's thumbnail changed (BasePlayView.albumThumbBitmap); the payload is it. */
    TYPE_ALBUM_THUMB_CHANGED,
    /** The playing album's cover changed: read it from BasePlayView.albumBitmap. */
    TYPE_ALBUM_COVER_CHANGED,
    /** The play status changed: lists redraw their now-playing rows. */
    TYPE_UPDATE_PLAYSTATUS
}
