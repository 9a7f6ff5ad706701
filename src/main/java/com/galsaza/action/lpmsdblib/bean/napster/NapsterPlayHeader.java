package com.galsaza.action.lpmsdblib.bean.napster;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Head of a Napster (Rhapsody) play list.
 */
public class NapsterPlayHeader extends LPPlayHeader {
    /** the entry whose content this list shows (the album of its tracks...) */
    private NapsterPlayItem fatherPlayItem;

    public NapsterPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(NapsterPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }
}
