package com.galsaza.view.pagesmsccontent.qingtingfm.search;

import com.galsaza.model.qingting.QingTingItem;

/**
 * The album a program found by a search belongs to: its programs, under the album's title once
 * it is loaded (setStationInfo), else the program's.
 */
public class FragQingTingSearchStationsAlbumDetails extends FragQingTingSearchAlbumShowDetails {

    private QingTingItem station;

    public void setStationInfo(boolean loaded, QingTingItem station) {
        this.station = loaded ? station : null;
    }

    @Override
    protected String getPageTitle() {
        return station != null ? station.title : super.getPageTitle();
    }
}
