/*
 * Holds a saved Spotify play list as SpotifyHeader and SpotifyPlayItem. Because the getters narrow
 * the base class's return types, a caller holding this class reads the service's own types
 * directly.
 */
package com.galsaza.action.lpmsdblib.bean.spotify;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.util.List;

/**
 * A saved Spotify play list read back with Spotify's own header and items.
 */
public class SpotifyLPPlayMusicList extends BaseLPPlayMusicList {
    private SpotifyHeader header;
    /**
     * The list is stored and returned as it is given; a list that was never set reads as null.
     */
    private List<SpotifyPlayItem> list;

    @Override
    public SpotifyHeader getHeader() {
        return header;
    }

    public void setHeader(SpotifyHeader header) {
        this.header = header;
    }

    @Override
    public List<SpotifyPlayItem> getList() {
        return list;
    }

    public void setList(List<SpotifyPlayItem> list) {
        this.list = list;
    }
}
