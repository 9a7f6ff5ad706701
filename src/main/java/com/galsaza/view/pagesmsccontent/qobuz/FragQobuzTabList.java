/*
 * Shared base for the favourites and purchases tabs: a subclass supplies load, which fetches its
 * items, and genres, the shared genre check list, and this class displays them. The raw result is
 * kept in loaded. show derives shown, rows and the inherited searchTracks from it through the
 * genre filter. show runs when the data arrives and again on every onResume, so checks changed on
 * the genre screen apply when the tab comes back. Clicks index shown by list position, so shown
 * and rows must keep the same length and order.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.skin.SkinResources;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the Qobuz favourites or purchases pages: the user's albums, tracks or artists, kept
 * to the genres checked in the genre filter (all when none or all are checked). An album or
 * artist opens its page; a track plays the tab's tracks on the device from it (in alarm mode it
 * becomes the alarm's music); a long press on a track opens its options.
 */
public abstract class FragQobuzTabList extends FragQobuzBase {
    /**
     * Items currently displayed, in the same order as rows; list positions index straight into it.
     */
    private final List<QobuzBaseItem> shown = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Raw result of load. It is null until the callback answers, and show uses that null as its
     * not-ready signal.
     */
    private List<QobuzBaseItem> loaded;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /** Loads the tab's items. */
    protected abstract void load(QobuzRequestAction.RequestCallback callback);

    /** The genre filter the tab follows (GenresItem entries). */
    protected abstract List<QobuzBaseItem> genres();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_qobuz_tab_list, container, false);
        emptyView = rootView.findViewById(R.id.vempty);
        ListView list = rootView.findViewById(R.id.vlist);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
        // Only track rows get the options; for any other row the long press returns false and is
        // left unconsumed.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!(shown.get(position) instanceof SearchTracksItem)) return false;
            // selectedIndex is set to the clicked position before startLoadingTracks is called.
            selectedIndex = position;
            startLoadingTracks();
            return true;
        });
        // A failure is treated as an empty result, so the page shows the no-results text instead
        // of staying blank.
        load(new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                loaded = list;
                show();
            }

            @Override
            public void onFailure(Throwable error, int code) {
                loaded = new ArrayList<>();
                show();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The genre filter may have changed while the genre page was in front.
        show();
    }

    private void show() {
        // onResume can run before load has answered, and adapter is null before onCreateView, so
        // show does nothing until both exist.
        if (loaded == null || adapter == null) return;
        List<String> checked = new ArrayList<>();
        for (QobuzBaseItem genre : genres()) {
            if (((GenresItem) genre).bChecked) checked.add(genre.id);
        }
        // Filters only when some but not all genres are checked. With 0 or 5 of 5 checked every
        // item shows; with 2 of 5 checked, an item with a genre shows only if its genre is one of
        // those 2.
        boolean filter = checked.size() > 0 && checked.size() < genres().size();
        shown.clear();
        rows.clear();
        // A new list on each pass, holding only the shown tracks in display order; open takes its
        // play index from it.
        searchTracks = new ArrayList<>();
        for (QobuzBaseItem item : loaded) {
            // Only QobuzNewReleasesItem entries carry a genre here. Any other item, or an album
            // whose genre_id is null, gets null and always passes the filter.
            String genre = item instanceof QobuzNewReleasesItem ? ((QobuzNewReleasesItem) item).genre_id : null;
            if (filter && genre != null && !checked.contains(genre)) continue;
            shown.add(item);
            // Track rows read "title - artist"; every other row shows the title alone.
            rows.add(item instanceof SearchTracksItem ? item.title + " - " + item.artist : item.title);
            if (item instanceof SearchTracksItem) searchTracks.add((SearchTracksItem) item);
        }
        adapter.notifyDataSetChanged();
        emptyView.setText(shown.isEmpty() ? SkinResources.getString("qobuz_No_Results") : "");
    }

    private void open(int position) {
        QobuzBaseItem item = shown.get(position);
        if (item instanceof SearchTracksItem) {
            SourceItemBase source = new SourceItemBase();
            source.Name = SkinResources.getString("qobuz_Tracks");
            source.Source = "Qobuz";
            source.SearchUrl = "";
            source.Quality = "" + PlaybackSettingsManager.getInstance().getStreamingQuality();
            // LastPlayIndex is one-based: the third entry of searchTracks gives "3", while
            // playTracks is passed index 2.
            source.LastPlayIndex = "" + (searchTracks.indexOf(item) + 1);
            // In alarm mode the source goes to the alarm and nothing is played.
            if (alarmMode) {
                addToAlarm(source);
                return;
            }
            QueueUtils.playTracks(source, new ArrayList<AlbumInfo>(searchTracks), searchTracks.indexOf(item));
        } else if (item instanceof SearchArtistsItem) {
            FragQobuzSeeArtist page = new FragQobuzSeeArtist();
            // coverReleaseItem turns the artist entry into the QobuzNewReleasesItem that
            // FragQobuzSeeArtist takes.
            page.setArtistItem(((SearchArtistsItem) item).coverReleaseItem((SearchArtistsItem) item));
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
        } else if (item instanceof QobuzNewReleasesItem) {
            FragNewReleaseDetail page = new FragNewReleaseDetail();
            page.setReleaseItem((QobuzNewReleasesItem) item);
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
        }
    }
}
