/*
 * Shows a full-screen, bottom-anchored popup with details and actions for the first track in an
 * LPPlayMusicList. The private constructor stores its arguments, then inflates and configures the
 * content view. It then looks up and labels the child views, wires clicks, fills the views from
 * the track and finally shows itself. The two static factories are the only way in, and they keep
 * no reference to the popup. Filling the views starts a favourite check through
 * AppConfig.navigator and, for non-station tracks, an artist and album fetch whose results land in
 * artistItem and albumItem. onClick reads those fields to add or remove a favourite, run the
 * report action, or open an artist or album page, and then dismisses the popup.
 */
package com.zentalia.lpmsamazonmusicui.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.amazonmusic.AmazonMusicManager;
import com.app.amazonmusic.callback.PlayListCallback;
import com.app.amazonmusic.callback.TrackCallback;
import com.musickit.amazonui.AmazonImages;
import com.musickit.amazonui.AmazonIds;
import com.musickit.amazonui.AmazonStyles;
import com.musickit.amazonui.AmazonViewTypes;
import com.musickit.amazonui.StringRes;
import com.j.l.l.AmazonPlayHelper;
import config.AppConfig;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.common.dialog.DialogUtil;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackArtistAndAlbum;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.page.FragAMDetail;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsrecyclerview.Dimens;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AmazonTrackPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;

    private ImageView coverImage;
    private TextView titleText, artistText;
    private View actionsContainer;
    private TextView favoriteText, stationText;
    private View albumRow;
    private TextView artistLinkText, albumLinkText;
    private View downloadRow;
    private TextView reportText;
    private TextView shareText;

    private boolean favorited;
    private ImageLoadConfig imageConfig;
    private Fragment fragment;
    private RootFragment rootFragment;
    private int containerId;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LPPlayMusicList musicList;
    private AmazonPlayItem trackItem;
    private AmazonPlayHeader header;
    private AmazonPlayItem artistItem, albumItem;
    private FragmentActivity activity;

    private boolean operationsEnabled;

    /**
     * Expects a non-null list whose first entry is an AmazonPlayItem, and for non-station tracks
     * an AmazonPlayHeader, because populateViews reads trackItem and header without checks.
     * rootView only anchors showAtLocation.
     */
    private AmazonTrackPopup(View rootView, LPPlayMusicList list, Fragment fragment, RootFragment rootFragment,
                              FragmentActivity activity, int containerId) {
        super(AppConfig.context);
        this.musicList = list;
        this.fragment = fragment;
        this.rootFragment = rootFragment;
        this.activity = activity;
        this.containerId = containerId;
        if (list != null) {
            if (list.getList() != null && !list.getList().isEmpty()) {
                // Only the first entry becomes trackItem, but the whole list is still passed to
                // fastPlay in onClick.
                trackItem = (AmazonPlayItem) list.getList().get(0);
            }
            if (list.getHeader() instanceof AmazonPlayHeader) {
                header = (AmazonPlayHeader) list.getHeader();
            }
        }
        contentView = LayoutInflater.from(AppConfig.context).inflate(AmazonViewTypes.trackPopupLayout, null);
        // Adds bottom padding equal to the navigation bar height when DialogUtil reports the
        // activity needs it, because the popup is unclipped and full screen.
        if (DialogUtil.needsBottomPadding(activity)) {
            contentView.setPadding(0, 0, 0, AppConfig.resources.getDimensionPixelSize(Dimens.navigationBarHeight));
        }
        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Turning off clipping and using MATCH_PARENT in both dimensions lets the popup cover the
        // whole window. Being focusable lets it receive key events.
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(AmazonStyles.popupAnimation);
        // Read once here. It gates the download row, the report text visibility and the report
        // action.
        operationsEnabled = AppConfig.navigator != null && AppConfig.navigator.isQueueSupported();
        // Order matters. View fields must be found before clicks are bound and views populated,
        // and imageConfig must exist before populateViews loads the cover. Showing comes last, so
        // the popup appears already filled.
        findViews();
        bindClicks();
        buildImageConfig();
        populateViews();
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only these five views handle clicks; the rest are display only.
     */
    private void bindClicks() {
        favoriteText.setOnClickListener(this);
        artistLinkText.setOnClickListener(this);
        albumLinkText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    /**
     * Builds the single-track list that the navigator's favourite calls take. It holds the current
     * Amazon account, a header parsed from the original header's JSON, trackItem as its only
     * entry, and the original list's index. Returns null when no list was given.
     */
    private LPPlayMusicList buildSingleTrackList() {
        if (musicList == null) {
            return null;
        }
        LPPlayMusicList single = new LPPlayMusicList();
        single.setAccount(AmazonMusicManager.getInstance().getAccount());
        // Round-trips the header through JSON into an AmazonPlayHeader and sets the head type on
        // the parsed object: 4 for a station track, 5 otherwise. If parsing gives null, the list
        // has no header.
        LPPlayHeader h = JsonUtils.fromJson(JsonUtils.toJson(musicList.getHeader()), AmazonPlayHeader.class);
        if (h != null) {
            h.setHeadType(trackItem.isStation() ? 4 : 5);
            single.setHeader(h);
        }
        List items = new ArrayList<>();
        items.add(trackItem);
        single.setList(items);
        // Keeps the original index even though the new list holds one item; for example, index 3
        // stays 3.
        single.setIndex(musicList.getIndex());
        return single;
    }

    private void populateViews() {
        ImageLoader.loadImage(AppConfig.context, coverImage, trackItem.getTrackImage(), imageConfig, null);
        titleText.setText(trackItem.getTrackName());
        if (!TextUtils.isEmpty(trackItem.getTrackArtist())) {
            artistText.setText(trackItem.getTrackArtist());
        } else {
            artistText.setVisibility(View.GONE);
        }
        // These views are made visible only while the Amazon manager is not enabled and queue
        // operations are supported. The station branch below hides them again in either case.
        if (!AmazonMusicManager.getInstance().isEnabled() && operationsEnabled) {
            downloadRow.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
        }
        // The actions block follows the navigator's wrapper visibility and is hidden when there is
        // no navigator.
        actionsContainer.setVisibility(AppConfig.navigator != null && AppConfig.navigator.isWrapperVisible() ? View.VISIBLE : View.GONE);
        refreshFavoriteState();
        // Stations skip the artist and album fetch and hide every link and extra row, so
        // artistItem and albumItem stay null.
        if (trackItem.isStation()) {
            stationText.setVisibility(View.GONE);
            albumRow.setVisibility(View.GONE);
            artistLinkText.setVisibility(View.GONE);
            albumLinkText.setVisibility(View.GONE);
            downloadRow.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
        } else {
            // Head type 2 hides the album link before the fetch, and it stays hidden whatever the
            // fetch returns.
            if (header.getHeadType() == 2) {
                hideView(albumLinkText);
            }
            // The loading dialog closes as soon as the callback fires. A null result leaves both
            // items null, so both links get hidden.
            DialogUtil.showLoading(activity, 10000);
            AmazonMusicManager.getInstance().fetchArtistAndAlbum(trackItem.getTrackId(), new TrackCallback() {
                @Override
                public void onResult(TrackArtistAndAlbum data) {
                    DialogUtil.dismissLoading(activity);
                    if (data != null) {
                        artistItem = data.getArtist();
                        albumItem = data.getAlbum();
                    }
                    // Each link is hidden on its own; for example, an artist with no album hides
                    // only the album link. Until the callback arrives both links stay visible, and
                    // clicking one shows the no-info toast.
                    if (artistItem == null) {
                        hideView(artistLinkText);
                    }
                    if (albumItem == null) {
                        hideView(albumLinkText);
                    }
                }
            });
        }
    }

    private void buildImageConfig() {
        imageConfig = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig)
                .setCrossFade(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(AmazonImages.placeholderRes)
                .setErrorResId(AmazonImages.placeholderRes)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
    }

    private void findViews() {
        coverImage = contentView.findViewById(AmazonIds.coverImage);
        titleText = contentView.findViewById(AmazonIds.titleText);
        artistText = contentView.findViewById(AmazonIds.artistText);
        actionsContainer = contentView.findViewById(AmazonIds.actionsContainer);
        favoriteText = contentView.findViewById(AmazonIds.favoriteText);
        stationText = contentView.findViewById(AmazonIds.stationText);
        albumRow = contentView.findViewById(AmazonIds.albumRow);
        artistLinkText = contentView.findViewById(AmazonIds.artistLinkText);
        albumLinkText = contentView.findViewById(AmazonIds.albumLinkText);
        downloadRow = contentView.findViewById(AmazonIds.downloadRow);
        reportText = contentView.findViewById(AmazonIds.reportText);
        shareText = contentView.findViewById(AmazonIds.shareText);
        artistLinkText.setText(AppConfig.getString(StringRes.artistLabel));
        albumLinkText.setText(AppConfig.getString(StringRes.albumLabel));
        reportText.setText(AppConfig.getString(StringRes.reportLabel));
        shareText.setText(AppConfig.getString(StringRes.shareLabel));
    }

    /**
     * Sets favorited, which onClick uses to choose between remove and add. Only the favourited
     * state changes the icon and label; otherwise the layout's defaults remain. Without a
     * navigator it does nothing, and favorited stays false.
     */
    private void refreshFavoriteState() {
        if (AppConfig.navigator == null) {
            return;
        }
        DialogUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                favorited = AppConfig.navigator.isFavorite(buildSingleTrackList());
                if (favorited) {
                    favoriteText.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(AmazonImages.favoritedIcon),
                            null, null, null);
                    favoriteText.setText(AppConfig.getString(StringRes.favoriteLabel));
                }
            }
        });
    }

    /**
     * Visibility changes from the fetch callback go through DialogUtil.runOnUiThread rather than
     * being applied directly.
     */
    private void hideView(final View view) {
        DialogUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Anchors on the fragment's own view. With rootFragment null, artist and album pages later
     * open as child fragments of this fragment, and containerId 0 is never read.
     */
    public static void showFromFragment(Fragment fragment, LPPlayMusicList list) {
        new AmazonTrackPopup(fragment.getView(), list, fragment, null, fragment.getActivity(), 0);
    }

    /**
     * With fragment null, artist and album pages later become rootFragment's base fragment, and
     * rootFragment is added into containerId.
     */
    public static void showFromRoot(LPPlayMusicList list, View rootView, RootFragment rootFragment,
                                    FragmentActivity activity, int containerId) {
        new AmazonTrackPopup(rootView, list, null, rootFragment, activity, containerId);
    }

    /**
     * Posts dismiss to the main looper instead of calling it directly, so it runs after the
     * current click handling returns.
     */
    private void dismissDelayed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AmazonIds.favoriteText) {
            if (AppConfig.navigator != null) {
                // Chooses remove or add from favorited as set by refreshFavoriteState. The whole
                // step is skipped when there is no navigator.
                if (favorited) {
                    AppConfig.navigator.removeFavorite(buildSingleTrackList());
                } else {
                    AppConfig.navigator.addFavorite(buildSingleTrackList());
                }
            }
        } else if (id == AmazonIds.reportText) {
            // Has three outcomes. It shows a toast when queue operations are unsupported, and
            // shows the track's error report when it has data. Otherwise it runs fastPlay on the
            // full list with trackItem and passes the result to playNext.
            if (!operationsEnabled) {
                LogUtil.showToast(AppConfig.context, "Unable to complete this operation");
                dismissDelayed();
                return;
            } else if (trackItem.getErrorReportData() != null) {
                AmazonPlayHelper.showErrorReport(activity, trackItem.getErrorReportData());
                dismissDelayed();
                return;
            }
            DialogUtil.showLoading(activity, 10000);
            // The loading dialog closes when fastPlay answers, and playNext runs only if a
            // navigator is set at that moment.
            AmazonMusicManager.getInstance().fastPlay(musicList, trackItem, null, new PlayListCallback() {
                @Override
                public void onResult(LPPlayMusicList result) {
                    DialogUtil.dismissLoading(activity);
                    if (AppConfig.navigator != null) {
                        AppConfig.navigator.playNext(activity, result);
                    }
                }
            });
        } else if (id == AmazonIds.artistLinkText) {
            if (artistItem == null) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(StringRes.noInfoMessage));
            } else {
                // The page is opened 300 ms later through DialogUtil.postDelayed, while the
                // dismissal is posted straight away at the end of onClick.
                DialogUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragAMIndex detail = new FragAMIndex();
                        detail.setItem(artistItem);
                        // The host depends on the factory used. The page is either added as a
                        // child of fragment, or made rootFragment's new base and added to
                        // containerId, with the last argument true when AppConfig.isTablet is
                        // false.
                        if (rootFragment == null) {
                            FragmentUtils.addChildFragment(fragment, detail, true);
                        } else {
                            detail.setBackEnabled(true);
                            rootFragment.setBaseFragment(detail);
                            FragmentUtils.addFragment(activity, rootFragment, containerId, !AppConfig.isTablet);
                        }
                    }
                }, 300);
            }
        } else if (id == AmazonIds.albumLinkText) {
            if (albumItem == null) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(StringRes.noInfoMessage));
            } else {
                // Same flow as the artist link, but it opens FragAMDetail with albumItem.
                DialogUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragAMDetail detail = new FragAMDetail();
                        detail.setItem(albumItem);
                        if (rootFragment == null) {
                            FragmentUtils.addChildFragment(fragment, detail, true);
                        } else {
                            detail.setBackEnabled(true);
                            rootFragment.setBaseFragment(detail);
                            FragmentUtils.addFragment(activity, rootFragment, containerId, !AppConfig.isTablet);
                        }
                    }
                }, 300);
            }
        }
        dismissDelayed();
    }

}
