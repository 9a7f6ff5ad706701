/*
 * Calm Radio index page: one ListView shows either the top level or one category's channels.
 * loadData fetches every section from CalmRadioManager and flattens it into rows, each section's
 * title string followed by its items, and keeps those rows as topRows. A row click plays a
 * channel, loads the favorites or a category's channels into the same list, or opens a video url
 * on the phone. Back first returns from a channel list to topRows and only then closes the page,
 * through the navigator when there is one.
 */
package com.zentalia.lpmscalmradioui.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.core.calmradio.callback.ListCallback;
import com.galsaza.omnia.R;
import com.j.m.CalmRadioManager;
import com.j.m.c.ObjectCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * The Calm Radio index (the device is logged in): the last played channels, the browse
 * categories (with "Favorites" for paying users) and the videos; a category opens its channels,
 * a channel plays on the device (or, in the alarm page, becomes the alarm's music).
 */
public class FragCalmRadioIndex extends FragCalmRadioBase {

    /** Shown in place of the login page after a sign-in, so back leaves Calm Radio. */
    private boolean fromLogin;

    private TextView titleView;
    /**
     * One adapter for the page's whole life; showRows swaps its rows in place.
     */
    private final RowAdapter adapter = new RowAdapter();
    /** The top level, kept while a category's channels are shown. */
    private List<Object> topRows;

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        // The page is made removable and becomes the root's base fragment, which is added with
        // animation unless animations are disabled.
        BaseFragment fragment = new FragCalmRadioIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }

    public void setFromLogin(boolean fromLogin) {
        this.fromLogin = fromLogin;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_calm_radio_index;
    }

    @Override
    protected void initView() {
        titleView = rootView.findViewById(R.id.title);
        setTipView(rootView.findViewById(R.id.tip_view));
        ((ListView) rootView.findViewById(R.id.cr_list)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.back).setOnClickListener(v -> goBack());
        // Settings open on top of this page in the same host, so back returns here.
        rootView.findViewById(R.id.cr_settings).setOnClickListener(v -> openPage(new FragCalmRadioSetting()));
        ((ListView) rootView.findViewById(R.id.cr_list)).setOnItemClickListener((parent, view, position, id) -> onRowClick(adapter.getItem(position)));
    }

    @Override
    protected void loadData() {
        titleView.setText(AppConfig.getString(R.string.calmradio_title));
        CalmRadioManager.getInstance().loadAll(getContext(), new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                List<Object> rows = new ArrayList<>();
                // Example: a "Last played" section with 2 channels and a "Categories" section with
                // 3 give 7 rows: title, 2 items, title, 3 items.
                for (LPPlayMusicList section : list) {
                    rows.add(section.getHeader().getHeadTitle());
                    rows.addAll(section.getList());
                }
                // Kept by reference; goBack compares the adapter's rows with this exact list.
                topRows = rows;
                showRows(rows);
            }

            @Override
            public void onError(Exception e) {
                // On error the list is empty with the no-content tip, and topRows stays null, so
                // back closes the page.
                showRows(new ArrayList<>());
            }
        });
    }

    private void showRows(List<Object> rows) {
        adapter.setRows(rows);
        showTip(rows.isEmpty(), AppConfig.getString(R.string.no_content));
    }

    private void goBack() {
        // Compared by identity: at the top level the adapter holds topRows itself, while each
        // channel view holds a fresh list from showChannels. Before the first answer topRows is
        // null, so back closes the page.
        if (topRows != null && adapter.rows != topRows) {
            titleView.setText(AppConfig.getString(R.string.calmradio_title));
            showRows(topRows);
        } else if (AppConfig.navigator == null) {
            // Without a navigator the page dismisses its host fragments itself.
            FragmentUtils.dismissFragments(parentFragment);
        } else {
            AppConfig.navigator.closeFragment(parentFragment);
        }
    }

    private void onRowClick(Object row) {
        // Section titles are plain strings, so clicking one does nothing.
        if (!(row instanceof CalmRadioPlayItem)) {
            return;
        }
        final CalmRadioPlayItem item = (CalmRadioPlayItem) row;
        // Item type 4 marks a channel; it is checked first, so a channel never opens a list.
        if (item.getItemType() == 4) {
            LPPlayMusicList playList = CalmRadioManager.getInstance().buildPlayList(item);
            // Without a navigator the play list is built but nothing plays.
            if (AppConfig.navigator == null) {
                return;
            }
            // In the alarm page the channel becomes the alarm's music through openSourcePage;
            // elsewhere openMusicList plays it on the device.
            if (AppConfig.inAlarmPage) {
                AppConfig.navigator.openSourcePage(this, playList);
            } else {
                AppConfig.navigator.openMusicList(getActivity(), playList, "CalmRadio");
            }
        } else if (item.isFavoriteItem()) {
            CalmRadioManager.getInstance().loadFavorites(new ObjectCallback() {
                @Override
                public void onSuccess(Object object) {
                    // A new item carries the favorite ids as its channels under the entry's title,
                    // so the clicked entry itself is left unchanged.
                    CalmRadioPlayItem favorites = new CalmRadioPlayItem();
                    favorites.setTrackName(item.getTrackName());
                    favorites.setChannels((List<Integer>) object);
                    openChannels(favorites);
                }

                @Override
                public void onError(Exception e) {
                    // A failed favorites load shows an empty list under the entry's name.
                    showChannels(item.getTrackName(), new ArrayList<>());
                }
            });
        } else if (item.getChannels() != null) {
            openChannels(item);
        } else if (!TextUtils.isEmpty(item.getTrackUrl())) {
            // a video: it plays on the phone
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTrackUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void openChannels(final CalmRadioPlayItem category) {
        CalmRadioManager.getInstance().loadChannels(category, false, new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                // Only the first section's items are shown; an empty answer gives an empty list.
                showChannels(category.getTrackName(), list.isEmpty() ? new ArrayList<>() : list.get(0).getList());
            }

            @Override
            public void onError(Exception e) {
                showChannels(category.getTrackName(), new ArrayList<>());
            }
        });
    }

    private void showChannels(String title, List<? extends LPPlayItem> channels) {
        titleView.setText(title);
        // Copied into a new list of Object so it fits the adapter, and so it is never the same
        // list as topRows.
        showRows(new ArrayList<>(channels));
    }

    /** Section titles (strings) and items, one text row each. */
    private static class RowAdapter extends BaseAdapter {
        private List<Object> rows = new ArrayList<>();

        void setRows(List<Object> rows) {
            // The list passed in is kept, not copied, which goBack's identity check relies on.
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may come from either kind, so both views' visibility is set again
            // every time.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calm_radio_row, parent, false);
            Object row = rows.get(position);
            TextView name = view.findViewById(R.id.cr_row_name);
            TextView section = view.findViewById(R.id.cr_row_section);
            // Strings are section headers; every other row is cast to LPPlayItem and shows its
            // track name.
            boolean isSection = row instanceof String;
            section.setVisibility(isSection ? View.VISIBLE : View.GONE);
            name.setVisibility(isSection ? View.GONE : View.VISIBLE);
            if (isSection) {
                section.setText((String) row);
            } else {
                name.setText(((LPPlayItem) row).getTrackName());
            }
            return view;
        }
    }
}
