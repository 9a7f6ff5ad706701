package com.galsaza.action.lpmsdblib.bean.deezer;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

import java.util.List;

/**
 * A saved Deezer play list read back with Deezer's own header and items.
 */
public class DeezerLPPlayMusicList extends BaseLPPlayMusicList {
    private DeezerPlayHeader header;
    private List<DeezerPlayItem> list;

    @Override
    public DeezerPlayHeader getHeader() {
        return header;
    }

    public void setHeader(DeezerPlayHeader header) {
        this.header = header;
    }

    @Override
    public List<DeezerPlayItem> getList() {
        return list;
    }

    public void setList(List<DeezerPlayItem> list) {
        this.list = list;
    }
}
