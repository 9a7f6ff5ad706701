/*
 * Lists one address's entries and grows the list page by page as the user scrolls. onCreateView
 * starts load with the entry's address, and each answer either becomes musicList or is appended to
 * it; the adapter then redraws from items(). Scrolling to the last row calls loadNext, which loads
 * the address stored in musicList's header until that address is empty. Taps go to open and the
 * per-row button goes to showMore, and both reuse musicList's header and account.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.deezer.DeezerRequestAction;
import com.galsaza.action.deezer.popup.DeezerMorePopup;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayHeader;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.j.k.f.LogUtil;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;

/**
 * A Deezer ("Deezer", the device's older Deezer) page: the entries at an entry's address (an
 * artist, album or playlist, the user's library, a choice of playlists to add a track to), paged
 * by the next address. A track plays the page on the device from it; its "more" button opens
 * DeezerMorePopup; any other entry opens its own page. Its callers name it
 * FragDeezerArtistDetail, FragDeezerAlbumDetail, FragDeezerPlaylistDetail and
 * FragDeezerAddToPlaylist (DeezerDetailPages.kt).
 */
public class FragDeezerEntryDetail extends FragTabBackBase {
    private DeezerEntry entry;
    /**
     * Passed unchanged to every page request and to each page opened from this one.
     */
    private int position;
    /**
     * Null until the first page answers; later pages are merged into it rather than replacing it.
     */
    private LPPlayMusicList musicList;
    /**
     * Keeps one request in flight, since onScroll fires many times while the last row stays
     * visible.
     */
    private boolean loading;
    private TextView titleView;
    private final EntryAdapter adapter = new EntryAdapter();

    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_deezer_entries, container, false);
        titleView = view.findViewById(R.id.deezer_entries_title);
        // A placeholder title until the first answer, which replaces it with the header's title
        // when the entry has no title of its own.
        titleView.setText(entry == null || entry.title == null ? "Deezer" : entry.title);
        ListView listView = view.findViewById(R.id.deezer_entries_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, index, id) -> open(index));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int state) {
            }

            @Override
            public void onScroll(AbsListView list, int first, int visible, int total) {
                // With first=10, visible=8 and total=18, 18 >= 18 asks for the next page; total >
                // 0 keeps an empty list from asking before anything has loaded.
                if (total > 0 && first + visible >= total) {
                    loadNext();
                }
            }
        });
        load(entry == null ? null : entry.url);
        return view;
    }

    /** The first page (url), or the next one. */
    private void load(String url) {
        if (loading) {
            return;
        }
        // Cleared in both answers, so a failed page can be asked for again on the next scroll.
        loading = true;
        DeezerRequestAction.getPlaylist(url, position, new DeezerRequestAction.PlaylistCallback() {
            @Override
            public void onSuccess(LPPlayMusicList result) {
                loading = false;
                // The first answer is kept whole, header included, and its next address drives
                // loadNext.
                if (musicList == null) {
                    musicList = result;
                    if (TextUtils.isEmpty(entry.title) && result.getHeader() != null) {
                        titleView.setText(result.getHeader().getHeadTitle());
                    }
                } else {
                    // A later page only adds its rows and moves the header's next address forward,
                    // so the first page's header and account stay in use.
                    musicList.getList().addAll(result.getList());
                    ((DeezerPlayHeader) musicList.getHeader()).setNext(((DeezerPlayHeader) result.getHeader()).getNext());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                loading = false;
                LogUtil.showToast(AppConfig.context, e == null ? null : e.getMessage());
            }
        });
    }

    private void loadNext() {
        // An empty next address means the last page has loaded, so nothing more is asked for.
        if (musicList != null && !TextUtils.isEmpty(((DeezerPlayHeader) musicList.getHeader()).getNext())) {
            load(((DeezerPlayHeader) musicList.getHeader()).getNext());
        }
    }

    private List<LPPlayItem> items() {
        // An empty list before the first page lets the adapter report zero rows.
        return musicList == null || musicList.getList() == null ? Collections.<LPPlayItem>emptyList() : musicList.getList();
    }

    /** A track's own address is its track page. */
    private static boolean isTrack(LPPlayItem item) {
        return item.getTrackUrl() != null && item.getTrackUrl().contains("/track/");
    }

    /** A track plays this page's tracks from it; any other entry opens its own page. */
    private void open(int index) {
        LPPlayItem item = items().get(index);
        if (isTrack(item)) {
            // The played list holds only track rows, so the start index is counted among tracks:
            // with rows [album, track A, track B], tapping row 2 plays [A, B] from index 1.
            List<LPPlayItem> tracks = new ArrayList<>();
            for (LPPlayItem each : items()) {
                if (isTrack(each)) {
                    tracks.add(each);
                }
            }
            LPPlayMusicList play = new LPPlayMusicList();
            play.setHeader(musicList.getHeader());
            play.setAccount(musicList.getAccount());
            play.setList(tracks);
            play.setIndex(tracks.indexOf(item));
            AppConfig.navigator.openMusicList(getActivity(), play, item.getTrackId());
            return;
        }
        // Any other row becomes the entry of a new page of this same type, with its id, name and
        // address taken from the row's track fields.
        DeezerEntry next = new DeezerEntry();
        next.id = item.getTrackId();
        next.title = item.getTrackName();
        next.url = item.getTrackUrl();
        FragDeezerEntryDetail page = new FragDeezerEntryDetail();
        page.setEntry(next);
        page.setPosition(position);
        FragmentNavigator.addFragment(getActivity(), containerId(), page, true);
    }

    private int containerId() {
        // A fragment placed in a container reports that container's id; 0 means it has none, so
        // the main container id is used.
        return getId() != 0 ? getId() : R.id.vfrag;
    }

    private void showMore(LPPlayItem item) {
        // The popup gets a one-row list that keeps this page's header and account.
        LPPlayMusicList one = new LPPlayMusicList();
        one.setHeader(musicList.getHeader());
        one.setAccount(musicList.getAccount());
        one.setList(new ArrayList<>(Collections.singletonList(item)));
        DeezerMorePopup.show(one, this, containerId());
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public Object getItem(int index) {
            return items().get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View row, ViewGroup parent) {
            // The ListView reuses rows, so every text, visibility and listener below is set again
            // for the current item.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.deezer_entry_item, parent, false);
            }
            final LPPlayItem item = items().get(index);
            ((TextView) row.findViewById(R.id.deezer_entry_item_title)).setText(item.getTrackName());
            TextView subtitle = row.findViewById(R.id.deezer_entry_item_subtitle);
            subtitle.setText(item.getTrackArtist());
            subtitle.setVisibility(TextUtils.isEmpty(item.getTrackArtist()) ? View.GONE : View.VISIBLE);
            View more = row.findViewById(R.id.deezer_entry_item_more);
            more.setVisibility(isTrack(item) ? View.VISIBLE : View.GONE);
            more.setOnClickListener(v -> showMore(item));
            return row;
        }
    }
}
