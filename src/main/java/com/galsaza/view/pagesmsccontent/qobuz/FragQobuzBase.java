/*
 * Base fragment for Qobuz pages that shows a per-track options popup and acts on the choice:
 * toggle favourite, add to playlist, play next, see artist or see album. A subclass sets
 * searchTracks or playItems and selectedIndex, then calls startLoadingTracks; that fetches the
 * favourite tracks, sets isFavorite through containsCurrentTrack and opens the popup through
 * showOptionsPopup. showOptionsPopup rebuilds optionItems with buildOptions, and a click goes
 * through onLoadSuccess to handleOptionClick, which branches on option_Type. The shared
 * optionsRequested flag is cleared on cancel or click, so a late favourites reply is dropped, and
 * network callbacks post their UI work to handler. The fragment also turns login-status
 * notifications into dialogs and sets pull-to-refresh modes on resume.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinResources;
import com.core.callback.ResultListener;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.lpms.qobuz.api.QobuzApi;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.action.source.qobuz.api.QobuzUrlHelper;
import com.galsaza.action.streaming.qobuz.account.QobuzAccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.SourceAlbumItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.DataItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.QueueUtils;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.utils.DialogProgressManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragQobuzBase extends FragTabBackBase {

    /**
     * Either view may stay null; updatePullToRefreshMode skips whichever one is missing.
     */
    protected PTRListView listView;
    protected PTRGridView gridView;
    /**
     * In update, a login message while this is null raises the account-changed dialog instead of
     * the logout dialog.
     */
    protected ResultListener qobuzAccount;
    /**
     * Filled from the application in onCreate, before super.onCreate runs.
     */
    private Resources resources;
    /**
     * Bound to the looper of the thread that builds the fragment; network callbacks post UI work
     * here.
     */
    private Handler handler = new Handler();
    /**
     * Configured in initDialog and handed to both the superclass and DialogProgressManager.
     */
    public CusDialogProgItem progressDialogItem = new CusDialogProgItem();

    /**
     * Only gates the list view's pull mode; the grid view gets Mode.BOTH whenever it exists.
     */
    public boolean scrollable = true;

    /**
     * Cleared and refilled as the current-queue source before every play-next request, then passed
     * to QueueUtils.playAlbumFromIndex.
     */
    public SourceItemBase sourceItem = new SourceItemBase();
    /**
     * Set only by the requestTracks callbacks; buildOptions uses it for the favourites label and
     * handleOptionClick uses it to choose add or delete.
     */
    protected boolean isFavorite = false;
    /**
     * Index of the chosen track in searchTracks; also passed to setOptionTracks as the popup's
     * selection.
     */
    protected int selectedIndex = 0;
    /**
     * When null, showOptionsPopup builds its list from playItems instead, so one of the two must
     * be set before the popup opens.
     */
    protected List<SearchTracksItem> searchTracks = null;
    protected List<QobuzPlayItem> playItems = null;
    /**
     * Applied to the popup only when non-null, each time showOptionsPopup runs.
     */
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Static, so shared by every instance: the first login-status message any instance handles
     * clears it and is ignored.
     */
    public static boolean skipLoginStatus;

    @Override
    public void initDialog() {
        super.initDialog();

        // Guards against the field having been set to null, for example by a subclass, before the
        // dialog is configured.
        if (progressDialogItem == null) {
            progressDialogItem = new CusDialogProgItem();
        }

        progressDialogItem.cxt = getActivity();
        progressDialogItem.message = "";
        progressDialogItem.visible = false;
        progressDialogItem.bNavigationBackClick = true;
        progressDialogItem.bAutoDefineDialog = true;

        // Runs last so both the superclass and the shared manager see the fully filled item.
        setDialogProgItem(progressDialogItem);
    }

    /**
     * Called from onResume, so the modes are reapplied each time the page comes back.
     */
    private void updatePullToRefreshMode() {
        if (gridView != null) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);
        }

        if (listView != null && scrollable) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
        }
    }

    private void addTrackToFavorites() {
        // Acts on the entry the popup was opened for: the track at selectedIndex in searchTracks,
        // or the popup's own selected album when searchTracks is null.
        AlbumInfo item = searchTracks != null ? searchTracks.get(selectedIndex)
                : optionsPopup.albumInfos.get(optionsPopup.selectedPosition);
        if (item == null) return;

        String id = item.id;
        String name = item.title;
        // Name and id are copied before the request so the toast can name the track after the
        // async reply.
        QobuzRequestAction.addFavorite("track_ids", id, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> state) {
                dismissDialogSafely();
                // dismissDialogSafely has already posted the dismissal; the toast is posted
                // separately so it also runs on the handler's thread.
                if (handler == null) return;
                handler.post(() -> showFavoriteAdded(name));
            }

            @Override
            public void onFailure(Throwable tr, int code) {
                dismissDialogSafely();
                if (handler == null) return;
                handler.post(() -> showFavoriteFailed(name));
            }

            private void showFavoriteAdded(String name) {
                // The toast reads as the track name, a space, then the localized suffix.
                WAApplication.instance.showToast(
                    getActivity(),
                    true,
                    name + " " + SkinResources.getString("qobuz_added_to_favorites"));
            }

            private void showFavoriteFailed(String name) {
                WAApplication.instance.showToast(getActivity(),
                    true,
                    name + " " + SkinResources.getString("qobuz_Added_failed").toLowerCase());
            }
        });
    }

    /**
     * Unlike adding, removal shows no toast, and isFavorite is left as it was; only the next
     * requestTracks reply recomputes it.
     */
    private void removeTrackFromFavorites() {
        AlbumInfo item = searchTracks != null ? searchTracks.get(selectedIndex)
                : optionsPopup.albumInfos.get(optionsPopup.selectedPosition);
        if (item == null) return;

        // Both outcomes only dismiss the popup, so a failed delete is not reported to the user.
        QobuzRequestAction.deleteFavorite("track_ids", item.id, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> state) {
                dismissDialogSafely();
            }

            @Override
            public void onFailure(Throwable tr, int code) {
                dismissDialogSafely();
            }
        });
    }

    /**
     * Posting lets network callbacks close the popup from any thread; final keeps subclasses from
     * changing this path.
     */
    final void dismissDialogSafely() {
        handler.post(() -> dismissDialog());
    }

    /** Whether the chosen track is among the user's favourites, as last loaded. */
    protected boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Shows a progress indicator with 10000L as its timeout argument, then fetches the user's
     * favourites of the given type.
     */
    private void requestTracks(String favoriteType) {
        WAApplication.instance.showProgressWithTimeout(getActivity(), true, SkinResources.getString("qobuz_Loading____"), 10000L);
        QobuzRequestAction.getFavorites(favoriteType, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> state) {
                // A cancel or a click clears optionsRequested, and then the reply is dropped
                // without reopening the popup.
                if (!optionsRequested)
                    return;

                handler.post(() -> applyLoadedTracks(state));
            }

            @Override
            public void onFailure(Throwable tr, int code) {
                if (!optionsRequested)
                    return;

                // A failed fetch still opens the popup, treating the track as not a favourite.
                handler.post(() -> finishLoading());
            }

            // Sets isFavorite before showOptionsPopup, because buildOptions reads it when the
            // option list is rebuilt.
            private void finishLoading() {
                isFavorite = false;
                showOptionsPopup(pageView);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }


            private void applyLoadedTracks(List state) {
                // On success isFavorite is whatever containsCurrentTrack finds in the returned
                // list.
                isFavorite = containsCurrentTrack(state);
                showOptionsPopup(pageView);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        });
    }

    /**
     * Here the dialog is the options popup; handler.post routes every close through
     * dismissDialogSafely.
     */
    private void dismissDialog() {
        optionsPopup.dismiss();
    }

    /**
     * Flags content for reload, resets the slide menu, and clears the host's content when it is a
     * MusicContentPagersActivity.
     */
    private void onAccountChangedConfirmed(View arg0) {
        tipsDialog.dismiss();
        RUDY_BaseFragment.needReload = true;
        MenuSlideManager.getInstance().reset();
        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity svr = (MusicContentPagersActivity) getActivity();
            svr.resetContent();
        }
    }

    /**
     * Clearing the flag first makes a favourites reply still in flight return early instead of
     * reopening the popup.
     */
    private void onLoadCancelled() {
        optionsRequested = false;
        optionsPopup.dismiss();
    }

    /**
     * The listener's track argument is not used; handleOptionClick works from searchTracks and
     * selectedIndex.
     */
    private void onLoadSuccess(int arg1, List state) {
        optionsRequested = false;
        handleOptionClick(searchTracks, arg1);
    }

    /**
     * After clearing the host content, shows the web login or the native login page in R.id.vfrag,
     * depending on QobuzApi.isWebLogin.
     */
    private void onLogoutConfirmed(View v) {
        tipsDialog.dismiss();

        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity svr = (MusicContentPagersActivity) getActivity();
            svr.resetContent();
        }

        if (QobuzApi.isWebLogin()) {
            FragQobuzLoginWeb.show(getActivity(), R.id.vfrag);
        } else {
            FragQobuzLogin fragQobuzLogin = new FragQobuzLogin();
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragQobuzLogin, false);
        }
    }

    @Override
    protected void showOptionsPopup(View contentView) {
        // Null items, and items whose conversion returns null, are left out of the list handed to
        // the popup.
        List<AlbumInfo> tracks = new ArrayList<>();
        if (searchTracks == null) {
            // This branch needs playItems to be set whenever searchTracks is null.
            for (int i = 0; i < playItems.size(); i++) {
                QobuzPlayItem searchTracksItem = playItems.get(i);
                if (searchTracksItem != null) {
                    AlbumInfo item = searchTracksItem.convertToAlbum();
                    if (item != null) {
                        tracks.add(item);
                    }
                }
            }
        } else {
            for (int i = 0; i < searchTracks.size(); i++) {
                SearchTracksItem searchTracksItem = searchTracks.get(i);
                if (searchTracksItem != null) {
                    AlbumInfo item = searchTracksItem.convertAlbums(searchTracksItem);
                    if (item != null) {
                        tracks.add(item);
                    }
                }
            }
        }

        setOptionTracks(tracks, selectedIndex);

        // refreshOptionItems rebuilds the options from the current isFavorite, so the favourites
        // entry matches the last fetch.
        setOptionMode(true);
        refreshOptionItems();
        optionsPopup.setOptionItems(optionItems);
        optionsPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listeners are set on every show, replacing any set by an earlier call.
        optionsPopup.setOnCancelListener(() -> onLoadCancelled());
        optionsPopup.setOnOptionClickListener((index, track) -> onLoadSuccess(index, track));

        if (dismissListener != null) {
            optionsPopup.setOnDismissListener(dismissListener);
        }
    }

    /**
     * index points into optionItems in buildOptions order; for example, with play next left out
     * (alarm mode or not supported), index 2 is See Artist, type 6, while otherwise index 2 is
     * Play next, type 5.
     */
    protected void handleOptionClick(List<SearchTracksItem> tracks, int index) {
        SongOptionItem hb = optionItems.get(index);
        byte optionType = hb.option_Type;

        // play next
        if (optionType == 5) {
            // The source is rebuilt from scratch so no field from an earlier play-next request
            // carries over; Quality holds the streaming-quality setting as text.
            sourceItem.clear(sourceItem);
            sourceItem.Name = "CurrentQueue";
            sourceItem.Source = "Qobuz";
            sourceItem.SearchUrl = getSourceUrl();
            sourceItem.isRadio = false;
            sourceItem.Quality = "" + PlaybackSettingsManager.getInstance().getStreamingQuality();
            playTrackNext(hb);

            return;
        }

        // favorites; the request callbacks dismiss the popup
        if (optionType == 3) {
            if (isFavorite) {
                removeTrackFromFavorites();
            } else {
                addTrackToFavorites();
            }
            return;
        }

        // Types 4, 6 and 7 need SearchTracksItem data; without it the popup is just closed.
        if (tracks == null) {
            dismissDialogSafely();
            return;
        }

        if (optionType == 4) {
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            SearchTracksItem item = tracks.get(selectedIndex);
            if (item == null)
                return;

            QobuzNewReleasesItem releasesItem = new QobuzNewReleasesItem();
            releasesItem.artist_name = item.album_artist_name;
            releasesItem.title = item.title;
            releasesItem.id = item.id;
            NewReleaseDetailTracks trackItem = new NewReleaseDetailTracks();
            trackItem.id = item.id;
            trackItem.title = item.title;
            // A one-element list built with Arrays.asList, which is serializable, so the cast for
            // the intent extra holds.
            List<NewReleaseDetailTracks> trackItems = Arrays.asList(new NewReleaseDetailTracks[]{trackItem});

            intent.putExtra("TabQobuzMgtActivity_data_item", releasesItem);
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) trackItems);
            startActivity(intent);
        } else if (optionType == 6) {
            SearchTracksItem item = tracks.get(selectedIndex);
            if (item == null) return;

            // The artist page gets a release item that carries only the artist name and id.
            FragQobuzSeeArtist svr = new FragQobuzSeeArtist();
            QobuzNewReleasesItem album = new QobuzNewReleasesItem();
            album.artist_name = item.album_artist_name;
            album.artist_id = item.album_artist_id;

            svr.setArtistItem(album);
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, svr, true);
        } else if (optionType == 7) {
            SearchTracksItem item = tracks.get(selectedIndex);
            if (item == null) return;

            FragNewReleaseDetail detail = new FragNewReleaseDetail();
            QobuzNewReleasesItem albumItem = item.coverReleaseItem(item);
            albumItem.itemType = 2;

            detail.setReleaseItem(albumItem);
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, detail, true);
        }

        // Reached after types 4, 6 and 7 have started their screen, and closes the popup.
        dismissDialogSafely();
    }

    /**
     * Compares the id of searchTracks[selectedIndex] with the ids of every SearchTracksItem in
     * data; other item types are skipped. For example, a selected id A against [album, track B,
     * track A] returns true on the third entry.
     */
    protected boolean containsCurrentTrack(List<QobuzBaseItem> data) {
        if (data == null || data.size() <= 0)
            return false;

        // With no searchTracks this always returns false, so pages that only use playItems always
        // show Add to Favorites.
        if (searchTracks == null || searchTracks.size() <= 0)
            return false;

        List<SearchTracksItem> destTrackItems = searchTracks;
        AlbumInfo values = destTrackItems.get(selectedIndex);
        if (values == null) return false;

        int length = data.size();

        for (int i = 0; i < length; i++) {
            QobuzBaseItem baseItem = data.get(i);
            if (baseItem instanceof SearchTracksItem) {
                AlbumInfo seTracksItem = (SearchTracksItem) baseItem;
                if (values.id.equals(seTracksItem.id))
                    return true;
            }
        }

        return false;
    }

    /**
     * Subclasses override this to supply the SearchUrl used for play-next requests.
     */
    protected String getSourceUrl() {
        return "";
    }

    @Override
    public void setDialogProgItem(CusDialogProgItem progressDialogItem) {
        super.setDialogProgItem(progressDialogItem);
        // Also stores the item in the DialogProgressManager singleton, so code outside this
        // fragment uses the same dialog settings.
        DialogProgressManager.getInstance().setDialogItem(progressDialogItem);
    }

    /**
     * Entry point for opening the options popup; the flag must be set before the request, or both
     * callbacks would drop the reply.
     */
    protected void startLoadingTracks() {
        optionsRequested = true;
        requestTracks("tracks");
    }

    @Override
    public void initPageView(View contentView) {
        super.initPageView(contentView);
    }

    @Override
    public void onResume() {
        // Calls super first, so the base resume logic runs before the pull modes are set.
        super.onResume();
        updatePullToRefreshMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set for any code the superclass runs during
        // creation.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }

    /**
     * Observer callback; only MessageItem notices of Type_Login_Status are handled here, after the
     * superclass has seen every notice.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageItem) {
            MessageItem msg = (MessageItem) data;
            if (msg.getType() == MessageType.Type_Login_Status) {
                DataItem statusItem = msg.getMessage();

                // ignore a single login status message when the flag is set
                if (skipLoginStatus) {
                    skipLoginStatus = false;
                    return;
                }

                // A login while qobuzAccount is null means a different account; every other
                // status, including a login with qobuzAccount set, shows the logout dialog.
                if (statusItem.bLogin && qobuzAccount == null) {
                    handler.post(this::showAccountChangedDialog);
                } else {
                    handler.post(this::showLogoutDialog);
                }
            }
        }
    }

    private void showLogoutDialog() {
        tipsDialog.show(getActivity(),
            "",
            SkinResources.getString("qobuz_Qobuz_account_has_logout"),
            SkinResources.getString("qobuz_I_got_it"),
            (v) -> onLogoutConfirmed(v));
    }

    private void showAccountChangedDialog() {
        tipsDialog.show(getActivity(),
            "",
            SkinResources.getString("qobuz_Qobuz_account_has_been_changed"),
            SkinResources.getString("qobuz_I_got_it"),
            (v) -> onAccountChangedConfirmed(v));
    }

    @Override
    public void refreshOptionItems() {
        // When options cannot be shown, the previous items are kept as they were.
        if (!canShowOptions()) {
            return;
        }
        if (optionItems != null) {
            optionItems.clear();
        }
        buildOptions();
    }

    /**
     * Play next takes these steps: refuse if the entry is disabled, if the device lacks a
     * song-list play medium, or if the track is already playing; otherwise read the current queue
     * and call playAlbumFromIndex. Every path that ends closes the popup, and each path after the
     * loading indicator also hides it and shows a toast.
     */
    public void playTrackNext(SongOptionItem hb) {
        if (!hb.bEnable) {
            dismissDialogSafely();
            return;
        }

        AlbumInfo albumInfo = null;
        // Uses the popup's own selection, which also covers pages that only set playItems.
        albumInfo = optionsPopup.albumInfos.get(optionsPopup.selectedPosition);

        DeviceItem currentPlayingDevice = WAApplication.instance.currentDevice;
        if (currentPlayingDevice == null || !(currentPlayingDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                || currentPlayingDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Unable_to_complete_this_operation"));
            dismissDialogSafely();
            return;
        }

        // A track counts as already playing when its title, album and artist all match the
        // device's current album info.
        if (currentPlayingDevice.devInfoExt.getAlbumInfo().title.equals(albumInfo.title)
                && currentPlayingDevice.devInfoExt.getAlbumInfo().album.equals(albumInfo.album)
                && currentPlayingDevice.devInfoExt.getAlbumInfo().artist.equals(albumInfo.artist)) {
            // prompt to user
            WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_The_music_is_playing"));

            dismissDialogSafely();
            return;
        }

        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Please_wait"));
        // Final copy so the nested callbacks can capture the chosen track.
        final AlbumInfo info = albumInfo;
        QueueUtils.browseCurrentQueue(new DlnaHelper.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem sourceCurrentQueueItem) {
                if (queueTracks != null) {
                    queueTracks.clear();
                }

                for (int j = 0; j < sourceCurrentQueueItem.tracksList.size(); j++) {
                    AlbumInfo datask = sourceCurrentQueueItem.tracksList.get(j);
                    queueTracks.add(datask);
                }

                if (queueTracks != null) {
                    // 1-based position of the track in the current queue
                    int index = 1;
                    boolean inQueue = false;
                    for (AlbumInfo vSong : queueTracks) {
                        // A queue entry matches on title and album, plus either artist or creator.
                        if (vSong.title.equals(info.title)
                                && vSong.album.equals(info.album)
                                && (vSong.artist.equals(info.artist)
                                || vSong.creator.equals(info.creator))) {
                            inQueue = true;
                            break;
                        }
                        index++;
                    }

                    if (!inQueue) {
                        QueueUtils.playAlbumFromIndex(sourceItem, info, 1, new MapResultCallback() {

                            @Override
                            public void onFailure(Throwable tr) {
                                dismissDialogSafely();
                                WAApplication.instance.showLoading(getActivity(), false, null);
                                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Added_failed"));
                            }

                            @Override
                            public void onSuccess(Map item) {
                                dismissDialogSafely();
                                WAApplication.instance.showLoading(getActivity(), false, null);
                                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Next_To_Play") + " " + info.title);
                            }
                        });
                    } else {
                        // When the track is already queued, the one entry at that position is
                        // browsed first, and only on success is playAlbumFromIndex called.
                        QueueUtils.browseQueueRange(index, index, new MapResultCallback() {
                            @Override
                            public void onSuccess(Map map) {
                                QueueUtils.playAlbumFromIndex(sourceItem, info, 1, new MapResultCallback() {

                                    @Override
                                    public void onFailure(Throwable tr) {
                                        dismissDialogSafely();
                                        WAApplication.instance.showLoading(getActivity(), false, null);
                                        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Added_failed"));
                                    }

                                    @Override
                                    public void onSuccess(Map item) {
                                        dismissDialogSafely();
                                        WAApplication.instance.showLoading(getActivity(), false, null);
                                        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Next_To_Play") + " " + info.title);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable tr) {
                                dismissDialogSafely();
                                WAApplication.instance.showLoading(getActivity(), false, null);
                                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Added_failed"));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable tr) {
                dismissDialogSafely();
                WAApplication.instance.showLoading(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_Added_failed"));
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With no animation resource the superclass decides, and onAnimationFinished is not
        // called.
        if (nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim);

        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        // Only enter animations get the listener; exit animations are returned without one.
        if (enter && anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs when the enter transition ends, so subclasses can start work that
                    // should wait until the page is fully shown.
                    onAnimationFinished();
                }
            });
        }

        return anim;
    }

    /**
     * Empty hook; subclasses override it to act once the enter animation has ended.
     */
    protected void onAnimationFinished() {
    }

    /** Hook for subclasses: the page's back button was pressed while AppConfig.notifyBackAction is set. */
    protected void onBackAction() {
    }

    protected void addToAlarm(SourceItemBase item) {
        DeviceItem curDevice = alarmMode ? WAApplication.instance.currentDevice : WAApplication.instance.currentDevice;
        // Overwrites the caller's SearchUrl in place with the URL built for the device.
        String url = QobuzUrlHelper.buildSearchUrl(curDevice, item.SearchUrl);
        item.SearchUrl = url;

        // Wraps the source with a single empty AlbumInfo so the alarm item has a track list.
        SourceAlbumItem source = new SourceAlbumItem(item, Collections.singletonList(new AlbumInfo()));
        AlarmContextItem alarm = new AlarmContextItem("Qobuz", source);
        alarm.setName(item.Name);

        FragmentActivity activity = getActivity();
        // The alarm is saved only when the host is an AlarmMusicSelectActivity; in any other host
        // nothing is stored.
        if (activity instanceof AlarmMusicSelectActivity) {
            AlarmMusicSelectActivity saver = (AlarmMusicSelectActivity) activity;
            saver.saveAlarmItem(alarm);
        }
    }

    /**
     * Takes effect only at the next showOptionsPopup, which is where the listener is applied.
     */
    protected void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Appends options in a fixed order: favourites (type 3), playlists (4), an optional play next
     * (5), see artist (6) and see album (7); handleOptionClick relies on these type codes.
     */
    protected void buildOptions() {
        SongOptionItem item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 3;
        // The icon and title show delete or add, based on the last favourites fetch.
        if (isFavorite) {
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = SkinResources.getString("qobuz_Delete_from_Favorites");
        } else {
            item.icon_ID = R.drawable.icon_option1;
            item.strTitle = SkinResources.getString("qobuz_Add_to_Favorites");
        }

        optionItems.add(item);

        SongOptionItem playlist = new SongOptionItem();
        playlist.bVisible = true;
        playlist.bEnable = true;
        playlist.option_Type = 4;
        playlist.icon_ID = R.drawable.icon_option2;
        playlist.strTitle = SkinResources.getString("qobuz_Add_to_Playlists");

        optionItems.add(playlist);

        // Play next is left out in alarm mode or when the account manager reports no support,
        // which moves the later items up one index.
        if (!alarmMode && QobuzAccountManager.isPlayNextSupported()) {
            SongOptionItem playNext = new SongOptionItem();
            playNext.bVisible = true;
            playNext.bEnable = true;
            playNext.option_Type = 5;
            playNext.icon_ID = R.drawable.icon_option3;
            playNext.strTitle = SkinResources.getString("qobuz_Play_next");
            DeviceItem currentPlayingDevice = WAApplication.instance.currentDevice;

            // The entry is still listed but disabled when no device with a song-list play medium
            // is current; playTrackNext then only closes the popup.
            if (currentPlayingDevice != null && (currentPlayingDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                    || currentPlayingDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
                playNext.bEnable = true;
            } else {
                playNext.bEnable = false;
            }
            optionItems.add(playNext);
        }

        SongOptionItem seeArtist = new SongOptionItem();
        seeArtist.bVisible = true;
        seeArtist.bEnable = true;
        seeArtist.option_Type = 6;
        seeArtist.icon_ID = R.drawable.icon_option4_an;
        seeArtist.strTitle = SkinResources.getString("qobuz_See_Artist");
        optionItems.add(seeArtist);

        SongOptionItem seeAlbum = new SongOptionItem();
        seeAlbum.bVisible = true;
        seeAlbum.bEnable = true;
        seeAlbum.option_Type = 7;
        seeAlbum.icon_ID = R.drawable.icon_option5_an;
        seeAlbum.strTitle = SkinResources.getString("qobuz_See_Album");
        optionItems.add(seeAlbum);
    }
}
