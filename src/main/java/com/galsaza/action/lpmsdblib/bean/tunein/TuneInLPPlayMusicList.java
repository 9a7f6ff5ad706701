/*
 * Holds a saved TuneIn play list as TuneInHeader and TuneInPlayItem. Through the overriding
 * getters, code that holds this class reads the service's types without casting.
 */
package com.galsaza.action.lpmsdblib.bean.tunein;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;

import java.util.List;

/**
 * A saved TuneIn play list read back with TuneIn's own header and items.
 */
public class TuneInLPPlayMusicList extends BaseLPPlayMusicList {
    private TuneInHeader header;
    /**
     * Nothing here copies or checks the list, so a null list stays null.
     */
    private List<TuneInPlayItem> list;

    @Override
    public TuneInHeader getHeader() {
        return header;
    }

    public void setHeader(TuneInHeader header) {
        this.header = header;
    }

    @Override
    public List<TuneInPlayItem> getList() {
        return list;
    }

    public void setList(List<TuneInPlayItem> list) {
        this.list = list;
    }
}
