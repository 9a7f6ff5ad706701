package com.galsaza.view.pagesmsccontent.newiheartradio;

import com.galsaza.view.pagesmsccontent.FragTitlePage;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

/**
 * The iHeartRadio index page.
 */
public class NFragTabIndexPage extends FragTitlePage {
    public NFragTabIndexPage() {
        title = "iHeartRadio";
    }

    private IHeartItemInfo itemInfo;

    public void setItemInfo(IHeartItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
