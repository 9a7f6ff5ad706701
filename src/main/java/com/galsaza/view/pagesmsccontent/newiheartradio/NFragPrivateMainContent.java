/*
 * Lists the signed-in user's favourite stations, with a header row that leads to the live
 * stations. loadStations asks for the favourites and turns each RadioStation into three entries:
 * album info for the options, a play item, and the station itself as its favourite key. All three
 * are passed to showStations together. Adding or removing a favourite reloads the whole list, and
 * a failed request shows the empty view with a failure text.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.omnia.R;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The iHeartRadio page of the signed-in user: the favourite stations, to play or to remove.
 */
public class NFragPrivateMainContent extends FragIHeartStations {
    public NFragPrivateMainContent() {
        title = "iHeartRadio: My Stations";
    }

    /** The link to the live stations (the index page). */
    @Override
    protected View createHeader(LayoutInflater inflater) {
        // The header reuses the name TextView of the station row layout and detaches it from its
        // inflated parent, so it can be added to the list on its own.
        TextView live = (TextView) inflater.inflate(R.layout.iheart_station_row, null).findViewById(R.id.iheart_station_name);
        ((ViewGroup) live.getParent()).removeView(live);
        live.setId(R.id.iheart_live_link);
        live.setText(SkinResources.getString("iheartradio_Live_Radio"));
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFragTabIndexPage index = new NFragTabIndexPage();
                // The index page gets this page's itemInfo, so it opens with the same activity,
                // container and type.
                index.setItemInfo(itemInfo);
                replaceFragment(getActivity(), R.id.vfrag, index, true);
            }
        });
        return live;
    }

    @Override
    protected void loadStations() {
        // hasMore is never read, so only the favourites returned by this one request are listed.
        IHeartRadioRequestAction.requestFavorites(requestTag, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onSuccess(List favorites, boolean hasMore) {
                List<IHeartRadioAlbumInfo> infos = new ArrayList<>();
                List<LPPlayItem> items = new ArrayList<>();
                List<Object> keys = new ArrayList<>();
                for (Object o : favorites) {
                    // The cast assumes each favourite is a RadioStation; any other element throws
                    // ClassCastException and stops the whole list.
                    RadioStation station = (RadioStation) o;
                    IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
                    info.title = station.name;
                    info.artist = station.description;
                    info.albumArtURI = station.imageUrl;
                    info.StationID = station.id;
                    info.FavoriteItem = station;
                    info.presetName = station.name;
                    info.presetSearchUrl = station.url;
                    infos.add(info);
                    items.add(station.toPlayItem());
                    // The station itself serves as the favourite key, where the index page builds
                    // an LR key from the id.
                    keys.add(station);
                }
                // The three lists are filled in the same order, so index i names the same station
                // in each; play and showOptions in the base look them up by one position.
                showStations(infos, items, keys);
            }

            @Override
            public void onFailure(Throwable e) {
                // rootView is null until onCreateView has run, and the answer may arrive before
                // then.
                if (rootView != null) {
                    showEmptyView(rootView, true, SkinResources.getString("iheartradio_Fail"));
                }
            }
        });
    }

    @Override
    protected void onAddedToFavorites() {
        // Reloads after a favourite is added, so the list matches the account.
        loadStations();
    }

    @Override
    protected void onRemovedFromFavorites() {
        // Reloads after a favourite is removed, so the removed station leaves the list.
        loadStations();
    }
}
