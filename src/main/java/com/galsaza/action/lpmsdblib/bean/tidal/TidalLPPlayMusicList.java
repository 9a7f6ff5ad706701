/*
 * Holds a saved Tidal play list in TidalHeader and TidalPlayItem form. The overriding getters
 * return these narrower types in place of the base class's types.
 */
package com.galsaza.action.lpmsdblib.bean.tidal;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.List;

/**
 * A saved Tidal play list read back with Tidal's own header and items.
 */
public class TidalLPPlayMusicList extends BaseLPPlayMusicList {
    private TidalHeader header;
    /**
     * Null until setList runs; the getter hands back the same list that was given.
     */
    private List<TidalPlayItem> list;

    @Override
    public TidalHeader getHeader() {
        return header;
    }

    public void setHeader(TidalHeader header) {
        this.header = header;
    }

    @Override
    public List<TidalPlayItem> getList() {
        return list;
    }

    public void setList(List<TidalPlayItem> list) {
        this.list = list;
    }
}
