package com.galsaza.model.deezer;

import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem;

import java.util.List;

/**
 * An entry of a Deezer ("Deezer", the device's older Deezer) browse page: a track, album, artist,
 * playlist or folder with the address of its own page; a track's own page carries its actions
 * (favorite.insert / favorite.remove, playlist, artist, album). An action's answer has a title
 * and a description to show.
 */
public class DeezerEntry {
    public String id;
    public String type;
    public String title;
    public String description;
    public String url;
    public String image;
    public String artist;
    public String artistId;
    public String album;
    public String albumId;
    public long duration;
    public List<Action> actions;

    public static class Action {
        public String id;
        public String title;
        public String url;
    }

    /** The entry as a play item of the given step type (its id, title, cover and page address). */
    public DeezerPlayItem covert2DeezerPlayItem(int stepType) {
        DeezerPlayItem item = new DeezerPlayItem();
        item.setTrackId(id);
        item.setTrackName(title);
        item.setTrackImage(image);
        item.setTrackUrl(url);
        item.setTrackArtist(artist);
        item.setArtistId(artistId);
        item.setAlbumName(album);
        item.setAlbumId(albumId);
        item.setTrackDuration(duration);
        item.setStepType(stepType);
        return item;
    }
}
