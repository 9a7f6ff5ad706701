package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * The Deezer index page (the device is logged in to Deezer): the account's library at its list
 * address.
 */
public class FragDeezerMainContent extends FragDeezerEntryDetail {
    public FragDeezerMainContent() {
        DeezerUserInfoItem info = DeezerUserManager.getInstance().getUserInfo();
        DeezerEntry entry = new DeezerEntry();
        entry.title = "Deezer";
        entry.url = info == null ? null : info.list_url;
        setEntry(entry);
    }
}
