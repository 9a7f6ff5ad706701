package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio entry as the pages and the device hold it: the station it plays (StationID), the
 * one item it was made from (a search result, a station of the index, a favourite or recent
 * station...), and what a preset of it saves.
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public String StationID;
    public SearchStationItem SearchStationItem;
    public SearchArtistItem SearchArtistItem;
    public SearchSongItem SearchSongItem;
    public SearchPodcastItem SearchPodcastItem;
    public IHeartGenreStation StationItem;
    public IHeartArtistStation ForYouItem;
    public IHeartCustomStation CustomRadioItem;
    public IHeartLiveStation LiveRadioItem;
    public RadioStation FavoriteItem;
    public RadioStation RecentItem;
    public String presetSearchUrl;
    public String presetName;
}
