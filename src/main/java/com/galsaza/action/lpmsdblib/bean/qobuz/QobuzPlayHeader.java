package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Head of a Qobuz play list.
 */
public class QobuzPlayHeader extends LPPlayHeader {
    /** the entry whose content this list shows (the album of its tracks...) */
    private QobuzPlayItem fatherPlayItem;

    public QobuzPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(QobuzPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }
}
