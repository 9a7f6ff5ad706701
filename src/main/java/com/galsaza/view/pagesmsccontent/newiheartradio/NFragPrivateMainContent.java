package com.galsaza.view.pagesmsccontent.newiheartradio;

import com.galsaza.view.pagesmsccontent.FragTitlePage;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

/**
 * The iHeartRadio page of the signed-in user.
 */
public class NFragPrivateMainContent extends FragTitlePage {
    public NFragPrivateMainContent() {
        title = "iHeartRadio: My Stations";
    }

    private IHeartItemInfo itemInfo;

    public void setItemInfo(IHeartItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
