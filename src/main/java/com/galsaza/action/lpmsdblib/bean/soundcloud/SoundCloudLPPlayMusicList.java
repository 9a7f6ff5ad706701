/*
 * Holds a saved SoundCloud play list in SoundCloud's own header and item types. Its getters
 * override BaseLPPlayMusicList's getters with narrower return types, so callers get
 * SoundCloudHeader and SoundCloudPlayItem without a cast.
 */
package com.galsaza.action.lpmsdblib.bean.soundcloud;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;

import java.util.List;

/**
 * A saved SoundCloud play list read back with SoundCloud's own header and items.
 */
public class SoundCloudLPPlayMusicList extends BaseLPPlayMusicList {
    /**
     * Both fields stay null until their setters run.
     */
    private SoundCloudHeader header;
    private List<SoundCloudPlayItem> list;

    @Override
    public SoundCloudHeader getHeader() {
        return header;
    }

    public void setHeader(SoundCloudHeader header) {
        this.header = header;
    }

    @Override
    public List<SoundCloudPlayItem> getList() {
        return list;
    }

    public void setList(List<SoundCloudPlayItem> list) {
        this.list = list;
    }
}
