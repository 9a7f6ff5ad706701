package com.galsaza.view.pagesmsccontent.qingtingfm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.qingting.QingTingRequest;
import com.galsaza.adapter.qingting.QingTingSearchAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SourceAlbumItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.qingting.QingTingItem;
import com.galsaza.model.qingting.search.SearchResultItem;
import com.galsaza.model.qingting.search.SearchStationItem;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.skin.SkinResources;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the QingTing FM pages: their hooks under the QingTing names (onSkinChanged for the
 * colours, bindEvents for the listeners), a station saved to a preset slot, and the list page most
 * of them are: a header with the page's title, and the items loadItems brings (with the account's
 * token); a tap on a station plays it on the device as a radio stream, on a program plays the
 * list's programs from it (in alarm mode the choice becomes the alarm's music instead).
 */
public class FragTabQingTingBase extends FragTabBackBase {

    protected static final String SOURCE = "Qingtingfm";

    protected QingTingSearchAdapter adapter;
    protected TextView emptyView;
    private final List<SearchResultItem> items = new ArrayList<>();

    public void onSkinChanged() {
    }

    public void bindEvents() {
    }

    /** Opens the preset dialog to save item (a station: its stream URL and metadata) in a slot. */
    public void addToPreset(PresetModeItem item) {
        new PubPresetFuc().savePresetFromStation(item);
    }

    /** The title of a list page. */
    protected String getPageTitle() {
        return "";
    }

    /** Asks for the list page's items; the base has none. */
    protected void loadItems(QingTingRequest.SearchListener listener) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_qingting_list, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(getPageTitle());
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        emptyView = rootView.findViewById(R.id.vemptyHint);
        adapter = new QingTingSearchAdapter(getActivity());
        adapter.setTabType(-1);
        adapter.setItems(items);
        adapter.setOnItemClickListener((position, list) -> play(list, position));
        ((ListView) rootView.findViewById(R.id.vlist)).setAdapter(adapter);
        initViews();
        bindEvents();
        reload();
        return rootView;
    }

    /** Loads the list page's items again. */
    protected void reload() {
        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qingtingfm_Loading____"));
        loadItems(new QingTingRequest.SearchListener() {
            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qingtingfm_Search_failed"));
                show(new ArrayList<>());
            }

            @Override
            public void onSuccess(int itemCount, List<SearchResultItem> loaded) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                show(loaded);
            }
        });
    }

    private void show(List<SearchResultItem> loaded) {
        items.clear();
        items.addAll(loaded);
        emptyView.setText(SkinResources.getString("search_No_search_result"));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** A station plays alone as a radio stream; a program plays with the list's programs from it. */
    private void play(List<SearchResultItem> list, int position) {
        SearchResultItem item = list.get(position);
        List<AlbumInfo> tracks = new ArrayList<>();
        SourceItemBase source = new SourceItemBase();
        source.Source = SOURCE;
        source.isRadio = item instanceof SearchStationItem;
        if (source.isRadio) {
            tracks.add(QingTingItem.toAlbumInfo(item));
            source.Name = item.title;
            source.SearchUrl = item.playId;
            position = 0;
        } else {
            for (SearchResultItem program : list) {
                tracks.add(QingTingItem.toAlbumInfo(program));
            }
            source.Name = getPageTitle();
        }
        if (alarmMode) {
            AlarmContextItem alarmItem = new AlarmContextItem(SOURCE, new SourceAlbumItem(source, tracks));
            alarmItem.setName(source.Name);
            ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmItem);
            return;
        }
        QueueUtils.playTracks(source, tracks, position);
        FragMenuContentCT.showPlayView(getActivity());
    }
}
