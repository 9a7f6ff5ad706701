/*
 * Keeps a saved iHeartRadio play list with the plain header type but iHeartRadio's own item type,
 * which the base class's getters hand to toLPPLayMusicList.
 */
package com.galsaza.action.lpmsdblib.bean.iheartradio;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

import java.util.List;

/**
 * A saved iHeartRadio play list read back with iHeartRadio's own items.
 */
public class IheartRadioLPPlayMusicList extends BaseLPPlayMusicList {
    private LPPlayHeader header;
    private List<LPiHeartPlayItem> list;

    @Override
    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    /**
     * The base copies this list into a new one when building the play list.
     */
    @Override
    public List<LPiHeartPlayItem> getList() {
        return list;
    }

    public void setList(List<LPiHeartPlayItem> list) {
        this.list = list;
    }
}
