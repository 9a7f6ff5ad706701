package com.galsaza.model.qobuz.observable;

/** The kinds of message the Qobuz pages hear from each other and from the device. */
public enum MessageType {
    Type_Login_Status,
    Type_Edit_Playlist_Name,
    Type_Delete_Playlist
}
