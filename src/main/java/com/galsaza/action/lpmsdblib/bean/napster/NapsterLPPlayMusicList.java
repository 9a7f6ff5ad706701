package com.galsaza.action.lpmsdblib.bean.napster;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

import java.util.List;

/**
 * A saved Napster (Rhapsody) play list read back with Napster (Rhapsody)'s own header and items.
 */
public class NapsterLPPlayMusicList extends BaseLPPlayMusicList {
    private NapsterPlayHeader header;
    private List<NapsterPlayItem> list;

    @Override
    public NapsterPlayHeader getHeader() {
        return header;
    }

    public void setHeader(NapsterPlayHeader header) {
        this.header = header;
    }

    @Override
    public List<NapsterPlayItem> getList() {
        return list;
    }

    public void setList(List<NapsterPlayItem> list) {
        this.list = list;
    }
}
