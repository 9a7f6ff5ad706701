/*
 * Provides the shared behaviour of the iHeartRadio content pages. On each resume it sets
 * pull-to-refresh modes and the page background, and it can move the title bar to the left. It
 * drives the options popup, whose entries 0, 1 and 2 remove from favorites, add to favorites and
 * add to presets. A favorite change starts from the album info selected in the popup and picks a
 * request by which item field is set. Nested HTTP callbacks then hide the loading indicator, show
 * a toast, dismiss the popup and reload the favorites cache. Popup favorite state is read from
 * that cache, keyed by requestTag, through a PlayKey.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.zentalia.lpmsrecyclerview.util.glide.BitmapLoadingListener;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.galsaza.model.newiheartradio.model.SearchArtistItem;
import com.galsaza.model.newiheartradio.model.SearchPodcastItem;
import com.galsaza.model.newiheartradio.model.SearchSongItem;
import com.galsaza.model.newiheartradio.model.SearchStationItem;
import com.galsaza.model.tidal.obervable.MessageItem;
import com.galsaza.model.tidal.obervable.MessageType;
import com.galsaza.omnia.R;
import com.galsaza.utils.WifiTextUtils;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.view.dlg.TwoButtonDialog;
import com.galsaza.view.pagesmsccenter.BasePlayView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.image.ImageViewHelper;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.AppConfig;
import config.ThemeColors;
import config.skin.background.BlurBackgroundConfig;

import java.util.List;
import java.util.Observable;

/**
 * Subclasses supply the refresh views and can override the empty hooks onBackgroundAnimationEnd,
 * onAddedToFavorites and onRemovedFromFavorites. optionsPopup, optionItems, rootView and
 * requestTag are inherited from the base class chain.
 */
public class IHeartRadioBase extends FragTabBackBase {

    /**
     * Pairs an id with a type tag (LIVE, ARTIST, TRACK, TALK_SHOW or MOOD, as set by buildPlayKey
     * and fillKeyFromFavorite). updateFavoriteVisibility uses the tag to choose which field of a
     * cached station to compare with value.
     */
    class PlayKey {
        public String value;
        /**
         * Left null by fillKeyFromFavorite when a station's codes match none of its branches.
         */
        public String type;
    }

    /**
     * Ends each add-to-favorites chain that gets as far as the favorite call, whether called
     * directly or after AddFeaturedCallback or AddArtistCallback have produced a station id. One
     * instance is created lazily and shared by all those paths.
     */
    class AddFavoriteCallback extends HttpCallback {
        @Override
        public void onFailure(Exception e) {
            // Hides the indicator that showTimedLoading opened, before its 5000 ms fallback timer
            // would.
            WAApplication.instance.showLoading(
                    getActivity(),
                    false,
                    null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Added_fail"));
            // The popup may never have been created or may already be closed, hence both checks.
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }
        }

        @Override
        public void onSuccess(Object result) {
            WAApplication.instance.showLoading(getActivity(),
                    false,
                    null);

            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Station_added_to_your_Favorite_Stations"));
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }

