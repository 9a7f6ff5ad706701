package com.galsaza.view.pagesmsccontent.newiheartradio;

import com.core.callback.ResultListener;
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.model.newiheartradio.model.IHeartLiveStation;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The iHeartRadio index page: the live stations, to play or to add to the favourite stations.
 */
public class NFragTabIndexPage extends FragIHeartStations {
    public NFragTabIndexPage() {
        title = "iHeartRadio";
    }

    /** The caller waiting for a sign-in made from this page (the change-account popup), or null. */
    private ResultListener callback;

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    protected void loadStations() {
        IHeartRadioRequestAction.requestLiveStations(50, 0, new IHeartRadioRequestAction.LiveStationsCallback() {
            @Override
            public void onSuccess(List<IHeartLiveStation> live) {
                List<IHeartRadioAlbumInfo> infos = new ArrayList<>();
                List<LPPlayItem> items = new ArrayList<>();
                List<Object> keys = new ArrayList<>();
                for (IHeartLiveStation station : live) {
                    IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
                    info.title = station.title;
                    info.artist = station.description;
                    info.albumArtURI = station.imageUrl;
                    info.StationID = station.id;
                    info.LiveRadioItem = station;
                    info.presetName = station.title;
                    info.presetSearchUrl = station.url;
                    infos.add(info);
                    items.add(station.toPlayItem());
                    // a live station's favourite is an LR station of its id
                    RadioStation key = new RadioStation();
                    key.id = station.id;
                    key.stationType = "LR";
                    keys.add(key);
                }
                showStations(infos, items, keys);
            }

            @Override
            public void onFailure(Throwable e) {
                if (rootView != null) {
                    showEmptyView(rootView, true, SkinResources.getString("iheartradio_Fail"));
                }
            }
        });
    }
}
