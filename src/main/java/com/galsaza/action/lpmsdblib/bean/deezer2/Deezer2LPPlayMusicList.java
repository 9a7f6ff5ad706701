/*
 * Keeps a saved Deezer2 play list's header and items in their Deezer2 types; the base class turns
 * them into a plain play list through the two getters.
 */
package com.galsaza.action.lpmsdblib.bean.deezer2;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

import java.util.List;

/**
 * A saved Deezer2 play list read back with Deezer2's own header and items.
 */
public class Deezer2LPPlayMusicList extends BaseLPPlayMusicList {
    private LPDeezerHeader header;
    private List<LPDeezerPlayItem> list;

    @Override
    public LPDeezerHeader getHeader() {
        return header;
    }

    public void setHeader(LPDeezerHeader header) {
        this.header = header;
    }

    /**
     * A null list stays null in the built play list; otherwise the base copies it into a new list.
     */
    @Override
    public List<LPDeezerPlayItem> getList() {
        return list;
    }

    public void setList(List<LPDeezerPlayItem> list) {
        this.list = list;
    }
}
