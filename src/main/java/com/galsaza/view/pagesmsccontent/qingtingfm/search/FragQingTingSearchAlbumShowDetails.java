package com.galsaza.view.pagesmsccontent.qingtingfm.search;

import com.galsaza.action.qingting.QingTingAccount;
import com.galsaza.action.qingting.QingTingRequest;
import com.galsaza.model.qingting.QingTingItem;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragTabQingTingBase;

/**
 * A QingTing FM album found by a search: its programs (a tap plays them from the one tapped).
 */
public class FragQingTingSearchAlbumShowDetails extends FragTabQingTingBase {

    protected QingTingItem searchItem;

    /** The result whose album (its itemId) the page shows. */
    public void setSearchItem(QingTingItem item) {
        this.searchItem = item;
    }

    @Override
    protected String getPageTitle() {
        return searchItem == null ? "" : searchItem.title;
    }

    @Override
    protected void loadItems(QingTingRequest.SearchListener listener) {
        QingTingRequest.loadPrograms(searchItem.itemId, QingTingAccount.getInstance().getCredential().token, listener);
    }
}
