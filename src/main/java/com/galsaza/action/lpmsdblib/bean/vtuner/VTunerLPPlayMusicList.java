/*
 * Holds a saved vTuner play list. Only the items use a vTuner type, VtuenrPlayItem, which
 * covert2VTunerItem turns into a station. The header stays the generic LPPlayHeader.
 */
package com.galsaza.action.lpmsdblib.bean.vtuner;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;

import java.util.List;

/**
 * A saved vTuner play list read back with vTuner's own items.
 */
public class VTunerLPPlayMusicList extends BaseLPPlayMusicList {
    private LPPlayHeader header;
    private List<VtuenrPlayItem> list;

    @Override
    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    @Override
    public List<VtuenrPlayItem> getList() {
        return list;
    }

    public void setList(List<VtuenrPlayItem> list) {
        this.list = list;
    }
}
