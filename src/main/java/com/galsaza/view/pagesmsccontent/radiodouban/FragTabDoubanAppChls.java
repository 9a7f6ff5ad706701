package com.galsaza.view.pagesmsccontent.radiodouban;

import com.galsaza.view.pagesmsccontent.FragTitlePage;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * The Douban FM channels (the device is logged in to Douban).
 */
public class FragTabDoubanAppChls extends FragTitlePage {
    private SourceItemDouban sourceItem;

    public FragTabDoubanAppChls() {
        title = "Douban FM";
    }

    /** The device's Douban login, whose channels the page lists. */
    public void setSourceItem(SourceItemDouban sourceItem) {
        this.sourceItem = sourceItem;
    }
}
