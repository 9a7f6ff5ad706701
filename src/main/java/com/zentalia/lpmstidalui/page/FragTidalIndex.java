/*
 * One fragment class serves two roles, chosen by favoriteType. With type 0 it is the TIDAL menu:
 * four fixed rows for the favourite kinds, followed by the featured lists fetched from TidalApi.
 * Tapping a menu row opens another instance of this page for that kind, and tapping a featured row
 * opens its What's New detail. With a type set, it loads that kind of favourites from TidalLibrary
 * and lists them, adding a "More" row while the library reports further pages. Click positions
 * index directly into rows, featured and favorites, so those lists must stay aligned.
 */
package com.zentalia.lpmstidalui.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.tidal.TidalLibrary;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.whatnew.FragTiDalWhatsNewDetail;
import com.lpms.tidalui.data.DetailDataSource;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The TIDAL index page (the device is logged in to TIDAL): the user's favourites per kind, then
 * TIDAL's featured lists (What's New: its page of playlists, artists, albums and tracks). With a favourite type set, the page lists those favourites (a further page
 * at the end of the list): an artist, album or playlist opens its detail page, a track plays.
 */
public class FragTidalIndex extends FragTidalBase {
    /**
     * MENU and MENU_TYPES are parallel arrays: the row at position i opens the favourites of
     * MENU_TYPES[i], so both need the same length and order.
     */
    static final String[] MENU = {"My Playlists", "My Albums", "My Artists", "My Tracks"};
    static final int[] MENU_TYPES = {1, 2, 3, 5};

    /**
     * 0 means the menu page; any other value is the favourite type listed.
     */
    private int favoriteType;
    private String title = "TIDAL";
    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * This is the adapter's backing list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<>();
    private LPPlayMusicList favorites;
    /** TIDAL's featured lists (What's New), listed after the favourites menu. */
    private final List<TiDalMainBaseItem> featured = new ArrayList<>();

    /** Lists the favourites of this type (1 playlists, 2 albums, 3 artists, 5 tracks). */
    public void setFavoriteType(int favoriteType, String title) {
        this.favoriteType = favoriteType;
        this.title = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tidal_index;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tidal_index_title)).setText(title);
        emptyView = rootView.findViewById(R.id.tidal_index_empty);
        setEmptyView(emptyView);
        listView = rootView.findViewById(R.id.tidal_index_list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Menu rows are added here, and loadData appends the featured rows when its request
        // returns; openMenu relies on the menu rows coming first.
        if (favoriteType == 0) {
            for (String row : MENU) {
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        if (favoriteType == 0) {
            TidalApi.getFeaturedLists(new TidalApi.FeaturedCallback() {
                @Override
                public void onSuccess(List<TiDalMainBaseItem> lists) {
                    // featured and rows grow together, so featured index k stays at row
                    // MENU.length + k. If the request fails, only the menu rows remain.
                    featured.addAll(lists);
                    for (TiDalMainBaseItem list : lists) {
                        rows.add(list.name);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            TidalLibrary.Companion.getInstance().loadFavorites(favoriteType, new LibraryCallback() {
                @Override
                public void onSuccess(LPPlayMusicList list) {
                    favorites = list;
                    showFavorites();
                }

                @Override
                public void onFailure(Exception e) {
                    updateEmptyState(true, e == null ? "Failed to load" : e.getMessage());
                }
            });
        }
    }

    private void loadMore() {
        TidalLibrary.Companion.getInstance().loadMore(new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                // The new page is appended to a copy of the loaded items, and its header replaces
                // the old one so the next-page offset follows the latest page. If nothing was
                // loaded before, the page is dropped and the rows are just rebuilt.
                if (list != null && list.getList() != null && favorites != null) {
                    List<LPPlayItem> all = new ArrayList<>(favorites.getList());
                    all.addAll(list.getList());
                    favorites.setList(all);
                    favorites.setHeader(list.getHeader());
                }
                showFavorites();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showFavorites() {
        // Rows are rebuilt from scratch each time. A track with an artist shows "name - artist",
        // for example "X - Y"; other kinds, or a track without an artist, show just the name.
        rows.clear();
        if (favorites != null && favorites.getList() != null) {
            for (LPPlayItem item : favorites.getList()) {
                rows.add(item.getTrackArtist() == null || favoriteType != 5 ? item.getTrackName()
                        : item.getTrackName() + " - " + item.getTrackArtist());
            }
        }
        // "More" goes after all items, so its position equals the item count.
        if (TidalLibrary.Companion.getInstance().hasMore()) {
            rows.add("More");
        }
        adapter.notifyDataSetChanged();
        updateEmptyState(rows.isEmpty(), getString(R.string.tidal_no_content));
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (favoriteType == 0) {
                    openMenu(position);
                } else if (favorites != null && favorites.getList() != null && position < favorites.getList().size()) {
                    openItem(position);
                } else {
                    loadMore();
                }
            }
        });
    }

    private void openMenu(int position) {
        FragmentActivity activity = getActivity();
        // Positions from MENU.length on are featured rows; with four menu rows, position 5 opens
        // featured.get(1).
        if (position >= MENU.length) {
            FragTiDalWhatsNewDetail detail = new FragTiDalWhatsNewDetail();
            detail.setMainItem(featured.get(position - MENU.length));
            FragmentNavigator.addFragment(activity, R.id.vfrag, detail, true);
            FragmentNavigator.hideFragment(activity, parentFragment);
            return;
        }
        FragTidalIndex page = new FragTidalIndex();
        page.setFavoriteType(MENU_TYPES[position], MENU[position]);
        show(activity, page);
        FragmentNavigator.hideFragment(activity, parentFragment);
    }

    private void openItem(int position) {
        TidalPlayItem item = (TidalPlayItem) favorites.getList().get(position);
        if (item.getItemType() == 5) {
            // A track plays within the whole favourites list from its position. The index page
            // stays visible, which is why only non-track items hide it below.
            new DetailDataSource(parentFragment).playItem(favorites, position);
        } else if (item.getItemType() == 2) {
            FragTidalDetail.openAlbum(item.getTrackName(), item.getTrackId(), item.getArtistId(), new RootFragment(),
                    getActivity(), R.id.vfrag);
        } else if (item.getItemType() == 3) {
            FragTidalDetail.openArtist(item.getTrackName(), item.getTrackId(), new RootFragment(), getActivity(), R.id.vfrag);
        } else {
            // A playlist, or any type not handled above, opens a generic detail page in reveal
            // mode.
            FragTidalDetail detail = new FragTidalDetail();
            detail.setPlayItem(item);
            detail.setRevealMode(true);
            show(getActivity(), detail);
        }
        if (item.getItemType() != 5) {
            FragmentNavigator.hideFragment(getActivity(), parentFragment);
        }
    }

    /**
     * Each page gets its own RootFragment host, added over R.id.vfrag.
     */
    private static void show(FragmentActivity activity, FragTidalBase page) {
        RootFragment root = new RootFragment();
        root.setBaseFragment(page);
        FragmentUtils.addFragment(activity, root, R.id.vfrag, true);
    }
}
