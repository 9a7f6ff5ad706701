/*
 * Builds and drives a source menu for a MusicContentPagersActivity. It inflates one of two layouts
 * depending on AppConfig.useMuzo2Style and fills a ListView through MenuSlideAdapter. Each tap
 * opens a page in the R.id.vfrag container, starts another activity, or switches the current
 * device's play mode. From onCreate to onDestroy it observes MenuSlideManager, plus
 * AlbumInfoManager and PlayViewMoreManager when enabled; update() reposts menu messages to the
 * main-thread Handler, which rebuilds the adapter, resets the highlight, toggles the no-internet
 * header or replays a source login. Many sources ask the device whether the user is logged in
 * before posting openSourceFragment, which shows either a login page or an index page.
 */
package com.galsaza.view.pagesmsccontent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.common.config.LibConfig;
import com.common.device.client.DeviceControlClient;
import com.common.dialog.DialogUtil;
import com.common.kit.callback.ResultCallback;
import com.j.k.f.LogUtil;
import com.j.k.f.JsonUtils;
import com.common.spotify.session.SpotifySession;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioIndex;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex;
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin;
import com.zentalia.lpmsradioparadiseui.page.FragRadioParadiseIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;
import com.zentalia.lpmsspotifyui.page.FragSpotifyHome;
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.tuneIn.data.TuneInState;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.sdk.alexa.login.AlexaLogin;
import com.sdk.china.TencentTvs;
import com.sdk.china.XimalayaSdk;
import com.skin.SkinResources;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.deezer.DeezerRequest;
import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.action.douban.DoubanLogin;
import com.galsaza.action.douban.DoubanSession;
import com.galsaza.action.iheartradio.IHeartRadioRequest;
import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.lpms.SourceManager;
import com.galsaza.action.lpms.amazon.api.AmazonMusicApi;
import com.galsaza.action.lpms.calmradio.api.CalmRadioApi;
import com.galsaza.action.lpms.deezer.api.DeezerApi;
import com.galsaza.action.lpms.pandora.api.PandoraApi;
import com.galsaza.action.lpms.qobuz.api.QobuzApi;
import com.galsaza.action.lpms.radioparadise.api.RadioParadiseApi;
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.galsaza.action.lpms.soundmachine.api.SoundMachineApi;
import com.galsaza.action.lpms.spotify.api.SpotifyApi;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.lpms.tunein.api.TuneInApi;
import com.galsaza.action.rhapsody.RhapsodyConfig;
import com.galsaza.action.rhapsody.RhapsodyRequest;
import com.galsaza.action.rhapsody.RhapsodyUserManager;
import com.galsaza.action.skin.SkinChangedMessage;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyAdapterConfig;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MediaServerManager;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.accesspin.AccessPinHint;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.capability.Capabilities;
import com.galsaza.model.capability.SourceUtils;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.local_music.MenuKeyMapper;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayViewMoreManager;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.omnia.R;
import com.galsaza.presenter.autotrack.TrackReporter;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosSkillWebView;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.dueros.login.DuerosLoginClient;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.help.HelpMainActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoriteSeeAll;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.galsaza.view.pagesmsccontent.mymusic.FragHomeMusicShareLoading;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemote;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyMusicBar;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNewNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragQingTingFMMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qqfm.view.FragQQFMMain;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radionet.FragMain;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.thingstotry.FragThingsToTry;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class FragMenuContentLT extends RUDY_BaseFragment implements Observer {
    public static boolean showMenu = true;
    /**
     * Host activity stored in onAttach; getFragmentActivity casts it, so it is null before attach
     * and the host must be a FragmentActivity for that cast to succeed.
     */
    Activity activity;
    /**
     * Gates most network sources in onMenuItemClicked: while false, those branches do not match,
     * skfrag stays null and the type string falls through to onPlmModeClicked, which matches none
     * of them, so the tap has no effect. It is read from the device status in initViews and on
     * TYPE_INTERNET_CHANGED, and forced true by that message in the Muzo2 style.
     */
    private boolean internetAccessed;
    /**
     * Looked up only in the Muzo2 style; setMenuListVisible swaps it with menuList so either the
     * menu or the opened source page is visible.
     */
    private FrameLayout sourceFrame = null;
    /**
     * Created lazily by loadDouban on first use and then reused for every later login query.
     */
    private DoubanLogin doubanLoginManager = null;
    View rootView;
    /**
     * Main-looper handler; the network callbacks below post through it so fragment transactions
     * and view changes run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    PTRScrollView scrollView;
    LinearLayout headerBox;
    TextView internetStatusText;
    ListView menuList;
    /**
     * Last list passed to setupMenuAdapter; onActivityCreated rebuilds the adapter from it when
     * the view is recreated, and setupMenuList builds the Muzo2 list from it instead of reloading.
     */
    List<MenuSlideItem> menuItems;
    MenuSlideAdapter menuAdapter;
    Resources resources = null;
    RelativeLayout contentLayout;
    /**
     * Built in onCreate; posted with zero delay after a source page opens, so it runs after the
     * current main-thread work and flips the pager to the content page.
     */
    Runnable refreshRunnable = null;
    Button settingsButton;
    /**
     * Set on the first item tap and not cleared by any code here; setMenuListVisible changes the
     * status bar to white only after it is set.
     */
    private boolean menuSelected = false;

    /**
     * Highlighted row, -1 for none. setSelectedIndex pushes it to the adapter; TYPE_SUPPORT_MENU
     * and TYPE_UUID_CHANGED reset it, while TYPE_SUPPORT_PLM_CHANGED keeps the adapter's current
     * value.
     */
    int selectedIndex = -1;
    /**
     * The eight label fields below are rewritten by updateMenuTexts on every onResume; each can be
     * null, because favoriteCategory returns null when the inflated layout lacks that id.
     */
    TextView browseText;
    TextView searchText;
    TextView recentlyPlayedText;
    TextView likedSongsText;
    TextView playlistsText;
    TextView stationsText;
    TextView albumsText;
    TextView artistsText;
    TextView browseTitleText;
    /**
     * True for taps that come through the adapter or ListView listeners, false when a
     * TYPE_SOURCE_LOGIN message replays a click on the user's behalf.
     */
    private boolean fromUserClick = false;
    private View topTitleView;

    /**
     * Casts the stored host, so this returns null before onAttach and every caller that navigates
     * either null-checks it or relies on being attached.
     */
    public FragmentActivity getFragmentActivity() {
        return (FragmentActivity) activity;
    }

    /**
     * Called from onCreateView after initViews, because both steps read contentLayout, rootView
     * and settingsButton, which initViews fills.
     */
    public void applyLayoutStyle() {
        ActivityThemeHelper.setStatusBarPadding(contentLayout, true);
        applyHeaderStyle();
    }

    private void applyHeaderStyle() {
        // Replaces the settings icon with a tinted copy whose colour state list pairs
        // ThemeColors.textColor with ThemeColors.highlightColor.
        if (AppConfig.tintSettingsIcon) {
            Drawable drawable = SkinResources.tintDrawable(
                    SkinResources.wrapDrawable(WAApplication.instance.getResources()
                            .getDrawable(R.drawable.selector_sourcemanage_setting)),
                    SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            settingsButton.setCompoundDrawables(drawable, null, null, null);
            settingsButton.setText(SkinResources.getString("setting_Settings"));
            settingsButton.setTextColor(Color.GRAY);
        }
        if (AppConfig.useMuzo2Style) {
            Drawable background;
            // The Muzo2 root background is either a plain theme colour or a fixed image, chosen by
            // AppConfig.useColorBackground; a null drawable leaves the inflated background
            // untouched.
            if (AppConfig.useColorBackground) {
                background = new ColorDrawable(ThemeColors.backgroundColor);
            } else {
                background = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (background != null) {
                rootView.setBackground(background);
            }
            // The settings bar may be missing from the inflated layout, hence the null check
            // before hiding it in the Muzo2 style.
            RelativeLayout settingsBar = rootView.findViewById(R.id.vsettings_bar);
            if (settingsBar != null) {
                settingsBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every onCreateView, including when the cached rootView is reused, so lookups,
     * listeners and texts are reapplied to the same views each time.
     */
    public void initViews() {
        resources = WAApplication.instance.getResources();
        scrollView = rootView.findViewById(R.id.scrollview_content);
        // Pull-to-refresh is turned off; the scroll view is used only for plain scrolling.
        scrollView.setJustScrolling(true);
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        headerBox = rootView.findViewById(R.id.vmenu_headerbox);
        menuList = rootView.findViewById(R.id.vlist);
        settingsButton = rootView.findViewById(R.id.vset_local);
        internetStatusText = rootView.findViewById(R.id.vmenu_internet);
        contentLayout = rootView.findViewById(R.id.vcontent);
        // Each entry is bound to an English key that openFavoriteCategory compares literally; for
        // example "Station" later selects category 4, so these keys and that method must change
        // together.
        recentlyPlayedText = favoriteCategory(R.id.vmenu_recently_played, "Recently played");
        likedSongsText = favoriteCategory(R.id.vmenu_liked_songs, "Liked songs");
        playlistsText = favoriteCategory(R.id.vmenu_favorite_playlists, "Playlists");
        stationsText = favoriteCategory(R.id.vmenu_favorite_stations, "Station");
        albumsText = favoriteCategory(R.id.vmenu_favorite_albums, "Albums");
        artistsText = favoriteCategory(R.id.vmenu_favorite_artists, "Artists");

        // Only the Muzo2 layout carries the source frame and browse title; in the other style
        // sourceFrame stays null, which setMenuListVisible tolerates.
        if (AppConfig.useMuzo2Style) {
            sourceFrame = rootView.findViewById(R.id.vsource_frame);
            browseTitleText = rootView.findViewById(R.id.browse_top_title_tv);
            if (browseTitleText != null) {
                browseTitleText.setText(SkinResources.getString("NewDeviceList_Browse"));
                browseTitleText.setTextColor(ThemeColors.textColor);
            }
        }

        settingsButton.setText(SkinResources.getString("content_Settings"));
        internetStatusText.setText(SkinResources.getString("content_The_device_isn_t_connected_to_the_internet"));

        topTitleView = rootView.findViewById(R.id.top_title);
        // The top title starts hidden in the layout and is shown only when both the view exists
        // and AppConfig.showTopTitle is set.
        if (topTitleView != null && AppConfig.showTopTitle) {
            topTitleView.setVisibility(View.VISIBLE);
        }

        // The no-internet header has three cases: hidden in the Muzo2 style; hidden without asking
        // the device once internetAccessed is already true; otherwise taken from the device
        // status. Example: created while the device is offline, the header shows; after a
        // TYPE_INTERNET_CHANGED sets true, a recreated view keeps it hidden. Nothing changes when
        // no device is selected.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            if (AppConfig.useMuzo2Style) {
                headerBox.setVisibility(View.GONE);
            } else if (internetAccessed) {
                internetAccessed = true;
                headerBox.setVisibility(View.GONE);
            } else {
                internetAccessed = deviceItem.devStatus.isInternetAccessed();
                headerBox.setVisibility(internetAccessed ? View.GONE : View.VISIBLE);
            }
        }
        if (AppConfig.menuHeaderOption) {}
    }

    /**
     * In the non-Muzo2 style an existing item list is rebound at once; otherwise loadMenu is
     * requested and the list arrives later as a TYPE_SUPPORT_MENU message through update.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!AppConfig.useMuzo2Style) {
            if (menuItems != null && menuItems.size() > 0) {
                menuAdapter = setupMenuAdapter(menuItems);
            } else {
                MenuSlideManager.getInstance().loadMenu();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Registers for manager notifications; onDestroy removes the same registrations, guarded by
     * the same AppConfig flags, so both sides must be kept in step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
        if (AppConfig.albumSearchEnabled) {
            AlbumInfoManager.getInstance().addObserver(this);
        }
        if (AppConfig.playViewMoreEnabled) {
            PlayViewMoreManager.getInstance().addObserver(this);
        }
        // Acts only when the host is a MusicContentPagersActivity; under any other host the posted
        // runnable does nothing.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (getFragmentActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getFragmentActivity())
                            .showContentPage(true);
                    ((MusicContentPagersActivity) getFragmentActivity())
                            .showMenuPage(false);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a reused view is first removed from
        // its old parent, because a view that already has a parent cannot be added to another.
        if (rootView == null) {
            if (AppConfig.useMuzo2Style) {
                rootView = inflater.inflate(R.layout.frag_menu_content_left_muzo2, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_menu_content_left, null);
            }
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Order matters: initViews fills the fields that setupSettingsButton and applyLayoutStyle
        // dereference.
        initViews();
        setupSettingsButton();
        applyLayoutStyle();

        // In the Muzo2 style the list is built here rather than in onActivityCreated.
        if (AppConfig.useMuzo2Style) {
            setupMenuList();
        }

        return rootView;
    }

    /**
     * Removes the observers added in onCreate so the singleton managers stop calling back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideManager.getInstance().deleteObserver(this);
        if (AppConfig.albumSearchEnabled) {
            AlbumInfoManager.getInstance().deleteObserver(this);
        }
        if (AppConfig.playViewMoreEnabled) {
            PlayViewMoreManager.getInstance().deleteObserver(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one issued by requestLocationAndOpenTuneIn; openTuneIn runs
        // whether or not the location permissions were granted.
        switch (requestCode) {
            case 1:
                openTuneIn();
                break;
        }
        if (grantResults != null && grantResults.length <= 0) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are re-read from SkinResources each time the fragment returns to the foreground.
        updateMenuTexts();
    }

    public void setupSettingsButton() {
        // Opens LocalSettingActivity from the host; getActivity must be non-null when the click
        // arrives.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            }
        });
    }

    /**
     * Opens the Douban source: shows a wait dialog, asks the device for its login state, then
     * resets navigation and shows the channel page when isLoginOK holds, or the login page
     * otherwise. Failure also leads to the login page after clearing DoubanSession. Selection is
     * set by the caller before this runs.
     */
    private void loadDouban() {
        if (doubanLoginManager == null) {
            doubanLoginManager = new DoubanLogin();
        }
        this.hideMusicPagerLoading();
        // Zero delay still defers the pager switch until after the current main-thread message
        // finishes.
        getMainHandler().postDelayed(refreshRunnable, 0);

        String strWaiting = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(getFragmentActivity(), true, strWaiting);

        doubanLoginManager.getLoginInfo(WAApplication.instance.currentDevice, new DeviceService.DoubanLoginListener() {
            @Override
            public void onFailure(Throwable throwable) {
                // The failure path resets navigation outside the posted runnable, while the page
                // itself is shown inside it after the host check.
                FragmentNavigator.clearRecords();
                FragmentNavigator.resetNavigation(getActivity());
                FragmentNavigator.resetContainer(getActivity());
                hideMusicPagerLoading();
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored session is cleared before the login page is shown, so the new
                        // page starts without old credentials.
                        DoubanSession.clear();
                        FragTabDoubanLogin skfrag = new FragTabDoubanLogin();
                        // The fragment may have been detached while the request ran; then nothing
                        // is shown.
                        if (getActivity() == null) {
                            return;
                        }
                        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, skfrag, false, false);
                        setMenuListVisible(true);
                    }
                });
                WAApplication.instance.showLoading(getFragmentActivity(), false, null);
            }

            @Override
            public void onSuccess(SourceItemDouban item) {
                // All navigation for the success case runs on the main thread; the loading dialog
                // is dismissed from the callback's own thread right after posting.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentNavigator.clearRecords();
                        FragmentNavigator.resetNavigation(getActivity());
                        FragmentNavigator.resetContainer(getActivity());
                        hideMusicPagerLoading();

                        // A logged-in result hands the SourceItemDouban to the channel page;
                        // otherwise the login page is shown, after the same host check as above.
                        if (item.isLoginOK()) {
                            FragTabDoubanAppChls fragment = new FragTabDoubanAppChls();
                            fragment.setSourceItem(item);
                            FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag, fragment, false, false);
                            setMenuListVisible(true);
                        } else {
                            FragTabDoubanLogin skfrag = new FragTabDoubanLogin();
                            if (getActivity() == null) {
                                return;
                            }
                            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, skfrag, false, false);
                            setMenuListVisible(true);
                        }
                    }
                });
                WAApplication.instance.showLoading(getFragmentActivity(), false, null);
            }
        });
    }

    /**
     * Recreates the handler if it was cleared, so callers can always post.
     */
    public Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Dispatches one menu message by type. It already runs on the main thread through update's
     * post, and each branch posts again, so its changes land one loop iteration later.
     */
    private void handleMenuMessage(MessageMenuObject d) {
        if (d.getType() == MessageMenuType.TYPE_SUPPORT_MENU) {
            // In the Muzo2 style, menu pushes are ignored while allowMenuRefresh is false;
            // onMenuItemClicked and openFavoriteCategory clear it, so an opened source page is not
            // replaced by a rebuilt list.
            if (AppConfig.useMuzo2Style && !RUDY_BaseFragment.allowMenuRefresh) {
                return;
            }

            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Unchecked cast: this message type must carry a List<MenuSlideItem>,
                    // otherwise setupMenuAdapter fails when it reads the list.
                    List<MenuSlideItem> items = (List<MenuSlideItem>) d.getMessage();
                    selectedIndex = -1;
                    menuAdapter = setupMenuAdapter(items);
                }
            });

        } else if (d.getType() == MessageMenuType.TYPE_UUID_CHANGED) {
            // A device change clears the highlight but keeps the existing adapter and items.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (menuAdapter != null) {
                        selectedIndex = -1;
                        menuAdapter.setSelectedPosition(selectedIndex);
                        menuAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (d.getType() == MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            // The highlight position is carried over by index, not by item. Example: row 3
            // selected, new list arrives, row 3 stays highlighted even if a different item now
            // sits there.
            if (menuAdapter != null) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        selectedIndex = menuAdapter.getSelectedPosition();
                        List<MenuSlideItem> items = (List<MenuSlideItem>) d.getMessage();
                        menuAdapter.setItems(items);
                        menuAdapter.setSelectedPosition(selectedIndex);
                        menuAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Without an adapter yet, the new list is bound from scratch with no highlight.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<MenuSlideItem> items = (List<MenuSlideItem>) d.getMessage();
                        selectedIndex = -1;
                        menuAdapter = setupMenuAdapter(items);
                    }
                });
            }
        } else if (d.getType() == MessageMenuType.TYPE_INTERNET_CHANGED) {
            // Skipped with no current device; otherwise the header follows the device's internet
            // status, or is forced hidden with internetAccessed true in the Muzo2 style.
            final DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null) {
                return;
            }
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.useMuzo2Style) {
                        internetAccessed = true;
                        headerBox.setVisibility(View.GONE);
                    } else {
                        internetAccessed = deviceItem.devStatus.isInternetAccessed();
                        if (internetAccessed) {
                            headerBox.setVisibility(View.GONE);
                        } else {
                            headerBox.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else if (d.getType() == MessageMenuType.TYPE_SOURCE_LOGIN) {
            // Replays a tap for the source whose Key the message carries, with index -1, which
            // clears the highlight. If no adapter or no matching item exists, onMenuItemClicked
            // still hides the menu, marks menuSelected and may clear allowMenuRefresh before
            // returning.
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The message payload must unbox to an int key, or the cast throws inside the
                    // runnable.
                    int sourceKey = (int) d.getMessage();
                    fromUserClick = false;
                    MenuSlideItem item = menuAdapter != null ? findMenuItemByKey(sourceKey) : null;
                    onMenuItemClicked(-1, menuList, item);
                }
            });
        }
    }

    /*
     * 百度Duers唤醒Skill操作 入口
     * */
    private void startBaiduVoice(final int index) {
        /* 请等待 */
        String strWaiting = SkinResources.getString("setting_Please_wait");
        // The wait dialog is hidden by whichever comes first, a callback or the 20 s timer; the
        // timer is not removed, so it still calls showLoading(false) 20 s after the start.
        WAApplication.instance.showLoading(getActivity(), true, strWaiting);
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 20000);
        // Callbacks are handled as they arrive; only the success path posts its page change to the
        // main thread.
        DuerosLoginClient.getLoginInfo(WAApplication.instance.currentDevice, "ALEXA", new DuerosLoginClient.LoginCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("dueros_Fail"));
            }

            @Override
            public void onSuccess(final DuerosLoginInfo info) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragDuerosSkillWebView baiduVoice = new FragDuerosSkillWebView();
                        DuerosDataInfo dataInfo = new DuerosDataInfo(0);
                        dataInfo.deviceItem = WAApplication.instance.currentDevice;
                        dataInfo.frameId = R.id.vfrag;
                        baiduVoice.setDataInfo(dataInfo);
                        // The page is told it is logged in only when info.msg is exactly "login";
                        // any other message, including an empty one, means not logged in.
                        baiduVoice.setLoggedIn(info.msg.equals("login") ? true : false);
                        setSelectedIndex(index);
                        getMainHandler().postDelayed(refreshRunnable, 0);
                        hideMusicPagerLoading();
                        FragMenuContentCT.setMenuVisible(false);
                        // The pager and menu state are updated before these checks, so a detached
                        // fragment still switches pages but opens no new fragment.
                        if (getFragmentActivity() == null) {
                            return;
                        }
                        if (getFragmentActivity().findViewById(R.id.vfrag) == null) {
                            return;
                        }
                        FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag, baiduVoice, false, false);
                        setMenuListVisible(true);
                    }
                });
            }
        });
    }

    /*
     * 恢复Item的选中状态
     * */
    final void setSelectedIndex(int selectedIndex) {
        // Stores the index even without an adapter, so setupMenuAdapter and setupMenuList can
        // apply it when the list is bound later.
        this.selectedIndex = selectedIndex;
        if (menuAdapter == null) {
            return;
        }
        menuAdapter.setSelectedPosition(selectedIndex);
        menuAdapter.notifyDataSetChanged();
    }

    final void selectMenuItem(int index) {
        // Same as setSelectedIndex; it exists for callers that select a row by position.
        setSelectedIndex(index);
    }

    private DeviceInfoExt getDeviceInfoExt() {
        // Returns null when no device is selected, which startIHeartRadio treats as a reason to do
        // nothing.
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            return item.devInfoExt;
        }
        return null;
    }

    private MenuSlideItem findMenuItemByKey(int key) {
        // Linear scan returning the first item whose Key matches, or null if none does;
        // menuAdapter must be non-null, which the TYPE_SOURCE_LOGIN caller checks.
        List<MenuSlideItem> items = menuAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            MenuSlideItem item = items.get(i);
            if (items.get(i).Key == key) {
                return item;
            }
        }

        return null;
    }

    private MenuSlideAdapter setupMenuAdapter(List<MenuSlideItem> items) {
        // Keeps the list for later rebuilds, then calls setMenuListVisible(false), which in the
        // Muzo2 style shows the list and hides the source frame.
        menuItems = items;
        setMenuListVisible(false);

        // A fresh adapter is built on every call; the local name shadows the field, and the caller
        // stores the returned adapter into the field.
        MenuSlideAdapter menuAdapter = new MenuSlideAdapter(getFragmentActivity());
        menuAdapter.setItems(items);
        menuAdapter.setOnItemClickListener(new MenuSlideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MenuSlideItem item) {
                // Negative positions and null items are ignored, so only real rows start
                // navigation.
                if (position < 0) {
                    return;
                }
                if (item == null)
                    return;

                fromUserClick = true;
                onMenuItemClicked(position, menuList, item);
            }
        });
        menuAdapter.setOnSourceClickListener(new MenuSlideAdapter.OnSourceClickListener() {
            @Override
            public void onSourceClick(final String mode) {
                onPlmModeClicked(mode);
            }
        });
        // The manage action ignores its mode argument and always opens AddMoreServicesActivity.
        menuAdapter.setOnManageClickListener(new MenuSlideAdapter.OnManageClickListener() {
            @Override
            public void onManageClick(String mode) {
                // add music services
                startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            }
        });

        menuList.setAdapter(menuAdapter);
        // The stored highlight is reapplied to the new adapter; with -1 the adapter keeps its
        // default.
        if (selectedIndex != -1) {
            menuAdapter.setSelectedPosition(selectedIndex);
            menuAdapter.notifyDataSetChanged();
        }
        return menuAdapter;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject == true) {
            final MessageMenuObject d = (MessageMenuObject) data;
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMenuMessage(d);
                }
            });
        } else if (data instanceof AlbumMessage == true) {
            showAlbumMessage((AlbumMessage) data);
        } else if (data instanceof SkinChangedMessage == true) {
            onSkinChanged();
        } else if (data instanceof MessageMoreObject) {
            // A play-view-more message shows the source frame in place of the menu list, and does
            // so only when AppConfig.playViewMoreEnabled is set.
            if (AppConfig.playViewMoreEnabled == true) {
                setMenuListVisible(true);
            }
        }
    }

    public void onSkinChanged() {
    }

    private void dismissLoading() {
        WAApplication.instance.showLoading(getActivity(), false, null);
    }

    private void onPlmModeClicked(String mode) {
        // Maps a menu mode to the command sent to the device and records the resulting play medium
        // locally, uppercased, so the adapter can highlight it. Example: "plm_line-in2" sends
        // "line-in2" and records "SECORD_LINEIN"; "PLM_CLOUD_PLAY" sends "wifi" and records
        // "NONE". Unknown modes, and the separator, leave modeNew null, so nothing is sent or
        // recorded.
        final DeviceItem currDevItem = WAApplication.instance.currentDevice;
        if (currDevItem == null) {
            return;
        }

        AppLogger.AppLog.e("MUZO-UI", "click mode: " + mode);

        String modeNew = null;
        if (mode.equals("plm_sperator")) {
        } else if (mode.equals("plm_line-in")) {
            DeviceActions.switchPlayMode(currDevItem, "line-in");
            modeNew = "line-in";
        } else if (mode.equals("plm_line-in2")) {
            DeviceActions.switchPlayMode(currDevItem, "line-in2");
            modeNew = "secord_linein";
        } else if (mode.equals("plm_radio")) {
            DeviceActions.switchPlayMode(currDevItem, "FM");
            modeNew = "fm";
        } else if (mode.equals("plm_bluetooth")) {
            boolean capabilityCheck = AppConfig.plmCapabilityCheck;
            DeviceProperty deviceProperty = currDevItem.devStatus;
            int streams = deviceProperty.streams;
            int plm_support = deviceProperty.plm_support;
            int capability = deviceProperty.capability;
            int external = deviceProperty.external;

            // 是否支持蓝牙音箱：是，切换模式为'extern_bluetooth'
            modeNew = SourceUtils.hasFlagB(new Capabilities(capability, plm_support, streams), 14)
                    ? "extern_bluetooth" : "bluetooth";
            DeviceActions.switchPlayMode(currDevItem, modeNew);
        } else if (mode.equals("plm_udisk")) {
            // Selecting the medium that is already playing returns at once, without sending a
            // command or refreshing the menu; the comparison ignores case.
            if (currDevItem.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local")) {
                return;
            }
            modeNew = "songlist-local";
            DeviceActions.switchPlayMode(currDevItem, "udisk");
            // Schedules the delayed state update that marks the other storage medium; the TF-card
            // branch does the same with the flags reversed.
            updateUsbState(true, false);
        } else if (mode.equals("plm_tfcard")) {
            if (currDevItem.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local_tf")) {
                return;
            }
            modeNew = "songlist-local_tf";
            DeviceActions.switchPlayMode(currDevItem, "TFcard");
            updateUsbState(false, true);
        } else if (mode.equals("plm_optical")) {
            modeNew = "optical";
            DeviceActions.switchPlayMode(currDevItem, "optical");
        } else if (mode.equals("plm_rca")) {
            modeNew = "RCA";
            DeviceActions.switchPlayMode(currDevItem, "RCA");
        } else if (mode.equals("plm_ext_usb") || mode.equals("plm_pc_usb")) {
            boolean capabilityCheck = AppConfig.plmCapabilityCheck;
            DeviceProperty deviceProperty = currDevItem.devStatus;
            int streams = deviceProperty.streams;
            int plm_support = deviceProperty.plm_support;
            int capability = deviceProperty.capability;
            int external = deviceProperty.external;
            // The USB command depends on flag 15 of the same capability set: "PCUSB" when set,
            // "external_usb" otherwise.
            modeNew = SourceUtils.hasFlagB(new Capabilities(capability, plm_support, streams), 15)
                    ? "PCUSB" : "external_usb";
            DeviceActions.switchPlayMode(currDevItem, modeNew);
        } else if (mode.equals("plm_coaxial")) {
            modeNew = "CO_AXIAL";
            DeviceActions.switchPlayMode(currDevItem, "co-axial");
        } else if (mode.equals("plm_xlr")) {
            modeNew = "XLR";
            DeviceActions.switchPlayMode(currDevItem, "XLR");
        } else if (mode.equals("PLM_HDMI")) {
            modeNew = "HDMI";
            DeviceActions.switchPlayMode(currDevItem, "HDMI");
        } else if (mode.equals("PLM_CLOUD_PLAY")) {
            modeNew = "none";
            DeviceActions.switchPlayMode(currDevItem, "wifi");
        } else if (mode.equals("PLM_CD")) {
            modeNew = "CD";
            // Sends "cd" in lower case while recording "CD".
            DeviceActions.switchPlayMode(currDevItem, "CD".toLowerCase());
        } else if (mode.equals("plm_phono")) {
            modeNew = "phono";
            DeviceActions.switchPlayMode(currDevItem, "phono");
        } else if (mode.equals("plm_optical2")) {
            modeNew = "SECOND_OPTICAL";
            DeviceActions.switchPlayMode(currDevItem, "optical2");
        } else if (mode.equals("plm_coaxial2")) {
            modeNew = "SECOND_CO_AXIAL";
            DeviceActions.switchPlayMode(currDevItem, "co-axial2");
        } else if (mode.equals("plm_arc")) {
            modeNew = "ARC";
            DeviceActions.switchPlayMode(currDevItem, "ARC");
        } else if (mode.equals("DAB")) {
            modeNew = "DAB";
            DeviceActions.switchPlayMode(currDevItem, "DAB");
        }

        // menuAdapter is non-null on every path that reaches here, since taps come only from a
        // bound adapter or list, and a replayed login without an adapter has no item.
        if (modeNew != null && currDevItem.devInfoExt != null) {
            currDevItem.devInfoExt.setDlnaPlayMediumByLocal(modeNew.toUpperCase());
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void updateUsbState(final boolean usbSelected, final boolean tfSelected) {
        // After 1000 ms, sets the device's tfResult to a fixed string for whichever mode is active
        // but not chosen, then asks MenuSlideManager to rebuild the menu. Both checks can apply;
        // the TF one runs second and wins. Example: choosing the TF card while usbMode is true
        // stores the USB string.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                if (deviceItem != null) {
                    if (deviceItem.usbMode && !usbSelected) {
                        deviceItem.tfResult = "AXX+USB+FFF";
                    }
                    if (deviceItem.tfMode && !tfSelected) {
                        deviceItem.tfResult = "AXX+MMC+FFF";
                    }
                }
                MenuSlideManager.getInstance().notifyMenuChanged();
            }
        }, 1000);
    }

    public void showVersionOutOfDate() {
        // Shown when isFeatureSupported rejects a source; the toast uses the application context,
        // so it works even if the fragment is detached.
        String des = SkinResources.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_");
        Toast.makeText(WAApplication.instance.getApplicationContext(), des, Toast.LENGTH_SHORT).show();
    }

    public boolean isFeatureSupported(int feature) {
        // With no device selected every feature counts as supported. Otherwise streamAll is used
        // when it is not -1, else streams, together with capability and plm_support. Example:
        // streamAll -1 checks Capabilities(capability, plm_support, streams). The result is
        // hasFlagC for the given feature index.
        final DeviceItem currDevItem = WAApplication.instance.currentDevice;
        if (currDevItem == null)
            return true;

        DeviceProperty deviceProperty = currDevItem.devStatus;
        int streams = deviceProperty.streams;
        int plm_support = deviceProperty.plm_support;
        int capability = deviceProperty.capability;
        int streamAll = deviceProperty.streamAll;

        if (streamAll != -1) {
            boolean featureAvailable = SourceUtils.hasFlagC(
                    new Capabilities(capability, plm_support, streamAll), feature);
            if (!featureAvailable) {
                return false;
            } else
                return true;
        } else {
            boolean featureAvailable = SourceUtils.hasFlagC(
                    new Capabilities(capability, plm_support, streams), feature);
            if (!featureAvailable) {
                return false;
            } else
                return true;
        }
    }

    public void setupMenuList() {
        // With no items yet, a load is requested and the list arrives later via TYPE_SUPPORT_MENU,
        // which then goes through setupMenuAdapter if allowMenuRefresh allows it.
        if (menuItems == null || menuItems.size() == 0) {
            MenuSlideManager.getInstance().loadMenu();
            return;
        }

        // The Muzo2 layout must contain the source frame, because it is not null-checked here.
        sourceFrame.setVisibility(View.GONE);
        menuList.setVisibility(View.VISIBLE);

        menuAdapter = new MenuSlideAdapter(this.getFragmentActivity());
        menuAdapter.setItems(menuItems);
        menuList.setAdapter(menuAdapter);
        // This path uses the ListView's own click listener, so the position indexes menuItems
        // directly; it matches the adapter because both use the same list. No manage listener is
        // set here.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fromUserClick = true;
                onMenuItemClicked(position, menuList, menuItems.get(position));
            }
        });
        menuAdapter.setOnSourceClickListener(new MenuSlideAdapter.OnSourceClickListener() {
            @Override
            public void onSourceClick(final String mode) {
                onPlmModeClicked(mode);
            }
        });

        // Reapplies a selection made before the list existed.
        if (selectedIndex != -1) {
            menuAdapter.setSelectedPosition(selectedIndex);
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void openTuneIn() {
        // Checks login with a 10 s loading dialog; only a successful check navigates, while
        // login-required and errors just dismiss it. The page goes into the SourceManager root
        // fragment.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        TuneInApi.checkLogin(WAApplication.instance.currentDevice, new ResultCallback() {
            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The pager switch, navigation reset and page change all run together
                        // inside one main-thread runnable.
                        getMainHandler().postDelayed(refreshRunnable, 0);
                        FragmentNavigator.clearRecords();
                        FragmentNavigator.resetNavigation(getActivity());
                        FragmentNavigator.resetContainer(getActivity());
                        hideMusicPagerLoading();

                        setMenuListVisible(true);
                        RootFragment rootFragment = SourceManager.getInstance().getRootFragment(getActivity());
                        FragTuneInIndex.show(getActivity(),
                                rootFragment, R.id.vfrag);
                        FragMenuContentCT.setMenuVisible(false);
                    }
                });
            }
        });
    }

    /*
     * 启动到音乐内容
     * */
    private void openSourceFragment(final int index, String type, boolean isLogin) {
        // Must run on the main thread; postOpenSource is the usual entry. After resetting
        // navigation it picks a page from the source name: isLogin true means the login page. Some
        // sources are launched by static helpers into the SourceManager root fragment, others set
        // skfrag and are shown at the end. An unknown type shows no page but still updates the
        // selection and pager.
        setSelectedIndex(index);
        getMainHandler().postDelayed(refreshRunnable, 0);
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetNavigation(getActivity());
        FragmentNavigator.resetContainer(getActivity());
        hideMusicPagerLoading();

        setMenuListVisible(true);
        FragTabBackBase skfrag = null;
        if ("SoundMachine".equals(type)) {
            if (isLogin) {
                FragSoundMachineLogin.show(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            } else {
                FragSoundMachineIndex.show(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            }

        } else if ("CalmRadio".equals(type)) {
            if (isLogin) {
                FragCalmRadioLogin.openLogin(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            } else {
                FragCalmRadioIndex.show(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            }

        } else if ("Deezer2".equals(type)) {
            if (isLogin) {
                FragDeezerLogin.launch(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            } else {
                FragDeezerIndex.launch(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            }

        } else if ("Pandora".equals(type)) {
            if (isLogin) {
                FragPandoraLogin.start(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            } else {
                FragPandoraIndex.start(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            }

        } else if ("Qobuz".equals(type)) {
            // Here isLogin false shows the main content. When login is needed, FragQobuzLogin is
            // used unless QobuzApi.isWebLogin is true, in which case the web login page is shown
            // directly and skfrag stays null.
            if (!isLogin) {
                skfrag = new FragQobuzMainContent();
            } else {
                boolean isLogin1 = QobuzApi.isWebLogin();
                if (!isLogin1) {
                    skfrag = new FragQobuzLogin();
                } else {
                    FragQobuzLoginWeb.show(getFragmentActivity(), R.id.vfrag);
                }
            }
        } else if ("iHeartRadio".equals(type)) {
            // Both pages get the same item info; isLogin true selects NFragTabIndexPage and false
            // selects NFragPrivateMainContent.
            IHeartItemInfo itemInfo = new IHeartItemInfo(getFragmentActivity(), R.id.vfrag, 0);
            if (isLogin) {
                NFragTabIndexPage iHeart = new NFragTabIndexPage();
                iHeart.setItemInfo(itemInfo);
                skfrag = iHeart;
            } else {
                NFragPrivateMainContent iHeart = new NFragPrivateMainContent();
                iHeart.setItemInfo(itemInfo);
                skfrag = iHeart;
            }

        } else if ("AldiLife".equals(type) || "Rhapsody".equals(type)) {
            // These two names share the same pages; the catalog and mode for each are set in
            // onMenuItemClicked before startRhapsody.
            if (isLogin) {
                skfrag = new FragRhapsodyLogin();
            } else {
                skfrag = new FragRhapsodyMainContent();
            }

        } else if ("Deezer".equals(type)) {
            if (isLogin) {
                // Fully qualified because the imported FragDeezerLogin is a different class used
                // by the "Deezer2" branch.
                skfrag = new com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin();
            } else {
                skfrag = new FragDeezerMainContent();
            }

        } else if ("Prime".equals(type)) {
            if (isLogin) {
                FragAMLogin.start(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            } else {
                FragAMIndex
                .start(getActivity(), SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
            }
        }

        // The page is added only when the host still has the R.id.vfrag container; the menu is
        // hidden either way.
        if (skfrag != null && getFragmentActivity() != null
                && getFragmentActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag,
                    skfrag, false, false);
        }

        FragMenuContentCT.setMenuVisible(false);
    }

    private void postOpenSource(final int index, final String type, final boolean isLogin) {
        // Login callbacks may come on any thread; posting makes the fragment transactions run on
        // the main thread.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                openSourceFragment(index, type, isLogin);
            }
        });
    }

    /*
     * GetUserInfo成功，启动到spotify主入口
     * */
    private void startSpotifyHome(final int index) {
        // Runs on the main thread through postSpotifyHome, and follows the same reset-then-show
        // sequence as openSourceFragment.
        setSelectedIndex(index);
        getMainHandler().postDelayed(refreshRunnable, 0);
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetNavigation(getActivity());
        FragmentNavigator.resetContainer(getActivity());
        hideMusicPagerLoading();
        setMenuListVisible(true);
        FragSpotifyHome.show(getActivity(), SourceManager.getInstance().getRootFragment(getActivity()),
                R.id.vfrag);
        FragMenuContentCT.setMenuVisible(false);
    }

    private void postSpotifyHome(final int index) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                startSpotifyHome(index);
            }
        });
    }
    
    private void onSpotifyLoginResult(int index)
    {
        // Called after the login activity returns; the home page opens only if a session now
        // exists, otherwise only the dialog is closed.
        DialogUtil.dismissLoading(getActivity());
        if (SpotifySession.getCurrent() != null) {
            postSpotifyHome(index);
        }
    }
    
    private void startSpotify(final int index) {
        // Initialises the API on every tap; an existing session skips login and goes straight to
        // the home page.
        SpotifyApi.init();
        if ((SpotifySession.getCurrent()) != null)
            postSpotifyHome(index);
        else {
            DialogUtil.showLoading(getActivity(), 10 * 1000);
            SpotifyLoginActivity.login(() -> onSpotifyLoginResult(index));
        }
    }

    private void startQobuz(final int index, final MenuSlideItem item) {
        // On success opens the index page; on login-required opens a login page, both named by
        // MenuKeyMapper from the item's Key. Errors only log a warning and close the dialog.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        QobuzApi.checkLogin(WAApplication.instance.currentDevice, new ResultCallback() {

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.warn(LibConfig.logTag, SkinResources.getString("content_Fail"));
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
            }
        });
    }

    private void startInternetRadio(final int index) {
        // Builds a new root page on each tap and hands it to the SourceManager root fragment, then
        // shows that root.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setSelectedIndex(index);
                getMainHandler().postDelayed(refreshRunnable, 0);
                FragmentNavigator.clearRecords();
                FragmentNavigator.resetNavigation(getActivity());
                FragmentNavigator.resetContainer(getActivity());
                hideMusicPagerLoading();
                setMenuListVisible(true);

                FragZentaliaRadioIndex fragment = new FragZentaliaRadioIndex();
                fragment.setRootPage(true);

                // BBCRadio
                RootFragment rootFragment = SourceManager.getInstance().getRootFragment(getActivity());
                rootFragment.setBaseFragment(fragment);
                // Tablets and phones pass a different last argument to
                // FragmentHelper.showRootFragment.
                if (LibConfig.isTablet) {
                    FragmentHelper.showRootFragment(getActivity(), rootFragment,
                            R.id.vfrag, false);
                } else {
                    FragmentHelper.showRootFragment(getActivity(), rootFragment,
                            R.id.vfrag, true);
                }

                FragMenuContentCT.setMenuVisible(false);
            }
        });
    }

    private void startIHeartRadio(final int index, final MenuSlideItem item) {
        // Needs device info for the UUID under which the user info is saved; with no device the
        // tap does nothing.
        final DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt == null) {
            return;
        }

        DialogUtil.showLoading(getActivity(), 10 * 1000);
        IHeartRadioRequest.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartRadioRequest.UserInfoCallback() {
            @Override
            public void onFailure(Throwable e) {
                AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败！！！");

                DialogUtil.dismissLoading(getActivity());
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources.getString("iheartradio_Fail"));
            }

            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem userInfo) {
                LogUtil.info("MUZO-UI", "iHeartRadio getUserInfo result = " + JsonUtils.toJson(userInfo));

                // The reply message decides the page: "Auto_Define" saves the user info under the
                // device UUID and opens the index; "not login" or "action timeout" opens the login
                // page; any other message just closes the dialog.
                if ("Auto_Define".equals(userInfo.msg)) {
                    DialogUtil.dismissLoading(getActivity());
                    IHeartRadioUserManager.getInstance().saveUserInfo(userInfo,
                            deviceInfoExt.getDeviceUUID());
                    postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
                } else if ("not login".equals(userInfo.msg)
                        || "action timeout".equals(userInfo.msg)) {
                    DialogUtil.dismissLoading(getActivity());
                    postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
                } else {
                    DialogUtil.dismissLoading(getActivity());
                }
            }
        });
    }

    private void startThingsToTry(final int index) {
        // Unlike most sources, navigation records and containers are not reset, so the page is
        // shown on top of the current stack.
        setSelectedIndex(index);
        getMainHandler().postDelayed(refreshRunnable, 0);
        hideMusicPagerLoading();
        FragThingsToTry fttt = new FragThingsToTry();
        FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag, fttt, false, false);
        setMenuListVisible(true);
    }

    private void startTencentTvs(final int index) {
        /* 请等待 */
        String strWaiting = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(getActivity(), true, strWaiting);
        getMainHandler().postDelayed(() -> dismissLoadingDelayed(), 20000);

        TencentTvs.getInstance().login(getActivity(), new TencentTvs.LoginCallback() {
        });

    }

    private void startRhapsody(final int index, final String type, final MenuSlideItem item) {
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        // Reads currentDevice.uuid directly, so a device must be selected. The type is passed both
        // to the request and to saveUserInfo, which keeps "Rhapsody" and "AldiLife" data apart.
        RhapsodyRequest.getInstance().getUserInfo(WAApplication.instance.currentDevice.uuid, type, new RhapsodyRequest.UserInfoCallback() {
            @Override
            public void onFailure(Throwable e) {
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");

                DialogUtil.dismissLoading(getActivity());
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources.getString("napster_Fail"));
            }

            @Override
            public void onSuccess(RhapsodyGetUserInfoItem userInfo) {
                LogUtil.info("MUZO-UI", "Rhapsody getUserInfo result = " + JsonUtils.toJson(userInfo));

                // Same message rules as startIHeartRadio: "Auto_Define" saves the user and opens
                // the index, the two failure strings open the login page, anything else only
                // closes the dialog.
                if ("Auto_Define".equals(userInfo.msg)) {
                    DialogUtil.dismissLoading(getActivity());
                    RhapsodyUserManager.getInstance().saveUserInfo(userInfo,
                            WAApplication.instance.currentDevice.uuid, type);
                    postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
                } else if ("action timeout".equals(userInfo.msg) || "not login".equals(userInfo.msg)) {
                    DialogUtil.dismissLoading(getActivity());
                    postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
                } else {
                    DialogUtil.dismissLoading(getActivity());
                }
            }
        });
    }

    private void startDeezer(final int index, final MenuSlideItem item) {
        // The request takes only the type and no device; the reply is interpreted with the same
        // three-way rule as startRhapsody.
        final String type = "Deezer";

        DialogUtil.showLoading(getActivity(), 10 * 1000);
        DeezerRequest.getInstance().getUserInfo(type, new DeezerRequest.UserInfoCallback() {
            @Override
            public void onFailure(Throwable e) {
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");

                DialogUtil.dismissLoading(getActivity());
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources.getString("napster_Fail"));
            }

            @Override
            public void onSuccess(DeezerUserInfoItem userInfo) {
                LogUtil.info("MUZO-UI", "Deezer getUserInfo result = " + JsonUtils.toJson(userInfo));

                if ("Auto_Define".equals(userInfo.msg)) {
                    DialogUtil.dismissLoading(getActivity());
                    DeezerUserManager.getInstance().saveUserInfo(userInfo);
                    postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
                } else if ("action timeout".equals(userInfo.msg) || "not login".equals(userInfo.msg)) {
                    DialogUtil.dismissLoading(getActivity());
                    postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
                } else {
                    DialogUtil.dismissLoading(getActivity());
                }
            }
        });
    }

    private void connectDeezer2(final int index, final MenuSlideItem item) {
        // The check's three outcomes map to the index page, the login page or simply closing the
        // dialog, with the page chosen by the item's Key.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        DeezerApi.checkLogin(WAApplication.instance.currentDevice, new ResultCallback() {
            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
            }
        });
    }

    private void openRadioParadise(final int index) {
        // Main-thread body of startRadioParadise; the page receives device parameters taken from
        // the current device.
        setSelectedIndex(index);
        getMainHandler().postDelayed(refreshRunnable, 0);
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetNavigation(getActivity());
        FragmentNavigator.resetContainer(getActivity());
        hideMusicPagerLoading();
        setMenuListVisible(true);

        FragRadioParadiseIndex.launch(getFragmentActivity(),
                SourceManager.getInstance().getRootFragment(getActivity()),
                R.id.vfrag, RadioParadiseApi.getDeviceParams(WAApplication.instance.currentDevice));
        FragMenuContentCT.setMenuVisible(false);
    }

    private void startRadioParadise(final int index) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                openRadioParadise(index);
            }
        });
    }

    private void startDuerosSkill(final int index) {
        /* 请等待 */
        String strWaiting = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(getActivity(), true, strWaiting);
        getMainHandler().postDelayed(() -> dismissLoading(), 20000);

        DuerosLoginClient.getLoginInfo(WAApplication.instance.currentDevice, "ALEXA", new DuerosLoginClient.LoginCallback() {

            @Override
            public void onFailure(int code, Exception e) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources.getString("dueros_Fail"));
            }

            @Override
            public void onSuccess(final DuerosLoginInfo info) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragDuerosSkillWebView duerosSkill = new FragDuerosSkillWebView();
                        DuerosDataInfo duerosDataInfo = new DuerosDataInfo(0);
                        duerosDataInfo.deviceItem = WAApplication.instance.currentDevice;
                        duerosDataInfo.frameId = R.id.vfrag;
                        duerosSkill.setDataInfo(duerosDataInfo);
                        duerosSkill.setLoggedIn(info.msg.equals("login") ? true : false);
                        setSelectedIndex(index);
                        getMainHandler().postDelayed(refreshRunnable, 0);
                        hideMusicPagerLoading();
                        FragMenuContentCT.setMenuVisible(false);
                        if (getFragmentActivity() == null) {
                            return;
                        }
                        if (getFragmentActivity().findViewById(R.id.vfrag) == null) {
                            return;
                        }
                        FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag, duerosSkill, false, false);
                        setMenuListVisible(true);
                    }
                });

            }
        });

    }

    private void onMenuItemClicked(int index, ListView list, final MenuSlideItem item) {
        // Handles every tap. The menu is hidden and menuSelected set before anything else, even
        // for a null item. The type string picks a branch: some return after starting their own
        // async flow, some set skfrag for the shared display code at the end, and the rest fall
        // through to onPlmModeClicked.
        FragMenuContentCT.setMenuVisible(false);
        menuSelected = true;
        // In the Muzo2 style, later menu reloads are blocked until something sets allowMenuRefresh
        // again, so the opened page is not replaced.
        if (AppConfig.useMuzo2Style) {
            allowMenuRefresh = false;
        }
        if (item == null) {
            return;
        }

        String type = item.type;
        Fragment skfrag = null;

        AppLogger.AppLog.log("FragMenuContentLT onclick:" + type + " internetAccessed = " + internetAccessed);
        // Voice and assistant items need internet and return at once, because their start methods
        // handle selection and navigation themselves.
        if (internetAccessed && type.equals("Amazon")) {
            TrackReporter.getInstance().track("Alexa");
            startAmazonAlexa(item, index);
            return;
        } else if (type.equals("tencent tvs")) {
            startTencentTvs(index);
            return;
        } else if (internetAccessed && type.equals("baiduvoice")) {
            startBaiduVoice(index);
            return;
        } else if (internetAccessed && type.equals("duerosskillsstore")) {
            startDuerosSkill(index);
            return;
        } else if (internetAccessed && type.equals("things_to_try")) {
            startThingsToTry(index);
            return;
        } else if (type.equals("favorite")) {
            skfrag = new FragTabFavorite();
        } else if (type.equals("music")) {
            // Returns early with no device; otherwise a fixed command string is sent through the
            // device control client before the page opens, and that step is skipped if the service
            // or client is missing.
            final DeviceItem currDevItem = WAApplication.instance.currentDevice;
            if (currDevItem == null) {
                return;
            }

            final DeviceService devService = DeviceServiceManager.getInstance().getService(currDevItem.uuid);
            if (devService != null) {
                DeviceControlClient ctrlClient = devService.getControlClient();
                if (ctrlClient != null) {
                    ctrlClient.sendCommand("MCU+USB+GET&MCU+MMC+GET&");
                }
            }

            skfrag = new FragTabMyMusicBar();
        } else if (internetAccessed && type.equals("recentPlay")) {
            FragTabMusicHistory historyFrag = new FragTabMusicHistory();
            historyFrag.setTitle(SkinResources.getString("mymusic_Recently_Played"));
            historyFrag.setShowBack(true);
            skfrag = historyFrag;

        } else if (internetAccessed && type.equals("HymShop")) {
            // The two shop and music items open a URL from a skin string in an external viewer;
            // skfrag stays null, so they then reach onPlmModeClicked, which ignores their type.
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(SkinResources.getString("hym_shop_url")));
            startActivity(action);
        } else if (internetAccessed && type.equals("HymMusic")) {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(SkinResources.getString("hym_music_url")));
            startActivity(action);
        } else if (internetAccessed && type.equals("search")) {
            if (AppConfig.newSearchPage) {
                FragNewNormalLocalPhoneMusicMainSearch skfrag2 = new FragNewNormalLocalPhoneMusicMainSearch();
                skfrag2.setShowBack(true);
                skfrag = skfrag2;

            } else {
                FragNormalLocalPhoneMusicMainSearch skfrag2 = new FragNormalLocalPhoneMusicMainSearch();
                skfrag2.setShowBack(true);
                skfrag = skfrag2;
            }


        } else if (internetAccessed && type.equals("douban")) {
            // Each versioned source first checks its feature index with isFeatureSupported and
            // shows the out-of-date toast instead of opening when the check fails.
            if (!isFeatureSupported(11)) {
                showVersionOutOfDate();
                return;
            }
            // Selection is set before loadDouban, which has no index parameter.
            setSelectedIndex(index);
            loadDouban();

        } else if (internetAccessed && type.equals("pandora")) {
            TrackReporter.getInstance().track("Pandora");
            if (!isFeatureSupported(21)) {
                showVersionOutOfDate();
                return;
            }

            startPandora(index, item);

        } else if (internetAccessed && type.equals("TuneIn")) {
            TrackReporter.getInstance().track("TuneIn");
            if (!isFeatureSupported(16)) {
                showVersionOutOfDate();
                return;
            }
            FragTabRadioTuneMain skfrag2 = new FragTabRadioTuneMain();
            skfrag = skfrag2;

        } else if (internetAccessed && type.equals("newTuneIn")) {
            TrackReporter.getInstance().track("TuneIn");
            // The flag is cleared before the location check so the opened page starts from the
            // menu, not from a search.
            TuneInState.fromSearch = false;
            requestLocationAndOpenTuneIn(index);

        } else if (internetAccessed && type.equals("Internet Radio")) {
            TrackReporter.getInstance().track("BBCRadio");
            startInternetRadio(index);

        } else if (internetAccessed && type.equals("Ximalaya")) {
            // With the SDK build the SDK flow is started and any exception it throws is printed;
            // otherwise the feature check guards a plain page.
            if (AppConfig.ximalayaSdk) {
                try {
                    startXimalaya(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!isFeatureSupported(15)) {
                    showVersionOutOfDate();
                    return;
                }
                FragTabXmlyNewMain skfrag2 = new FragTabXmlyNewMain();
                skfrag = skfrag2;
            }

        } else if (internetAccessed && type.equals("spotify")) {
            TrackReporter.getInstance().track("Spotify");
            if (!isFeatureSupported(22)) {
                showVersionOutOfDate();
                return;
            }
            // The instruction screen opens as a separate activity, so the shared display code is
            // skipped.
            startSpotifyInstructions(index);
            return;

        } else if (internetAccessed && type.equals("Zentalia Spotify")) {
            startSpotify(index);
        } else if (internetAccessed && type.equals("SoundMachine")) {
            TrackReporter.getInstance().track("SoundMachine");
            startSoundMachine(index, item);
        } else if (internetAccessed && type.equals("Calm Radio")) {
            TrackReporter.getInstance().track("CalmRadio");
            startCalmRadio(index, item);
        } else if (internetAccessed && type.equals("Sound Cloud")) {
            TrackReporter.getInstance().track("SoundCloud");
            startSoundCloud(index);
        } else if (internetAccessed && type.equals("RadioParadise")) {
            TrackReporter.getInstance().track("RadioParadise");
            startRadioParadise(index);
        } else if (type.equals("light_ctrl")) {
            return;
        } else if (internetAccessed && type.equals("IHeartRadio")) {
            TrackReporter.getInstance().track("iHeartRadio");
            if (!isFeatureSupported(17)) {
                showVersionOutOfDate();
                return;
            }
            startIHeartRadio(index, item);
            return;

        } else if (internetAccessed && type.equals("Qingtingfm")) {
            if (!isFeatureSupported(14)) {
                showVersionOutOfDate();
                return;
            }
            skfrag = new FragQingTingFMMain();

        } else if (type.equals("tfcard") || type.equals("downloaded")) {
        } else if (internetAccessed && type.equals("QQPlayer")) {
            if (!isFeatureSupported(3)) {
                showVersionOutOfDate();
                return;
            }
            // Opens another installed app by its package name; when no launch intent exists a
            // toast is shown and nothing else happens.
            final Context context = WAApplication.instance.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage("com.tencent.qqmusic");
            if (intent == null) {
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources.getString("content_Find_no_QQMusic__would_like_to_download_"));
                return;
            } else {
                startActivity(intent);
            }
        } else if (internetAccessed && "NetEase".equals(type)) {
            Context context = WAApplication.instance.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage("com.netease.cloudmusic");
            // When the app is missing, a store page is opened in its place, so both branches start
            // an activity.
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.netease.cloudmusic"));
                startActivity(intent);
            } else {
                startActivity(intent);
            }
        } else if (internetAccessed && type.equals("TiDal")) {
            TrackReporter.getInstance().track("Tidal");
            if (!isFeatureSupported(18)) {
                showVersionOutOfDate();
                LogUtil.log("LPMSTidalUI", "device not support tidal...");
                return;
            }
            // The device decides between the newer flow, which checks login in startTidal, and the
            // older init page, which is marked as opened from the menu through a static flag.
            boolean support_newTidal = TidalApi.isNewTidalSupported(
                    WAApplication.instance.currentDevice, true);
            if (support_newTidal) {
                LogUtil.log("LPMSTidalUI", "click new TIDAL...");
                startTidal(index, item);
            } else {
                FragTidalInit skfrag2 = new FragTidalInit();
                FragTidalInit.fromMenu = true;
                skfrag = skfrag2;
            }
        } else if (internetAccessed && type.equals("radiode")) {
            FragMain skfrag2 = new FragMain();
            skfrag = skfrag2;

        } else if (type.equals("add_musice_service")) {
            getActivity().startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));

            return;
        } else if (type.equals("about_us")) {
            getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));

            return;
        } else if (internetAccessed && type.equals("vTuner")) {
            TrackReporter.getInstance().track("vTuner");
            FragTabVTunerMain skfrag2 = new FragTabVTunerMain();
            skfrag = skfrag2;

        } else if (internetAccessed && type.equals("Rhapsody")) {
            TrackReporter.getInstance().track("Napster");
            if (!isFeatureSupported(23)) {
                showVersionOutOfDate();
                return;
            }

            // The shared pages are switched to Napster mode with an empty catalog before the user
            // info query; the "Aldi Life Muisk" branch sets the other mode and a catalog value.
            RhapsodyConfig.catalog = "";
            FragRhapsodyBase.setNapsterMode(true);
            RhapsodyAdapterConfig.setNapsterMode(true);
            startRhapsody(index, "Rhapsody", item);
            return;
        } else if (type.equals("QQFM")) {
            if (!isFeatureSupported(24)) {
                showVersionOutOfDate();
                return;
            }
            setSelectedIndex(index);
            startQQFM();

        } else if (internetAccessed && type.equals("Aldi Life Muisk")) {
            // This branch sets the catalog and mode and starts the query without gating on the
            // feature check.
            boolean support = isFeatureSupported(31);
            RhapsodyConfig.catalog = "&catalog=DE_ALDI_BOLT";
            FragRhapsodyBase.setNapsterMode(false);
            RhapsodyAdapterConfig.setNapsterMode(false);
            startRhapsody(index, "AldiLife", item);
            return;
        } else if (internetAccessed && type.equals("deezer")) {
            TrackReporter.getInstance().track("Deezer");
            if (!isFeatureSupported(28)) {
                showVersionOutOfDate();
                return;
            }
            startDeezer(index, item);
            return;
        } else if (internetAccessed && type.equals("deezer2")) {
            TrackReporter.getInstance().track("Deezer");
            connectDeezer2(index, item);
            return;
        } else if (internetAccessed && (type.equals("deezer") || type.equals("Rhapsody"))) {
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString("title_coming_soon_disabled"));
            return;
        } else if (internetAccessed && type.equals("Qobuz")) {
            TrackReporter.getInstance().track("Qobuz");
            if (!isFeatureSupported(27)) {
                showVersionOutOfDate();
                return;
            }
            startQobuz(index, item);
            return;
        } else if (type.equals("help")) {
            startActivity(new Intent(this.getFragmentActivity(), HelpMainActivity.class));
        } else if (type.equals("Settings")) {
            startActivity(new Intent(this.getActivity(), LocalSettingActivity.class));
            return;
        } else if (type.equals("IOTAccount")) {
            // The extra tag picks the starting screen: "IOT SETTING" in setting mode, "SIGN IN"
            // when no access token is stored, "SWITCH ACCOUNT" otherwise. The current device is
            // passed as an extra.
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            intent.putExtra("IOT_FROM_LOCAL_SETTING", true);
            intent.putExtra("IOT_CURRENT_DEVICE", WAApplication.instance.currentDevice);

            if (AppConfig.iotSettingMode) {
                intent.putExtra("FRAGMENT_TAG", "IOT SETTING");
            } else if (StringUtils.isEmpty(IOTLocalPreference.Companion.getAccessToken())) {
                intent.putExtra("FRAGMENT_TAG", "SIGN IN");
            } else {
                intent.putExtra("FRAGMENT_TAG", "SWITCH ACCOUNT");
            }

            this.startActivity(intent);
        } else if (type.equals("SourceControl")) {
        } else if (internetAccessed && type.equals("Prime")) {
            TrackReporter.getInstance().track("AmazonMusic");
            startAmazonMusic(index, item);
        } else if (type.equals("preset")) {
            TrackReporter.getInstance().track("Preset");
            openPresetContent();
        } else if (type.equals("recently")) {
            TrackReporter.getInstance().track("RecentlyPlayed");
            openFavoriteCategory("Recently played");
        } else if (type.equals("homeshareMusic")) {
            TrackReporter.getInstance().track("UPnPServer");
            String title = SkinResources.getString("mymusic_Home_Music_Share");
            // With no media servers found yet a loading page is shown; otherwise the remote list
            // opens with a title and a back button.
            int mediaCount = MediaServerManager.getInstance().getServerCount();
            if (mediaCount == 0) {
                skfrag = new FragHomeMusicShareLoading();
            } else {
                FragTabMusicRemote skfrag2 = new FragTabMusicRemote();
                skfrag2.setTitle(title);
                skfrag2.setShowBack(true);
                skfrag = skfrag2;
            }
        } else if (type.equals("OpenStream")) {
            TrackReporter.getInstance().track("OpenStream");
            skfrag = new FragOpenNetWorkStream();
        }

        // Shared display for pages set in skfrag: highlight the row, show the source frame, switch
        // the pager, reset navigation, then show the page if the container exists.
        if (skfrag != null) {
            setSelectedIndex(index);
            setMenuListVisible(true);
            getMainHandler().postDelayed(refreshRunnable, 0);
            FragmentNavigator.clearRecords();
            FragmentNavigator.resetNavigation(getActivity());
            FragmentNavigator.resetContainer(getActivity());
            hideMusicPagerLoading();

            if (getFragmentActivity() == null) {
                return;
            }
            if (getFragmentActivity().findViewById(R.id.vfrag) == null) {
                return;
            }
            FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag, skfrag, false, false);
            if (!type.equals("IHeartRadio") && !type.equals("Rhapsody")
                    && !type.equals("Amazon")) {
                if (type.equals("SourceControl")) {
                }
            }
        } else {
            // With no page chosen the type is treated as a play mode. Example: "plm_optical"
            // switches the device to optical. Branches that already started an activity, such as
            // "help" or "IOTAccount", also reach here, and their type matches no mode.
            final DeviceItem currDevItem = WAApplication.instance.currentDevice;
            if (currDevItem == null) {
                return;
            }

            AppLogger.AppLog.e("MUZO-UI", "click mode: " + type);

            onPlmModeClicked(type);
        }
    }

    private void startQQFM() {
        // Shows the page as a fresh root. The wait dialog opened here is not closed by this
        // method.
        hideMusicPagerLoading();
        getMainHandler().postDelayed(refreshRunnable, 0);
        String strWaiting = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(getFragmentActivity(), true, strWaiting);
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetNavigation(getActivity());
        FragmentNavigator.resetContainer(getActivity());
        hideMusicPagerLoading();
        FragQQFMMain qqfmMain = new FragQQFMMain();
        FragmentNavigator.showFragment(getFragmentActivity(), R.id.vfrag, qqfmMain, false, false);
        setMenuListVisible(true);
    }

    private void startAmazonMusic(final int index, final MenuSlideItem item) {
        // Same three-way login handling as the other checkLogin-based sources, with the page
        // chosen from the item's Key.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        AmazonMusicApi.checkLogin(WAApplication.instance.currentDevice, new ResultCallback() {
            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
            }
        });
    }

    private void startTidal(final int index, final MenuSlideItem item) {
        // The login result goes to TidalUserInfoCallback, which receives this fragment, the index
        // and the item.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        TidalApi.checkLogin(WAApplication.instance.currentDevice, new TidalUserInfoCallback(this, index, item));
    }

    /** The menu's entry of a favourite category (absent from a layout without it): a tap opens the category. */
    private TextView favoriteCategory(int id, final String title) {
        // The lambda captures title, so each entry opens its own category.
        TextView view = rootView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> openFavoriteCategory(title));
        }
        return view;
    }

    public void updateMenuTexts() {
        // Only non-null labels are set, so a layout that lacks some entries still works.
        if (browseText != null) {
            browseText.setText(SkinResources.getString("newtuneIn_Browse"));
            browseText.setTextColor(ThemeColors.textColor);
        }

        if (searchText != null) {
            searchText.setText(SkinResources.getString("search_Search"));
        }

        if (recentlyPlayedText != null) {
            recentlyPlayedText.setText(SkinResources.getString("NewFavorite_Recently_played"));
        }

        if (likedSongsText != null) {
            likedSongsText.setText(SkinResources.getString("NewFavorite_Liked_Songs"));
        }

        if (playlistsText != null) {
            playlistsText.setText(SkinResources.getString("NewFavorite_Playlists"));
        }

        if (stationsText != null) {
            stationsText.setText(SkinResources.getString("NewFavorite_Stations"));
        }

        if (albumsText != null) {
            albumsText.setText(SkinResources.getString("search_Albums"));
        }

        if (artistsText != null) {
            artistsText.setText(SkinResources.getString("search_Artists"));
        }
    }

    private void startXimalaya(final int index) {
        // Navigation records are cleared and the source frame shown only in the Muzo2 style. The
        // wait dialog closes on SDK failure, on success, or after the 10 s timer.
        setSelectedIndex(index);
        getMainHandler().postDelayed(refreshRunnable, 0);
        FragmentNavigator.resetNavigation(getActivity());
        FragmentNavigator.resetContainer(getActivity());
        hideMusicPagerLoading();
        if (AppConfig.useMuzo2Style) {
            setMenuListVisible(true);
            FragmentNavigator.clearRecords();
        }

        String strWaiting = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(getActivity(), true, strWaiting);
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 10000);

        XimalayaSdk.getInstance().init(getActivity(), new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                WAApplication.instance.showLoading(getActivity(), false, "");
            }

            @Override
            public void onSuccess(Object arg0) {
                // The SDK opens its own UI on the main thread; no fragment is added to R.id.vfrag.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideMusicPagerLoading();
                        WAApplication.instance.showLoading(getActivity(), false, "");
                        XimalayaSdk.getInstance().open(getActivity());
                        FragMenuContentCT.setMenuVisible(false);
                    }
                });
            }
        });

    }

    private void startSpotifyInstructions(int index) {
        // Needs an attached host; the instructions open in ContainerActivity selected by the
        // "FRAGMENT_TAG" extra.
        if (getActivity() == null) {
            return;
        }
        setSelectedIndex(index);
        startActivity(new Intent(this.getFragmentActivity(), ContainerActivity.class).putExtra("FRAGMENT_TAG", "spotify_instructions"));
    }

    private void requestLocationAndOpenTuneIn(int index) {
        // From API 23 location is a runtime permission. Both coarse and fine must be granted to
        // open directly; otherwise they are requested with code 1, and onRequestPermissionsResult
        // then calls openTuneIn. Older versions open directly.
        setSelectedIndex(index);
        if (Build.VERSION.SDK_INT >= 23) {
            boolean locationOK1 = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean locationOK2 = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (locationOK1 && locationOK2) {
                AppLogger.AppLog.e("Location", "FragMenuContentLT:requestLocationPermison: authorized");
                openTuneIn();
            } else {
                AppLogger.AppLog.e("Location", "FragMenuContentLT:requestLocationPermison: notDetermined");
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            openTuneIn();
        }
    }

    private void startAmazonAlexa(final MenuSlideItem item, final int index) {
        // When access-pin checking is on and the device has not passed it, a hint is shown and
        // nothing else runs. Otherwise a 20 s wait dialog is shown and the login result goes to
        // AlexaLoginCallback with this fragment and the index.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (AppConfig.checkAccessPin && deviceItem != null && !deviceItem.checkAccessPin) {
            ToastUtils.showShort(AccessPinHint.message);
            return;
        }

        /* 请等待 */
        String strWaiting = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(getActivity(), true, strWaiting);
        getMainHandler().postDelayed(new Runnable() { // 20s后 超时
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 20000);

        AlexaLogin.checkLogin(WAApplication.instance.currentDevice, new AlexaLoginCallback(this, index));

    }

    private void showAlbumMessage(AlbumMessage d) {
        // Only the search-musics album message matters here, and it just hides the pager loading
        // indicator.
        if (AppConfig.albumSearchEnabled == false) {
            return;
        }

        if (d.getType() == MessageAlbumType.TYPE_SEARCH_DOSSTINGBA_MUSICS) {
            hideMusicPagerLoading();
        }
    }

    private void openPresetContent() {
        // The current device is copied into selectedDevice before the preset activity for the
        // active style is started.
        WAApplication application = WAApplication.instance;
        application.selectedDevice = application.currentDevice;
        if (AppConfig.useMuzo2Style) {
            getFragmentActivity().startActivity(new Intent(getFragmentActivity(), DeviceMuzo2PresetContentActivity.class));
        } else {
            getFragmentActivity().startActivity(new Intent(getFragmentActivity(), DeviceContentActivity.class));
        }
    }

    /**
     * <p>隐藏音乐Loading指示</p>
     * */
    final synchronized void hideMusicPagerLoading() {
        // Quietly skipped when detached; when attached, the host must be a
        // MusicContentPagersActivity or the cast throws.
        if (getActivity() == null) {
            return;
        }
        ((MusicContentPagersActivity) getActivity()).hideLoading();
    }

    private void startCalmRadio(final int index, final MenuSlideItem item) {
        // Same three-way handling as the other checkLogin sources, routed through postOpenSource
        // with the page chosen from the item's Key.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        CalmRadioApi.checkLogin(WAApplication.instance.currentDevice, false, new ResultCallback() {
            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
            }
        });
    }

    private void startSoundCloud(final int index) {
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        // Pages are opened by helpers inside the callback object instead of openSourceFragment;
        // each helper repeats the reset-then-show sequence and is posted to the main thread.
        SoundCloudApi.checkLogin(WAApplication.instance.currentDevice, false, new ResultCallback() {
            private void openLogin(final int index2) {
                setSelectedIndex(index2);
                getMainHandler().postDelayed(refreshRunnable, 0);
                FragmentNavigator.clearRecords();
                FragmentNavigator.resetNavigation(getActivity());
                FragmentNavigator.resetContainer(getActivity());
                hideMusicPagerLoading();

                setMenuListVisible(true);
                FragSoundCloudLogin.launch(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
                FragMenuContentCT.setMenuVisible(false);
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        openLogin(index);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            private void openIndex(final int index) {
                setSelectedIndex(index);
                getMainHandler().postDelayed(refreshRunnable, 0);
                FragmentNavigator.clearRecords();
                FragmentNavigator.resetNavigation(getActivity());
                FragmentNavigator.resetContainer(getActivity());
                hideMusicPagerLoading();

                setMenuListVisible(true);
                FragSoundCloudIndex.show(getActivity(),
                        SourceManager.getInstance().getRootFragment(getActivity()), R.id.vfrag);
                FragMenuContentCT.setMenuVisible(false);
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        openIndex(index);
                    }
                });
            }
        });
    }

    private void startSoundMachine(final int index, final MenuSlideItem item) {
        // Callback order differs from the other sources but the mapping is the same: success opens
        // the index, login-required opens the login page, and errors just close the dialog.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        SoundMachineApi.checkLogin(WAApplication.instance.currentDevice, false, new ResultCallback() {
            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
            }
        });
    }

    private void startPandora(final int index, final MenuSlideItem item) {
        // Reached only after the feature check in onMenuItemClicked; the outcome is routed through
        // postOpenSource like the other sources.
        DialogUtil.showLoading(getActivity(), 10 * 1000);
        PandoraApi.checkLogin(WAApplication.instance.currentDevice, new ResultCallback() {
            @Override
            public void onLoginRequired(String errMsg) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), true);
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(getActivity());
            }

            @Override
            public void onSuccess(String successMsg) {
                DialogUtil.dismissLoading(getActivity());
                postOpenSource(index, MenuKeyMapper.getSourceName(item.Key), false);
            }
        });
    }

    private void dismissLoadingDelayed() {
        // Called by the 20 s timer in startTencentTvs to close the wait dialog.
        WAApplication.instance.showLoading(getActivity(), false, null);
    }

    private void openFavoriteCategory(String title) {
        // Opens a favourite category on top of the current stack: only navigation records are
        // cleared, and addFragment is used in place of showFragment. "Recently played" gets its
        // own page; the other keys map to a category number and a localised title.
        allowMenuRefresh = false;

        getMainHandler().postDelayed(refreshRunnable, 0);

        setMenuListVisible(true);
        FragmentNavigator.clearRecords();

        hideMusicPagerLoading();
        if ("Recently played".equals(title)) {
            FragFavoriteSeeAll skfrag = new FragFavoriteSeeAll();
            skfrag.setListName(title);
            if (getFragmentActivity() == null) {
                return;
            }
            if (getFragmentActivity().findViewById(
                    R.id.vfrag) == null) {
                return;
            }
            FragmentNavigator.addFragment(getFragmentActivity(),
                    R.id.vfrag, skfrag, false, false);

        } else {
            FragFavoriteMix favoriteMix = new FragFavoriteMix();
            int categoryId = 0;
            // Example: "Albums" gives category 2 and the search_Albums title. An unknown key keeps
            // category 0 and sets no title.
            if ("Liked songs".equals(title)) {
                categoryId = 5;
                title = SkinResources.getString("NewFavorite_Liked_Songs");
                favoriteMix.setTitle(title);
            } else if ("Playlists".equals(title)) {
                categoryId = 1;
                title = SkinResources.getString("NewFavorite_Playlists");
                favoriteMix.setTitle(title);
            } else if ("Station".equals(title)) {
                categoryId = 4;
                title = SkinResources.getString("NewFavorite_Stations");
                favoriteMix.setTitle(title);
            } else if ("Albums".equals(title)) {
                categoryId = 2;
                title = SkinResources.getString("search_Albums");
                favoriteMix.setTitle(title);
            } else if ("Artists".equals(title)) {
                categoryId = 3;
                title = SkinResources.getString("search_Artists");
                favoriteMix.setTitle(title);
            }

            favoriteMix.setCategory(categoryId);

            if (getFragmentActivity() == null) {
                return;
            }
            if (getFragmentActivity().findViewById(
                    R.id.vfrag) == null) {
                return;
            }
            FragmentNavigator.addFragment(getFragmentActivity(),
                    R.id.vfrag, favoriteMix, false, false);
        }
    }

    final void setMenuListVisible(final boolean visible) {
        // Acts only in the Muzo2 style, posting to the main thread. visible true means the source
        // page is shown: the list hides, the frame shows and the status bar takes the theme
        // colour. false restores the list.
        if (AppConfig.useMuzo2Style) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        ActivityThemeHelper.setStatusBarStyle(getFragmentActivity(), true, ThemeColors.statusBarColor);
                        if (menuList != null) {
                            menuList.setVisibility(View.GONE);
                        }
                        if (sourceFrame != null) {
                            sourceFrame.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The status bar turns white only after an item has been tapped, so the
                        // first list binding leaves it unchanged.
                        if (menuSelected)
                            ActivityThemeHelper.setStatusBarStyle(getFragmentActivity(), false, Color.WHITE);
                        if (menuList != null) {
                            menuList.setVisibility(View.VISIBLE);
                        }
                        if (sourceFrame != null) {
                            sourceFrame.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
