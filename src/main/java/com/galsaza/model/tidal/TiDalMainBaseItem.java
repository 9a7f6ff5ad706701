package com.galsaza.model.tidal;

/**
 * One TIDAL "featured" entry (e.g. What's New): its name, its path in the featured API and which
 * kinds of items it has.
 */
public class TiDalMainBaseItem {
    public String name = "";
    public String path = "";
    public boolean hasPlaylists;
    public boolean hasArtists;
    public boolean hasAlbums;
    public boolean hasTracks;
}
