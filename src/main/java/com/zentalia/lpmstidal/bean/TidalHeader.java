package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * The head of a TIDAL list: the item it was opened from, and the offset of the next page
 * (0: no further page).
 */
public class TidalHeader extends LPPlayHeader {
    private TidalPlayItem fatherPlayItem;
    private int nextPageOffset;

    public TidalPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(TidalPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public int getNextPageOffset() {
        return nextPageOffset;
    }

    public void setNextPageOffset(int nextPageOffset) {
        this.nextPageOffset = nextPageOffset;
    }
}
