/*
 * Lists a TuneIn page's sections and runs the action of a tapped entry. loadData picks the source
 * from url and pageType: the device's token for the settings page, the favourites for the
 * favourites page, and otherwise the playlists at url or at the home or browse url. Each answer
 * goes through showLists into three parallel row lists, and those rows back the ListView. Title
 * rows carry a null item and open their section's "see more" level, while entry rows dispatch
 * through TuneInActionHandler; pages opened from here are added to hostFragment(). On the settings
 * page, sign-in shows TuneIn's page inside authContainer, and the account panel is redrawn after
 * each step.
 */
package com.zentalia.lpmstuneinui.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.core.callback.LoginCallback;
import com.galsaza.omnia.R;
import com.skin.SkinResources;
import com.tunein.auth.TuneInAuth;
import com.tunein.callback.FavoriteCallback;
import com.tunein.callback.PlayMusicListCallback;
import com.tunein.net.TuneInUrls;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.linkplaytuneinsdk.bean.TuneInFavoriteResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstuneinui.PageType;
import com.zentalia.lpmstuneinui.utils.TuneInActionHandler;
import com.zentalia.lpmstuneinui.utils.TuneInUtils;
import com.zentalia.tunein.TuneInManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConfig;

/**
 * A TuneIn page: home, browse or a level browsed into (its url), the user's favourites, or the
 * account settings (sign in on TuneIn's page, log out). Sections are listed with their title row;
 * a tap on an entry runs its action (play, profile, browse), a long tap shows its options.
 */
public class FragTuneInIndex extends FragTuneInBase {
    /**
     * When url is null, chooses what loadData fetches and which title shows; it is also passed to
     * the page menu, which leaves this page's entry out. HOME is the default.
     */
    private PageType pageType = PageType.HOME;
    private boolean fromSettings;
    /**
     * Shown only for a page with a url or for HOME; on a page with a url, an empty title is
     * replaced by the first section's header title once loaded.
     */
    private String title = "TuneIn";
    /**
     * The level to list; null means a top-level page chosen by pageType.
     */
    private String url;

