package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/** The track the device plays from Napster (Rhapsody), with its track and station ids. */
public class RhapsodyAlbumInfo extends AlbumInfo {
    public String TrackId;
    public String StationId;
}