            // Reloads the favorites cache for requestTag so later updateFavoriteVisibility and
            // station-id lookups see the new station; with a null callback nothing reacts to the
            // reply.
            IHeartRadioRequestAction.requestFavorites(requestTag, 999, 0, false, null);
            // Hook for subclasses, run right after the refresh request call returns.
            onAddedToFavorites();

        }
    }


    /**
     * Ends each removal, reached directly from removeFromFavorites or through
     * FeaturedLookupCallback. It follows the same hide, toast and dismiss steps as
     * AddFavoriteCallback, with delete messages.
     */
    class DeleteFavoriteCallback extends HttpCallback {
        @Override
        public void onFailure(Exception e) {
            WAApplication.instance.showLoading(
                    getActivity(),
                    false,
                    null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Delete_fail"));
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }
        }

        @Override
        public void onSuccess(Object result) {
            WAApplication.instance.showLoading(getActivity(),
                    false,
                    null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Station_deleted_from_your_Favorite_Stations"));
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }

            // Reloads the cache so the removed station no longer matches in later visibility
            // checks or lookups.
            IHeartRadioRequestAction.requestFavorites(requestTag, 999, 0, false, null);
            // Hook for subclasses, run after the refresh request is issued.
            onRemovedFromFavorites();
        }
    }

    /**
     * Handles the createFeaturedStation reply when adding a featured station. The response body is
     * taken as the new station's id, which is then added as a favorite of type CR.
     */
    class AddFeaturedCallback extends HttpCallback {
        @Override
        public void onFailure(Exception e) {
            WAApplication.instance.showLoading(
                    getActivity(),
                    false,
                    null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Added_fail"));
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }
        }

        @Override
        public void onSuccess(Object result) {
            // A null result goes through onFailure, so the indicator is hidden and a failure toast
            // shown.
            if (result == null) {
                onFailure(new Exception("error"));
                return;
            }
            ActionResponse obj = (ActionResponse) result;
            String key = obj.body;
            // An empty body returns with no UI change, leaving the indicator up until
            // showTimedLoading's 5000 ms timer hides it.
            if (key == null || key.length() == 0) {
                return;
            }

            // Created here as well because this path can run before addToFavorites has made one.
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            // Every station produced by createFeaturedStation or createCustomStation is favorited
            // with the type CR.
            IHeartRadioRequestAction.addFavorite("CR", key, addFavoriteCallback);
        }
    }

    /**
     * Handles createCustomStation replies for search artist, search song, custom radio and for-you
     * artist items. The body is the custom station id, which is then favorited as CR. Unlike the
     * other failure paths, this one leaves the options popup open.
     */
    class AddArtistCallback extends HttpCallback {
        @Override
        public void onFailure(Exception e) {
            WAApplication.instance.showLoading(
                    getActivity(),
                    false,
                    null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Added_fail"));
        }

        @Override
        public void onSuccess(Object result) {
            if (result == null) {
                onFailure(new Exception("error"));
                return;
            }
            ActionResponse obj = (ActionResponse) result;
            String stationID = obj.body;
            // As in AddFeaturedCallback, an empty id returns silently and the indicator waits for
            // its timeout.
            if (stationID == null || stationID.length() == 0) {
                return;
            }

            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            IHeartRadioRequestAction.addFavorite("CR", stationID, addFavoriteCallback);
        }
    }


    /**
     * Used by removeFromFavorites when a featured station's id is not in the favorites cache. The
     * createFeaturedStation reply body supplies the station id, which is then deleted as a CR
     * favorite.
     */
    class FeaturedLookupCallback extends HttpCallback {
        @Override
        public void onFailure(Exception e) {
            WAApplication.instance.showLoading(
                    getActivity(),
                    false,
                    null);
            WAApplication.instance.showToast(getActivity(), true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Delete_fail"));
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }
        }

        @Override
        public void onSuccess(Object result) {
            if (result == null) {
                onFailure(new Exception("error"));
                return;
            }
            ActionResponse obj = (ActionResponse) result;
            String stationID = obj.body;
            if (stationID == null || stationID.length() == 0) {
                return;
            }

            // deleteCallback is already non-null here, because removeFromFavorites creates it
            // before it starts the lookup.
            IHeartRadioRequestAction.deleteFavorite("CR", stationID, deleteCallback);
        }
    }

    /**
     * None of the three refresh views is assigned here; applyRefreshModes skips any that are still
     * null.
     */
    protected PTRGridView gridView;
    protected PTRListView listView;
    protected PTRScrollView scrollView;
    /**
     * Bound to the looper of the thread that creates the fragment. It runs the loading timeouts
     * and posted observer work, and its queue is cleared in onDestroyView.
     */
    protected Handler handler = new Handler();
    protected Resources resources;
    /**
     * Holds at most one explicit-content dialog; showExplicitContentDialog dismisses the old one
     * before making a new one.
     */
    TwoButtonDialog dialog = null;
    /**
     * Each callback is created on first use and then reused by every later request of that kind.
     */
    protected AddFavoriteCallback addFavoriteCallback = null;
    AddFeaturedCallback addFeaturedCallback = null;
    AddArtistCallback addArtistCallback = null;
    DeleteFavoriteCallback deleteCallback = null;
    FeaturedLookupCallback featuredLookupCallback = null;

    /**
     * Replaced through setItemInfo; addToFavorites uses its activity to hide the loading indicator
     * when the selection has no usable item field.
     */
    public IHeartItemInfo itemInfo = new IHeartItemInfo();

    /**
     * Replaces whatever is in the container frag_top_ly with frag_new, using slide animations.
     * When isReplace is true the transaction goes on the back stack, so Back restores the previous
     * fragment. commitAllowingStateLoss lets the swap run even after state has been saved, but
     * then the swap can be lost if the activity is recreated.
     */
    public static void replaceFragment(FragmentActivity activity, int frag_top_ly, Fragment frag_new, boolean isReplace) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity
                .getSupportFragmentManager();
        // Both null checks let the method return quietly when there is no activity or fragment
        // manager.
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit; onCreateAnimation hooks
        // frag_left_in so the entering page learns when its slide has finished.
        ft.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out,
                R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        ft.replace(frag_top_ly, frag_new);
        if (isReplace)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getPageType() {
        return 4;
    }


    /**
     * Applies only when AppConfig.leftAlignedTitle is set: the back button moves to the left edge
     * and the title sits to its right, both centred vertically. Otherwise the layout's own
     * positions stay as they are.
     */
    @Override
    public void initPageView(View view) {
        if (AppConfig.leftAlignedTitle) {
            View vback = view.findViewById(R.id.rl_back);
            if (vback != null) {
                // New params discard every rule from the XML layout, so each rule that is still
                // needed has to be added again below.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                vback.setLayoutParams(params);
            }

            View vtitle = view.findViewById(R.id.vtitle);
            if (vtitle != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Overridable colour used when no album artwork background applies.
     */
    protected int getBackgroundColor() {
        return ThemeColors.backgroundColor;
    }

    protected boolean isDynamicBackgroundEnabled() {
        return BlurBackgroundConfig.enabled;
    }

    /**
     * Uses the shared album drawable from BasePlayView when one exists and dynamic backgrounds are
     * enabled, and the theme colour otherwise. Does nothing when page backgrounds are disabled in
     * config or rootView has not been created yet.
     */
    protected void updateBackground() {
        if (AppConfig.disablePageBackground) {
            return;
        }
        if (rootView != null) {
            if (BasePlayView.albumDrawable != null && isDynamicBackgroundEnabled()) {
                rootView.setBackground(BasePlayView.albumDrawable);
            } else {
                rootView.setBackgroundColor(getBackgroundColor());
            }
        }
    }

    /**
     * Enables pulling from both ends on whichever refresh views are present.
     * setJustScrolling(true) is applied to each of them.
     */
    private void applyRefreshModes() {
        if (null != gridView) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);
        }

        if (null != listView) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
            // Only the list view's end-side loading layout (flags false, true) gets the
            // percent_40_white text colour and a text size of 14.
            listView.getLoadingLayoutProxy(false, true).setLoadingTextColor(WAApplication.instance.getResources().getColorStateList(R.color.percent_40_white));
            listView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
        if (null != scrollView) {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            scrollView.setJustScrolling(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once from the application, not the activity, so it stays usable after the fragment
        // detaches.
        if (resources == null) {
            resources = WAApplication.instance.getResources();
        }
    }

    /**
     * Loads the requested transition itself so that, for the frag_left_in enter animation only,
     * onBackgroundAnimationEnd runs when the animation finishes. A nextAnim of 0 means no custom
     * animation, so the default handling is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0)
            return super.onCreateAnimation(transit, enter, nextAnim);
        Animation a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (enter) {
            if (a != null && nextAnim == R.anim.frag_left_in) {
                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onBackgroundAnimationEnd();
                    }
                });
            }
        }
        return a;
    }

    /**
     * Empty hook; subclasses can put work here that should wait until the slide-in has finished.
     */
    protected void onBackgroundAnimationEnd() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh modes and background are reapplied on every resume, after the superclass, so
        // config or artwork changes made while paused show up.
        applyRefreshModes();
        updateBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending loading timeouts and posted observer work, so none of them runs against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the same indexes as the setViewVisibility calls: 0 removes from favorites, 1 adds to
     * favorites and 2 adds to presets. Only the presets entry dismisses the popup here; the
     * favorite paths leave that to their HTTP callbacks.
     */
    @Override
    protected void onOptionClicked(int index) {
        super.onOptionClicked(index);
        if (index == 0) {
            removeFromFavorites();
        } else if (index == 1) {
            addToFavorites();
        } else if (index == 2) {
            if (optionsPopup != null && optionsPopup.isShowing())
                optionsPopup.dismiss();
            addToPresets();
        }
    }

    public void setItemInfo(IHeartItemInfo iteminfo) {
        itemInfo = iteminfo;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Closes the popup and dialog so that their windows are not left attached to a finishing
        // activity.
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    protected void dismissDialogs() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void updateOptionVisibility() {
        // The presets entry, index 2, is shown only when presets are enabled in config.
        setViewVisibility(AppConfig.presetEnabled, 2);
    }

    @Override
    protected void showOptionsPopup(View view) {
        if (optionsPopup != null) {
            // Sets the cancel label before the base class shows the popup.
            optionsPopup.setCancelText(SkinResources.getString("iheartradio_Cancel"));
        }
        super.showOptionsPopup(view);
    }

    /**
     * UI work from the observer is posted to handler rather than done inline, so it runs on the
     * handler's thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;

            if (item.getType() == MessageType.Type_iHeartRadio_Login_Status) {
                // Only a logged-out status closes the popup and dialog; a logged-in status is
                // ignored.
                if (!item.getMessage().loggedIn) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogs();
                        }
                    });
                }
            }

        } else if (data instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) data;
            // An album thumbnail change may give BasePlayView a new drawable, so the background is
            // rebuilt.
            if (message.getType() == MessageAlbumType.TYPE_ALBUM_THUMB_CHANGED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateBackground();
                    }
                });
            }
        }
    }


    /**
     * Reloads the favorites cache, then sets the remove and add entries for key and shows the
     * popup again. If the popup exists but has been closed in the meantime, nothing is shown. On
     * failure nothing happens and the popup stays as it was.
     */
    protected void loadFavoriteState(PlayKey key) {
        IHeartRadioRequestAction.requestFavorites(requestTag, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onSuccess(List stations, boolean ret) {
                if (optionsPopup != null && !optionsPopup.isShowing()) {
                    return;
                }
                updateFavoriteVisibility(key);
                showOptionsPopup(rootView);
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Scans the cached favorites for a station that matches key and shows remove (entry 0) when
     * one is found, or add (entry 1) otherwise. A missing or empty cache counts as no match.
     * Example: a key of TRACK with value 42 matches a station whose seedType is track and whose
     * seedId is 42, because seedType is upper-cased before the check.
     */
    protected void updateFavoriteVisibility(PlayKey key) {

        List<RadioStation> stations = IHeartRadioRequestAction.getCachedFavorites(requestTag);
        boolean isMatched = false;
        if (stations == null || stations.size() == 0) {
            setViewVisibility(false, 0);
            setViewVisibility(true, 1);
            return;
        }
        for (int i = 0; i < stations.size(); i++) {
            RadioStation st = stations.get(i);
            // LIVE keys accept stations whose type contains LR or DL in any case. The TALK_SHOW
            // and MOOD branches below check CT and CR case-sensitively and compare talkShowId and
            // featuredStationId.
            if (key.type.equals("LIVE") && (st.stationType.toUpperCase().contains("LR") || st.stationType.toUpperCase().contains("DL"))) {
                if (key.value.equals(st.id)) {
                    isMatched = true;
                    break;
                }
            } else if (key.type.equals("ARTIST") && st.seedType.toUpperCase().contains("ARTIST")) {
                if (key.value.equals(st.seedId)) {
                    isMatched = true;
                    break;
                }
            } else if (key.type.equals("TRACK") && st.seedType.toUpperCase().contains("TRACK")) {
                if (key.value.equals(st.seedId)) {
                    isMatched = true;
                    break;
                }
            } else if (key.type.equals("TALK_SHOW") && st.stationType.contains("CT")) {
                if (key.value.equals(st.talkShowId)) {
                    isMatched = true;
                    break;
                }
            } else if (key.type.equals("MOOD") && st.stationType.contains("CR")) {
                if (key.value.equals(st.featuredStationId)) {
                    isMatched = true;
                    break;
                }
            }

        }
        // Remove and add are always set to opposite states, so exactly one of them is visible.
        setViewVisibility(isMatched, 0);
        setViewVisibility(!isMatched, 1);

    }

    /**
     * Loads url as a bitmap with full disk caching, using global_images_default as placeholder and
     * error image, and sets it on icon with FIT_XY. Nothing happens when the fragment has no
     * activity, because the activity is the load context.
     */
    protected void loadImage(final ImageView icon, String url) {
        if (getActivity() != null) {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig)
                    .setAsBitmap(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                    .setPlaceHolderResId(R.drawable.global_images_default)
                    .setErrorResId(R.drawable.global_images_default)
                    .build();
            // onError is empty, so on failure icon keeps whatever image it had before.
            ImageLoader.loadBitmap(getActivity(), url, config, new BitmapLoadingListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    ImageViewHelper.setBitmap(icon, bitmap, ImageView.ScaleType.FIT_XY);
                }
            });
        }
    }

    /**
     * Reads the album info selected in the options popup and picks a request by the first non-null
     * item field, in this order: search station, search artist, custom radio, station, search
     * song, for-you, live radio, favorite and recent. Live items are added directly. Artist, song
     * and custom items first create a custom station, and featured stations first create a
     * featured station.
     */
    @Override
    public void addToFavorites() {

        // Returns before optionsPopup is touched when the page is not active.
        if (!isPageActive()) {
            return;
        }

        final AlbumInfo albumInfo = optionsPopup.albumInfos.get(optionsPopup.selectedPosition);
        if (albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo)) {
            return;
        }
        // The 5000 ms fallback hides the indicator even if no callback ever arrives.
        showTimedLoading(SkinResources.getString(WAApplication.instance, 0, "iheartradio_Adding____"), true, 5000);
        IHeartRadioAlbumInfo iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;

        if (iHeartRadioAlbumInfo.SearchStationItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            // Search stations and live radio items are added by id through addLiveStation.
            IHeartRadioRequestAction.addLiveStation(iHeartRadioAlbumInfo.SearchStationItem.id, addFavoriteCallback);
        } else if (iHeartRadioAlbumInfo.SearchArtistItem != null) {

            if (addArtistCallback == null) {
                addArtistCallback = new AddArtistCallback();
            }
            IHeartRadioRequestAction.createCustomStation(iHeartRadioAlbumInfo.SearchArtistItem.id, null, null, addArtistCallback);
        } else if (iHeartRadioAlbumInfo.CustomRadioItem != null) {

            if (addArtistCallback == null) {
                addArtistCallback = new AddArtistCallback();
            }
            IHeartRadioRequestAction.createCustomStation(iHeartRadioAlbumInfo.CustomRadioItem.id, null, null, addArtistCallback);
        } else if (iHeartRadioAlbumInfo.StationItem != null) {
            // The type is matched in lower case. A station whose type contains neither live nor
            // featured sends no request, and the indicator waits for its timeout.
            if (iHeartRadioAlbumInfo.StationItem.type.toLowerCase().contains("live")) {
                if (addFavoriteCallback == null) {
                    addFavoriteCallback = new AddFavoriteCallback();
                }
                IHeartRadioRequestAction.addLiveStation(iHeartRadioAlbumInfo.StationItem.contentId, addFavoriteCallback);
            } else if (iHeartRadioAlbumInfo.StationItem.type.toLowerCase().contains("featured")) {
                if (addFeaturedCallback == null) {
                    addFeaturedCallback = new AddFeaturedCallback();
                }
                IHeartRadioRequestAction.createFeaturedStation(iHeartRadioAlbumInfo.StationItem.contentId, addFeaturedCallback);
            }
        } else if (iHeartRadioAlbumInfo.SearchSongItem != null) {
            if (addArtistCallback == null) {
                addArtistCallback = new AddArtistCallback();
            }
            IHeartRadioRequestAction.createCustomStation(iHeartRadioAlbumInfo.SearchSongItem.id, null, null, addArtistCallback);

        } else if (iHeartRadioAlbumInfo.ForYouItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }

            // For-you items choose by upper-cased type; any type other than LIVE or ARTIST sends
            // nothing.
            if (iHeartRadioAlbumInfo.ForYouItem.type.toUpperCase().contains("LIVE")) {
                IHeartRadioRequestAction.addLiveStation(iHeartRadioAlbumInfo.ForYouItem.id, addFavoriteCallback);
            } else if (iHeartRadioAlbumInfo.ForYouItem.type.toUpperCase().contains("ARTIST")) {

                if (addArtistCallback == null) {
                    addArtistCallback = new AddArtistCallback();
                }
                IHeartRadioRequestAction.createCustomStation(iHeartRadioAlbumInfo.ForYouItem.id, null, null, addArtistCallback);
            }

        } else if (iHeartRadioAlbumInfo.LiveRadioItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            IHeartRadioRequestAction.addLiveStation(iHeartRadioAlbumInfo.LiveRadioItem.id, addFavoriteCallback);
        } else if (iHeartRadioAlbumInfo.FavoriteItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            // Favorite and recent items are re-added by their stationType: LR goes through
            // addLiveStation, while CR or CT goes through addFavorite with the same type string.
            if (iHeartRadioAlbumInfo.FavoriteItem.stationType.contains("LR")) {
                IHeartRadioRequestAction.addLiveStation(iHeartRadioAlbumInfo.FavoriteItem.id, addFavoriteCallback);
            } else if (iHeartRadioAlbumInfo.FavoriteItem.stationType.contains("CR")) {
                IHeartRadioRequestAction.addFavorite(iHeartRadioAlbumInfo.FavoriteItem.stationType, iHeartRadioAlbumInfo.FavoriteItem.id, addFavoriteCallback);
            } else if (iHeartRadioAlbumInfo.FavoriteItem.stationType.contains("CT")) {
                IHeartRadioRequestAction.addFavorite(iHeartRadioAlbumInfo.FavoriteItem.stationType, iHeartRadioAlbumInfo.FavoriteItem.id, addFavoriteCallback);
            }
        } else if (iHeartRadioAlbumInfo.RecentItem != null) {
            if (addFavoriteCallback == null) {
                addFavoriteCallback = new AddFavoriteCallback();
            }
            if (iHeartRadioAlbumInfo.RecentItem.stationType.contains("LR")) {
                IHeartRadioRequestAction.addLiveStation(iHeartRadioAlbumInfo.RecentItem.id, addFavoriteCallback);
            } else if (iHeartRadioAlbumInfo.RecentItem.stationType.contains("CR")) {
                IHeartRadioRequestAction.addFavorite(iHeartRadioAlbumInfo.RecentItem.stationType, iHeartRadioAlbumInfo.RecentItem.id, addFavoriteCallback);
            } else if (iHeartRadioAlbumInfo.RecentItem.stationType.contains("CT")) {
                IHeartRadioRequestAction.addFavorite(iHeartRadioAlbumInfo.RecentItem.stationType, iHeartRadioAlbumInfo.RecentItem.id, addFavoriteCallback);
            }
        } else {
            // No known item field is set, so the indicator is hidden at once through itemInfo's
            // activity.
            WAApplication.instance.showLoading(
                    itemInfo.getFragmentActivity(),
                    false,
                    null);
        }
    }

    /**
     * Empty hook, called by AddFavoriteCallback after a successful add and the cache refresh
     * request.
     */
    protected void onAddedToFavorites() {

    }

    /**
     * Empty hook, called by DeleteFavoriteCallback after a successful removal and the cache
     * refresh request.
     */
    protected void onRemovedFromFavorites() {

    }

    /**
     * Works like addToFavorites but deletes, and has its own branch order, which includes search
     * podcasts deleted as CT. Live ids go straight to deleteFavorite as LR. Artist, song, custom
     * and for-you artist items are first mapped to their custom station id through the cached
     * favorites. Featured stations use the cache or, when that misses, FeaturedLookupCallback.
     */
    @Override
    public void removeFromFavorites() {

        if (!isPageActive()) {
            return;
        }

        final AlbumInfo albumInfo = optionsPopup.albumInfos.get(optionsPopup.selectedPosition);
        if (albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        showTimedLoading(SkinResources.getString(WAApplication.instance, 0, "iheartradio_Deleting____"), true, 5000);

        IHeartRadioAlbumInfo iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;
        // Created before any branch runs, so FeaturedLookupCallback can rely on it existing.
        if (deleteCallback == null) {
            deleteCallback = new DeleteFavoriteCallback();
        }

        if (iHeartRadioAlbumInfo.SearchStationItem != null) {
            IHeartRadioRequestAction.deleteFavorite("LR", iHeartRadioAlbumInfo.SearchStationItem.id, deleteCallback);
        } else if (iHeartRadioAlbumInfo.SearchArtistItem != null) {
            // value is null when the artist's station is not in the cache, and it is passed on
            // unchanged.
            String value = findArtistStationId(iHeartRadioAlbumInfo.SearchArtistItem.id);

            IHeartRadioRequestAction.deleteFavorite("CR", value, deleteCallback);
        } else if (iHeartRadioAlbumInfo.SearchSongItem != null) {
            String value = findTrackStationId(iHeartRadioAlbumInfo.SearchSongItem.id);
            IHeartRadioRequestAction.deleteFavorite("CR", value, deleteCallback);
        } else if (iHeartRadioAlbumInfo.SearchPodcastItem != null) {

            IHeartRadioRequestAction.deleteFavorite("CT", iHeartRadioAlbumInfo.SearchPodcastItem.id, deleteCallback);
        } else if (iHeartRadioAlbumInfo.StationItem != null) {
            if (deleteCallback == null) {
                deleteCallback = new DeleteFavoriteCallback();
            }
            if (iHeartRadioAlbumInfo.StationItem.type.toLowerCase().contains("live")) {
                IHeartRadioRequestAction.deleteFavorite("LR", iHeartRadioAlbumInfo.StationItem.contentId, deleteCallback);
            } else if (iHeartRadioAlbumInfo.StationItem.type.toLowerCase().contains("featured")) {
                String stationID = findMoodStationId(iHeartRadioAlbumInfo.StationItem.contentId);

                // A cached mood station is deleted directly; only a cache miss needs the extra
                // createFeaturedStation request.
                if (!WifiTextUtils.isEmpty(stationID)) {
                    IHeartRadioRequestAction.deleteFavorite("CR", stationID, deleteCallback);
                    return;
                }
                // resolve the station of the featured mood before deleting it
                if (featuredLookupCallback == null) {
                    featuredLookupCallback = new FeaturedLookupCallback();
                }
                IHeartRadioRequestAction.createFeaturedStation(iHeartRadioAlbumInfo.StationItem.contentId, featuredLookupCallback);
            }

        } else if (iHeartRadioAlbumInfo.ForYouItem != null) {
            if (iHeartRadioAlbumInfo.ForYouItem.type.toUpperCase().contains("LIVE")) {
                if (deleteCallback == null) {
                    deleteCallback = new DeleteFavoriteCallback();
                }
                IHeartRadioRequestAction.deleteFavorite("LR", iHeartRadioAlbumInfo.ForYouItem.id, deleteCallback);
            } else if (iHeartRadioAlbumInfo.ForYouItem.type.toUpperCase().contains("ARTIST")) {
                String stationID = findArtistStationId(iHeartRadioAlbumInfo.ForYouItem.id);
                if (deleteCallback == null) {
                    deleteCallback = new DeleteFavoriteCallback();
                }
                IHeartRadioRequestAction.deleteFavorite("CR", stationID, deleteCallback);
            }
        } else if (iHeartRadioAlbumInfo.CustomRadioItem != null) {
            String stationID = findArtistStationId(iHeartRadioAlbumInfo.CustomRadioItem.id);
            if (deleteCallback == null) {
                deleteCallback = new DeleteFavoriteCallback();
            }
            IHeartRadioRequestAction.deleteFavorite("CR", stationID, deleteCallback);
        } else if (iHeartRadioAlbumInfo.LiveRadioItem != null) {
            if (deleteCallback == null) {
                deleteCallback = new DeleteFavoriteCallback();
            }
            IHeartRadioRequestAction.deleteFavorite("LR", iHeartRadioAlbumInfo.LiveRadioItem.id, deleteCallback);
        } else if (iHeartRadioAlbumInfo.FavoriteItem != null) {
            if (deleteCallback == null) {
                deleteCallback = new DeleteFavoriteCallback();
            }
            // Favorite and recent items are deleted with their own stationType, so no id lookup is
            // needed.
            IHeartRadioRequestAction.deleteFavorite(iHeartRadioAlbumInfo.FavoriteItem.stationType, iHeartRadioAlbumInfo.FavoriteItem.id, deleteCallback);
        } else if (iHeartRadioAlbumInfo.RecentItem != null) {
            if (deleteCallback == null) {
                deleteCallback = new DeleteFavoriteCallback();
            }
            IHeartRadioRequestAction.deleteFavorite(iHeartRadioAlbumInfo.RecentItem.stationType, iHeartRadioAlbumInfo.RecentItem.id, deleteCallback);

        }

    }

    /**
     * Shows msg and schedules a hide after delayTime ms; passing false for bShow hides the
     * indicator at once. An earlier hide from a callback does not cancel the timer, so the
     * scheduled hide still runs unless onDestroyView clears the handler first.
     */
    protected void showTimedLoading(String msg, boolean bShow, long delayTime) {
        if (bShow) {
            WAApplication.instance.showLoading(getActivity(), true, msg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            }, delayTime);
        } else {
            WAApplication.instance.showLoading(getActivity(), false, null);
        }
    }

    /**
     * Same flow as loadFavoriteState, but the match is checked by track id through
     * checkTrackFavorite.
     */
    protected void loadTrackState(LPiHeartPlayItem track) {
        IHeartRadioRequestAction.requestFavorites(requestTag, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onSuccess(List stations, boolean ret) {
                if (optionsPopup != null && !optionsPopup.isShowing()) {
                    return;
                }
                checkTrackFavorite(track);
                showOptionsPopup(rootView);
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Converts each cached station to a play item and compares its track id with the track's. A
     * track with an empty id never matches, so add is shown. A missing or empty cache also shows
     * add.
     */
    protected void checkTrackFavorite(LPiHeartPlayItem track) {
        List<RadioStation> stations = IHeartRadioRequestAction.getCachedFavorites(requestTag);
        boolean isMatched = false;
        if (stations == null || stations.size() == 0) {
            setViewVisibility(false, 0);
            setViewVisibility(true, 1);
            return;
        }
        for (int i = 0; i < stations.size(); i++) {
            RadioStation st = stations.get(i);
            LPPlayItem item = st.toPlayItem();
            if (!TextUtils.isEmpty(track.getTrackId()) && track.getTrackId().equals(item.getTrackId())) {
                isMatched = true;
                break;
            }
        }
        setViewVisibility(isMatched, 0);
        setViewVisibility(!isMatched, 1);
    }

    /**
     * Returns the id of the first cached favorite whose seedType contains ARTIST in any case and
     * whose seedId equals artistID. Returns null when the cache is empty or nothing matches.
     */
    protected String findArtistStationId(String artistID) {

        List<RadioStation> stations = IHeartRadioRequestAction.getCachedFavorites(requestTag);
        if (stations == null || stations.size() == 0) {
            return null;
        }
        for (int i = 0; i < stations.size(); i++) {
            RadioStation st = stations.get(i);
            if (st.seedType.toUpperCase().contains("ARTIST") && st.seedId.equals(artistID)) {
                return st.id;
            }
        }
        return null;
    }

    /**
     * Returns the id of the first cached favorite seeded by this track, like findArtistStationId.
     */
    private String findTrackStationId(String trackID) {

        List<RadioStation> stations = IHeartRadioRequestAction.getCachedFavorites(requestTag);
        if (stations == null || stations.size() == 0) {
            return null;
        }
        for (int i = 0; i < stations.size(); i++) {
            RadioStation st = stations.get(i);
            // seedType is upper-cased, so track, Track and TRACK all pass.
            if (st.seedType.toUpperCase().contains("TRACK") && st.seedId.equals(trackID)) {
                return st.id;
            }
        }
        return null;
    }

    /**
     * Returns the id of the cached favorite whose featuredStationId equals moodId. seedType must
     * contain "MOOD" in upper case. Returns null when the cache is empty or nothing matches.
     */
    private String findMoodStationId(String moodId) {

        List<RadioStation> stations = IHeartRadioRequestAction.getCachedFavorites(requestTag);
        if (stations == null || stations.size() == 0) {
            return null;
        }

        for (int i = 0; i < stations.size(); i++) {
            RadioStation st = stations.get(i);
            // Unlike the artist and track lookups, seedType is checked as stored, without
            // upper-casing, and the match uses featuredStationId instead of seedId.
            if (st.seedType.contains("MOOD") && st.featuredStationId.equals(moodId)) {
                return st.id;
            }
        }
        return null;
    }

    /**
     * Casts the host to MusicContentPagersActivity, so the page has to be hosted there. When
     * dialog is true it also shows a loading indicator, which a posted runnable hides after 3000
     * ms.
     */
    protected void showLoadingOverlay(boolean dialog) {
        ((MusicContentPagersActivity) getActivity()).showLoadingState(true);
        if (dialog) {
            WAApplication.instance.showLoading(
                    getActivity(),
                    true,
                    SkinResources.getString(WAApplication.instance, 0, "iheartradio_Loading____"));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    WAApplication.instance.showLoading(
                            getActivity(),
                            false, null);
                }
            }, 3000);
        }
    }

    /**
     * Sets bVisible on the option entries at the given indexes, skipping any index for which
     * optionItems returns null. Only the flags change; nothing is redrawn here. Does nothing while
     * the page is inactive.
     */
    protected void setViewVisibility(boolean visible, int... viewId) {
        if (!isPageActive()) {
            return;
        }

        if (viewId == null) {
            return;
        }

        for (int i = 0; i < viewId.length; i++) {
            int ss = viewId[i];
            if (optionItems.get(ss) != null) {
                optionItems.get(ss).bVisible = visible;
            }
        }
    }

    protected void showEmptyView(View view, boolean visible, String text) {
        // The layout and text view are looked up by the emtpy ids as they are named in the
        // resources.
        RelativeLayout emptyLayout = (RelativeLayout) view.findViewById(R.id.emtpy_layout);
        if (emptyLayout == null) {
            return;
        }
        // Visibility is applied before the text, and the theme's secondary text colour is set on
        // every call.
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        TextView emptyText = (TextView) view.findViewById(R.id.emtpy_textview);
        emptyText.setTextColor(ThemeColors.secondaryTextColor);
        // The text is replaced only when non-empty, so null or empty keeps the current text.
        if (!WifiTextUtils.isEmpty(text)) {
            emptyText.setText(text);
        }
    }

    /**
     * Replaces any dialog that is showing with a two-button one. Confirm opens
     * NFragExplicitContent in R.id.vfrag on the back stack, and cancel just closes the dialog.
     * Touching outside does not dismiss it.
     */
    protected void showExplicitContentDialog() {
        String title = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Explicit_Content_Restricted");
        String message = SkinResources.getString(WAApplication.instance, 0,
                "iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_");
        String cancel = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Cancel");
        String options = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Options");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new TwoButtonDialog(getActivity(), R.style.CustomDialog);
        // show() runs before the setters, so the texts and buttons are applied to a dialog that is
        // already visible.
        dialog.show();
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setCancelText(cancel);
        dialog.setConfirmText(options);
        dialog.setShowTwoButtons(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnButtonClickListener(new TwoButtonDialog.OnButtonClickListener() {
            @Override
            public void onConfirmClick() {
                NFragExplicitContent content = new NFragExplicitContent();
                replaceFragment(getActivity(), R.id.vfrag, content, true);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a PresetModeItem from the selected album info's preset url, preset name and artwork,
     * and passes it to PubPresetFuc to save. Selections that are not IHeartRadioAlbumInfo are
     * ignored.
     */
    @Override
    public void addToPresets() {
        if (!isPageActive()) {
            return;
        }

        AlbumInfo albumInfo = optionsPopup.albumInfos.get(optionsPopup.selectedPosition);

        if (albumInfo != null && (albumInfo instanceof IHeartRadioAlbumInfo)) {
            IHeartRadioAlbumInfo iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;
            PresetModeItem mode = new PresetModeItem();
            mode.activity = getActivity();
            mode.parent = rootView;
            // Paging fields are set to zero and albumlist, Url and Metadata to null; the preset
            // carries searchUrl instead.
            mode.search_id = 0;
            mode.searchUrl = iHeartRadioAlbumInfo.presetSearchUrl;
            mode.title = iHeartRadioAlbumInfo.presetName;
            mode.search_page = 0;
            mode.page_count = 0;
            mode.strImgUrl = iHeartRadioAlbumInfo.albumArtURI;
            mode.albumlist = null;
            mode.queueName = iHeartRadioAlbumInfo.presetName;
            mode.sourceType = "iHeartRadio";
            mode.Url = null;
            mode.Metadata = null;
            mode.isRadio = false;
            // The preset records the name of the logged-in iHeartRadio user from
            // IHeartRadioUserManager.
            mode.loginUserName = IHeartRadioUserManager.getInstance().getLoginUser().name;
            PubPresetFuc presetFunc = new PubPresetFuc();
            presetFunc.savePresetFromStation(mode);
        }
    }


    /**
     * Maps a search item or station to a PlayKey. A search station gives LIVE, an artist ARTIST, a
     * song TRACK and a podcast TALK_SHOW, each with the item's id. A RadioStation goes through
     * fillKeyFromFavorite. Null input or any other type returns null.
     */
    protected PlayKey buildPlayKey(Object platform_item) {
        if (platform_item == null) {
            return null;
        }
        PlayKey key = new PlayKey();
        if (platform_item instanceof SearchStationItem) {
            SearchStationItem item = (SearchStationItem) platform_item;
            key.value = item.id;
            key.type = "LIVE";
        } else if (platform_item instanceof SearchArtistItem) {
            SearchArtistItem item = (SearchArtistItem) platform_item;
            key.value = item.id;
            key.type = "ARTIST";
        } else if (platform_item instanceof SearchSongItem) {
            SearchSongItem item = (SearchSongItem) platform_item;
            key.value = item.id;
            key.type = "TRACK";
        } else if (platform_item instanceof SearchPodcastItem) {
            SearchPodcastItem item = (SearchPodcastItem) platform_item;
            key.value = item.id;
            key.type = "TALK_SHOW";
        } else if (platform_item instanceof RadioStation) {
            RadioStation station = (RadioStation) platform_item;
            fillKeyFromFavorite(key, station);
        } else {
            return null;
        }

        return key;
    }

    /**
     * LR stations key on id. CR stations key on seedId for artist and track seeds, or on
     * featuredStationId for mood seeds, with seedType compared in upper case. Example: stationType
     * CR, seedType artist and seedId 7 give ARTIST with value 7. Any other combination returns key
     * with both fields still null.
     */
    private PlayKey fillKeyFromFavorite(PlayKey key, RadioStation item) {
        if (item.stationType.contains("LR")) {
            key.type = "LIVE";
            key.value = item.id;
        } else if (item.stationType.contains("CR")) {

            if (item.seedType.toUpperCase().contains("ARTIST")) {
                key.type = "ARTIST";
                key.value = item.seedId;
            } else if (item.seedType.toUpperCase().contains("TRACK")) {
                key.type = "TRACK";
                key.value = item.seedId;
            } else if (item.seedType.toUpperCase().contains("MOOD")) {

                key.type = "MOOD";
                key.value = item.featuredStationId;
            }

        }
        return key;
    }

    /**
     * Returns true only when a current device exists, its track source passes the iHeartRadio
     * source check, its album info is an IHeartRadioAlbumInfo and that info's StationID equals
     * objectID.
     */
    protected boolean isCurrentStation(String objectID) {
        if (WAApplication.instance.currentDevice == null) {
            return false;
        }

        DeviceItem device = WAApplication.instance.currentDevice;
        DeviceInfoExt devEx = device.devInfoExt;
        boolean bCanAdd = org.teleal.cling.c.a.a.z.SourceChecks.isIHeartRadio(devEx.getDlnaTrackSource());
        if (!bCanAdd) {
            return false;
        } else {
            IHeartRadioAlbumInfo iHeartRadioAlbumInfo = null;
            AlbumInfo info = devEx.albumInfo;
            if (info instanceof IHeartRadioAlbumInfo) {
                iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) info;
            }

            if (iHeartRadioAlbumInfo == null) {
                return false;
            }
            // equals is called on StationID, so a null objectID just gives false.
            if (iHeartRadioAlbumInfo.StationID.equals(objectID)) {
                return true;
            }
        }
        return false;
    }
}