    /**
     * Shows the no-content text when there are no rows, or the failure text after an error.
     */
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list: showLists fills it in place and then notifies the adapter, so it
     * must not be replaced by another list.
     */
    private final List<String> rows = new ArrayList<>();
    /** per row: the entry and its section's header (null for a section title row) */
    private final List<TuneInPlayItem> rowItems = new ArrayList<>();
    /**
     * rows, rowItems and rowHeaders are filled only through addRow, so they stay the same length
     * and one list position indexes all three.
     */
    private final List<TuneInHeader> rowHeaders = new ArrayList<>();
    /**
     * Holds TuneIn's sign-in page while signIn runs; it is emptied and hidden again on either
     * answer.
     */
    private RelativeLayout authContainer;

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        // Marked removable and handed to the root fragment, which is then added to containerId,
        // animated unless AppConfig.disableAnimation is set.
        BaseFragment fragment = new FragTuneInIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    /** The page was opened from the settings (the account page). */
    public void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }

    /** Lists the level at url, under that title. */
    public void setTitleAndUrl(String title, String url) {
        // Call before the view is built: the title is read once in initView and url in loadData.
        this.title = title;
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_index;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.tunein_index_title)).setText(pageTitle());
        emptyView = rootView.findViewById(R.id.tunein_index_empty);
        authContainer = rootView.findViewById(R.id.tunein_auth_container);
        ListView listView = rootView.findViewById(R.id.tunein_index_list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRow(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Title rows have a null item and take no long tap; returning false leaves the
                // event unconsumed.
                TuneInPlayItem item = rowItems.get(position);
                if (item == null) {
                    return false;
                }
                TuneInActionHandler.showPlaylist(FragTuneInIndex.this, item.getSubTitle(), item, rowHeaders.get(position));
                return true;
            }
        });
        rootView.findViewById(R.id.tunein_index_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu goes into the host fragment and is told this page's type so it can
                // leave that entry out.
                TuneInUtils.showPopupMenu(hostFragment(), v, 0, pageType);
            }
        });
        rootView.findViewById(R.id.tunein_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        rootView.findViewById(R.id.tunein_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the navigator's logout of the TuneIn account: confirmed first, then the page again
                if (AppConfig.navigator != null) {
                    AppConfig.navigator.logout(hostFragment(), TuneInManager.getInstance().createAccount());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Runs on every page, so the settings panel is hidden wherever it does not belong and
        // drawn from the stored user on the settings page.
        showSettings();
    }

    @Override
    protected void loadData() {
        // The settings and favourites branches apply only when no url is set; any page with a url
        // loads that url whatever its type.
        if (url == null && pageType == PageType.SETTING) {
            // the account the device holds (none: signed out)
            if (AppConfig.navigator != null) {
                AppConfig.navigator.fetchTokenFromDevice("newTuneIn", new LoginCallback() {
                    @Override
                    public void onSuccess(String result, String uuid) {
                        // On success or failure the panel is redrawn from
                        // TuneInAuth.getUserInfo(); isAdded skips a page already closed. Without a
                        // navigator, the panel drawn in initData stays.
                        if (isAdded()) showSettings();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (isAdded()) showSettings();
                    }
                });
            }
            return;
        }
        if (url == null && pageType == PageType.FAVORITE) {
            TuneInManager.getInstance().loadFavorites(new FavoriteCallback() {
                @Override
                public void onFavoriteResult(TuneInFavoriteResult result) {
                    // The four favourite kinds become sections in this order. Because there are
                    // more than one, each gets a title row when it has a header title.
                    showLists(Arrays.asList(result.artists, result.stations, result.shows, result.episodes));
                }

                @Override
                public void onError(Exception e) {
                    showError(e);
                }
            });
            return;
        }
        // A url wins; otherwise BROWSE loads the browse url and any other type reaching here loads
        // the home url.
        String pageUrl = url != null ? url
                : pageType == PageType.BROWSE ? TuneInUrls.getBrowseUrl() : TuneInUrls.getHomeUrl();
        TuneInManager.getInstance().loadPlaylists(pageUrl, new PlayMusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                showLists(musicLists);
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }
        });
    }

    /** The fragment that pages opened from here go in (the root fragment hosting this page). */
    protected Fragment hostFragment() {
        // Uses parentFragment when set; without one, child pages go into this page itself.
        return parentFragment != null ? parentFragment : this;
    }

    private String pageTitle() {
        // A page with a url keeps its own title; the top-level pages use their skin strings, and
        // HOME falls back to title ("TuneIn" by default).
        if (url != null) {
            return title;
        }
        switch (pageType) {
            case BROWSE:
                return SkinResources.getString("newtuneIn_Browse");
            case FAVORITE:
                return SkinResources.getString("newtuneIn_Favorites");
            case SETTING:
                return SkinResources.getString("newtuneIn_Settings");
            default:
                return title;
        }
    }

    /** The account part of the settings page: who is signed in, sign in or log out. */
    private void showSettings() {
        // The panel belongs only to the top-level settings page, not to a level browsed from it.
        boolean settings = url == null && pageType == PageType.SETTING;
        rootView.findViewById(R.id.tunein_setting_panel).setVisibility(settings ? View.VISIBLE : View.GONE);
        if (!settings) {
            return;
        }
        LPTuneInUserInfo userInfo = TuneInAuth.getUserInfo();
        // A user without auth counts as signed out, so the sign-in button shows.
        boolean signedIn = userInfo != null && userInfo.getAuth() != null;
        ((TextView) rootView.findViewById(R.id.tunein_account_name)).setText(signedIn
                ? SkinResources.getString("newtuneIn_Signed_in_as") + " " + userInfo.getUsername()
                : SkinResources.getString("newtuneIn_Not_signed_in"));
        rootView.findViewById(R.id.tunein_sign_in).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.tunein_log_out).setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    /** TuneIn's sign-in page; its tokens are kept, then handed to the device. */
    private void signIn() {
        // Made visible before openAuthPage so the sign-in page has a shown container to go in.
        authContainer.setVisibility(View.VISIBLE);
        TuneInManager.getInstance().openAuthPage(authContainer, new LoginCallback() {
            @Override
            public void onSuccess(String result, String uuid) {
                authContainer.removeAllViews();
                authContainer.setVisibility(View.GONE);
                // The result of TuneIn's page goes to TuneInSignIn, which stores the account and
                // logs the device in; the panel is redrawn only after that login answers.
                TuneInSignIn.onSignedIn(result, new LoginCallback() {
                    @Override
                    public void onSuccess(String result, String uuid) {
                        if (isAdded()) {
                            showSettings();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(e);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                authContainer.removeAllViews();
                authContainer.setVisibility(View.GONE);
                showError(e);
            }
        });
    }

    private void showLists(List<LPPlayMusicList> musicLists) {
        rows.clear();
        rowItems.clear();
        rowHeaders.clear();
        for (LPPlayMusicList list : musicLists) {
            // Null lists and lists without entries are skipped entirely, title row included.
            if (list == null || list.getList() == null) {
                continue;
            }
            // A list whose header is not a TuneInHeader gets an empty one, so every row of it has
            // a non-null header.
            TuneInHeader header = list.getHeader() instanceof TuneInHeader ? (TuneInHeader) list.getHeader() : new TuneInHeader();
            // Title rows appear only when more than one list came back. For example, two titled
            // lists of three entries each give eight rows, with null items at positions 0 and 4; a
            // single list gives just its three entries.
            if (musicLists.size() > 1 && header.getHeadTitle() != null) {
                addRow(header.getHeadTitle(), null, header);
            }
            for (LPPlayItem item : list.getList()) {
                // Items that are not TuneInPlayItems are dropped, so a section can show fewer rows
                // than its list holds.
                if (item instanceof TuneInPlayItem) {
                    addRow(item.getTrackName(), (TuneInPlayItem) item, header);
                }
            }
        }
        // adapter is null until initView; the rows are still filled, and the adapter shows them
        // once it is created over the same list.
        if (adapter != null) {
            if (url != null && (title == null || title.isEmpty()) && !musicLists.isEmpty() && musicLists.get(0) != null
                    && musicLists.get(0).getHeader() != null) {
                // a profile: titled as the answer names it
                title = musicLists.get(0).getHeader().getHeadTitle();
                ((TextView) rootView.findViewById(R.id.tunein_index_title)).setText(title);
            }
            adapter.notifyDataSetChanged();
            // The text is reset on every load, so a previous error message is replaced by the
            // no-content text.
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            emptyView.setText(SkinResources.getString("newtuneIn_No_content"));
        }
    }

    private void addRow(String text, TuneInPlayItem item, TuneInHeader header) {
        // A null text shows as an empty row rather than being skipped, which keeps the three lists
        // aligned.
        rows.add(text == null ? "" : text);
        rowItems.add(item);
        rowHeaders.add(header);
    }

    private void showError(Exception e) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // Rows already listed stay as they are; the message is the fail text, followed by ": "
            // and the exception's message when there is an exception.
            emptyView.setText(SkinResources.getString("newtuneIn_Fail") + (e == null ? "" : ": " + e.getMessage()));
        }
    }

    private void openRow(int position) {
        TuneInPlayItem item = rowItems.get(position);
        TuneInHeader header = rowHeaders.get(position);
        if (item == null) {
            // a section title: its "see more" level, when it has one
            if (header != null && !header.isHideMore()) {
                FragTuneInIndex more = new FragTuneInIndex();
                // The navigation title is preferred, with the section's head title as the
                // fallback.
                more.setTitleAndUrl(header.getContainerNavigationTitle() != null
                        ? header.getContainerNavigationTitle() : header.getHeadTitle(), header.getContainerNavigationUrl());
                FragmentUtils.addChildFragment(hostFragment(), more, true);
            }
            return;
        }
        // An entry without an action name does nothing on a tap, though a long tap still shows its
        // options.
        if (item.getActionName() == null) {
            return;
        }
        // The entry's subtitle, the entry and its section header go to the handler, which opens
        // what it needs in the host fragment.
        TuneInActionHandler.dispatchAction(hostFragment(), item.getActionName(), item.getSubTitle(), item, header);
    }
}
