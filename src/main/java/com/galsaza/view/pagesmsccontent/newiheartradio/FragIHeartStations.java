package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.action.lpmusiclibrary.iheartradio.IHeartRadioLibrary;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An iHeartRadio page listing stations: a tap plays the station on the device, a long press opens
 * the options popup (remove from / add to favourite stations, add to preset), its entries set from
 * the user's favourites.
 */
public abstract class FragIHeartStations extends IHeartRadioBase {
    protected String title = "";
    private final List<AlbumInfo> stations = new ArrayList<>();
    private final List<LPPlayItem> playItems = new ArrayList<>();
    private final List<Object> keys = new ArrayList<>();
    private ArrayAdapter<AlbumInfo> adapter;

    /** A row above the stations (e.g. a link to another page); none by default. */
    protected View createHeader(LayoutInflater inflater) {
        return null;
    }

    /** Loads the page's stations; they come back through showStations. */
    protected abstract void loadStations();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iheartradio_stations, container, false);
        rootView = view;
        ((TextView) view.findViewById(R.id.vpage_title)).setText(title);
        ListView list = view.findViewById(R.id.iheart_station_list);
        View header = createHeader(inflater);
        if (header != null) {
            list.addHeaderView(header);
        }
        final int first = list.getHeaderViewsCount();
        adapter = new ArrayAdapter<AlbumInfo>(inflater.getContext(), R.layout.iheart_station_row, R.id.iheart_station_name, stations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                AlbumInfo info = getItem(position);
                ((TextView) row.findViewById(R.id.iheart_station_name)).setText(info.title);
                ((TextView) row.findViewById(R.id.iheart_station_description)).setText(info.artist);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (position >= first) play(position - first);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                if (position < first) return false;
                showOptions(position - first);
                return true;
            }
        });
        initPageView(view);
        loadStations();
        return view;
    }

    /**
     * The stations to show: each one's album info (for the options), its play item and the item
     * its favourite state is looked up by (a RadioStation).
     */
    protected void showStations(List<IHeartRadioAlbumInfo> infos, List<LPPlayItem> items, List<Object> favoriteKeys) {
        stations.clear();
        stations.addAll(infos);
        playItems.clear();
        playItems.addAll(items);
        keys.clear();
        keys.addAll(favoriteKeys);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (rootView != null) {
            showEmptyView(rootView, infos.isEmpty(), SkinResources.getString("iheartradio_No_favorite_stations"));
        }
    }

    /** Plays the station on the device. */
    protected void play(int position) {
        if (NFragExplicitContent.isRestricted(getActivity(), playItems.get(position))) {
            showExplicitContentDialog();
            return;
        }
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(stations.get(position).title);
        IHeartRadioLibrary.getInstance().playTrack(getActivity(), header, IHeartRadioRequestAction.getAccount(), playItems.get(position));
    }

    /** The options of the station: shown at once from the favourites known, then checked again. */
    protected void showOptions(int position) {
        optionItems.clear();
        optionItems.add(option("iheartradio_Remove_from_Favorites"));
        optionItems.add(option("iheartradio_Add_to_Favorites"));
        optionItems.add(option("iheartradio_Add_to_Preset"));
        setOptionTracks(stations, position);
        updateOptionVisibility();
        updateFavoriteVisibility(buildPlayKey(keys.get(position)));
        showOptionsPopup(rootView);
        loadFavoriteState(buildPlayKey(keys.get(position)));
    }

    private static SongOptionItem option(String key) {
        SongOptionItem item = new SongOptionItem();
        item.strTitle = SkinResources.getString(key);
        return item;
    }
}
