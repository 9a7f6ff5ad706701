package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

import java.util.List;

/**
 * A saved Qobuz play list read back with Qobuz's own header and items.
 */
public class QobuzLPPlayMusicList extends BaseLPPlayMusicList {
    private QobuzPlayHeader header;
    private List<QobuzPlayItem> list;

    @Override
    public QobuzPlayHeader getHeader() {
        return header;
    }

    public void setHeader(QobuzPlayHeader header) {
        this.header = header;
    }

    @Override
    public List<QobuzPlayItem> getList() {
        return list;
    }

    public void setList(List<QobuzPlayItem> list) {
        this.list = list;
    }
}
