package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/** The track the device plays from iHeartRadio, with the station it comes from. */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public String StationID;
}
