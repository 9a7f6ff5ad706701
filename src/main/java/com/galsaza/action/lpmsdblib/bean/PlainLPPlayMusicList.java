package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.List;

/**
 * A saved play list whose service uses the plain header and items (its header and tracks).
 */
public class PlainLPPlayMusicList extends BaseLPPlayMusicList {
    private LPPlayHeader header;
    private List<LPPlayItem> list;

    @Override
    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    @Override
    public List<LPPlayItem> getList() {
        return list;
    }

    public void setList(List<LPPlayItem> list) {
        this.list = list;
    }
}
