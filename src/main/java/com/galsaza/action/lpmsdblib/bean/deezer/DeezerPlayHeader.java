package com.galsaza.action.lpmsdblib.bean.deezer;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Head of a Deezer play list, with the url of its next page.
 */
public class DeezerPlayHeader extends LPPlayHeader {
    /** the entry whose content this list shows (the album of its tracks...) */
    private DeezerPlayItem fatherPlayItem;
    /** url of the next page, "" when there is none */
    private String next = "";

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public DeezerPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(DeezerPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }
}
