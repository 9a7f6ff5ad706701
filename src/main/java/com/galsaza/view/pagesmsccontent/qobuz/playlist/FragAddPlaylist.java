/*
 * Lets the user put a set of Qobuz tracks into a playlist. The playlist is either an existing one
 * picked from a list, or a new one made through a name dialog followed by a privacy choice. The
 * caller sets the album, tracks and source type before the view is built, because view setup joins
 * the track ids once and starts loading the user's playlists. Request callbacks hand their work to
 * one Handler, and once an add or create request finishes, whether it succeeded or failed, the
 * page is left in a way chosen by the source type and the music-content-pager flag. A single track
 * is reported by its own title, while more than one track is treated as the album and reported by
 * the album title.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.adapter.qobuz.QobuzAddPlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.omnia.R;
import com.galsaza.utils.WifiTextUtils;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.dlg.ActionSheetDialog;
import com.galsaza.view.dlg.EditTextDialog;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * rootView, progressDialogItem, initPageView and the progress-dialog calls are not declared here
 * and come from FragQobuzBase or above.
 */
public class FragAddPlaylist extends FragQobuzBase {

    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    private ListView listView = null;
    private TextView emptyView = null;
    private QobuzAddPlaylistAdapter adapter = null;
    /**
     * Created with the fragment, so it posts to the Looper of the thread that built the fragment;
     * request callbacks go back through it before touching views.
     */
    private Handler handler = new Handler();
    /**
     * Comma-separated ids of the tracks, filled by buildTrackIds and sent as they are to both the
     * add-to-playlist and create-from-tracks requests.
     */
    StringBuffer trackIds = new StringBuffer();
    /**
     * Decides how the page is left: 1 closes the content pager page when
     * AppConfig.useMusicContentPager is on, 2 goes back through FragmentNavigator, and other
     * values finish the activity.
     */
    private int sourceType;

    private Resources resources = null;
    /**
     * Defaults to an empty item so the name dialog and album messages have an object to read even
     * if setAlbum is never called.
     */
    private QobuzNewReleasesItem album = new QobuzNewReleasesItem();
    /**
     * More than one entry means a whole album is being added; exactly one means a single track. A
     * null or empty list turns off both the add and the create actions.
     */
    private List<QobuzBaseItem> tracks = new ArrayList<QobuzBaseItem>();
    /**
     * Replaced by showPlaylists; the adapter's click index is read against this list, so it has to
     * match the data given to the adapter.
     */
    private List<QobuzBaseItem> playlists = new ArrayList<QobuzBaseItem>();

    /**
     * Kept in a field so the input listener can dismiss it.
     */
    EditTextDialog dialog = null;
    /**
     * Supplies the album whose title and id are used when more than one track is added.
     */
    public void setAlbum(QobuzNewReleasesItem album)
    {
        this.album = album;
    }

    public void setSourceType(int sourceType)
    {
        this.sourceType = sourceType;
    }

    /**
     * Must be called before the view is first created, since buildTrackIds reads this list only
     * once, in initViews.
     */
    public void setTracks(List<QobuzBaseItem> tracks) { this.tracks = tracks; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return it without rerunning setup or
        // reloading the playlists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_addplaylist, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;

    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewPlaylistDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the pager on and source 1, the pager page is closed only when the back
                // stack is empty; otherwise control falls through to finish the activity.
                if (AppConfig.useMusicContentPager && sourceType == 1) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                        ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                        return;
                    }
                } else {
                    if (sourceType == 2) {
                        FragmentNavigator.goBack(getActivity());
                        return;
                    }
                }
                getActivity().finish();
            }
        });
        adapter.setOnItemClickListener(new QobuzAddPlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Nothing happens when there are no tracks. For three album tracks added to a
                // playlist named Road, the toast is the album title, the localized added-to word
                // and Road, joined by spaces; a single track uses that track's title instead.
                if (tracks != null && tracks.size() > 0) {
                    // The index is the adapter row, looked up in the playlists list that
                    // showPlaylists stored.
                    String playlistId = ((QobuzPlaylistItem) playlists.get(index)).id;
                    String msg;
                    if(tracks.size()>1)
                    {
                        msg = ((AlbumInfo) album).title + " " + SkinResources.getString("qobuz_added_to") + " " + ((QobuzPlaylistItem) playlists.get(index)).name;
                    }
                    else
                    {
                        msg = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinResources.getString("qobuz_added_to") + " " + ((QobuzPlaylistItem) playlists.get(index)).name;
                    }
                    addTracksToPlaylist(playlistId,msg);
                }
            }
        });
    }

    /**
     * Sends the prebuilt trackIds string rather than the tracks list, so the ids are whatever
     * buildTrackIds produced at view creation.
     */
    private void addTracksToPlaylist(String playlistId, String msg) {
        if (tracks != null && tracks.size() > 0) {
            QobuzRequestAction.addTracksToPlaylist(playlistId, trackIds.toString(), new QobuzRequestAction.RequestCallback() {
                @Override
                public void onSuccess(List<QobuzBaseItem> list) {
                    if (handler == null) {
                        return;
                    }
                    // The toast and navigation run on the handler's thread, not on the thread that
                    // delivered the response.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time the response arrives;
                            // without an activity nothing is shown or closed.
                            if (getActivity() != null) {
                                WAApplication.instance.showToast(getActivity(), true, msg);

                                // In pager mode the content page is closed and the play control
                                // screen is opened on top, instead of finishing the activity.
                                if (AppConfig.useMusicContentPager && sourceType == 1) {
                                    ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                                    openPlayControl();
                                } else {
                                    // Source 2 returns through FragmentNavigator; any other source
                                    // finishes the host activity.
                                    if (sourceType == 2) {
                                        FragmentNavigator.goBack(getActivity());
                                        return;
                                    }
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error, int code) {
                    // A failure shows no toast but leaves the page the same way as success.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                if (AppConfig.useMusicContentPager && sourceType == 1) {
                                    ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                                    openPlayControl();
                                } else {
                                    if (sourceType == 2) {
                                        FragmentNavigator.goBack(getActivity());
                                        return;
                                    }
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void applySkin() {
        // The theme is applied to the whole cached root before updateViews runs.
        ActivityThemeHelper.applyTheme(rootView, true);
        updateViews();
    }

    @Override
    public void initViews() {

        resources = WAApplication.instance.getResources();
        backButton = ((Button) (rootView.findViewById(R.id.vback)));
        titleView = ((TextView) (rootView.findViewById(R.id.vtitle)));
        listView = ((ListView) (rootView.findViewById(R.id.vlist)));
        emptyView = ((TextView) (rootView.findViewById(R.id.vempty)));
        moreButton = ((Button) (rootView.findViewById(R.id.vmore)));

        // The text is set up front; emptyView stays hidden until showPlaylists finds no playlists.
        emptyView.setText(SkinResources.getString("qobuz_No_Results"));
        titleView.setText(SkinResources.getString("tidal_Add_to_Playlist").trim());

        initPageView(rootView);
        // The more button becomes the add button that opens the new-playlist name dialog.
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_mymusic_edit_add);

        // The adapter must exist before bindListeners, which onCreateView calls after initViews
        // and which sets the adapter's click listener.
        adapter = new QobuzAddPlaylistAdapter(getActivity(),FragAddPlaylist.this);
        // The ids are joined here, before any request can use them.
        buildTrackIds();

        //加载播放播放列表
        loadPlaylists();
    }

    /**
     * Both outcomes end in showPlaylists. A failure is shown as an empty list, so the empty
     * message appears and the progress indicator is hidden.
     */
    QobuzRequestAction.RequestCallback playlistCallback = new QobuzRequestAction.RequestCallback() {
        public void onSuccess(final List<QobuzBaseItem> playlists) {
            showPlaylists(playlists);
        }

        public void onFailure(Throwable throwable, int i) {
            showPlaylists(new ArrayList<QobuzBaseItem>());
        }
    };

    /**
     * Called on the callback's thread, so the list is stored and the views are updated inside a
     * Runnable posted to handler.
     */
    private void showPlaylists(final List<QobuzBaseItem> playlists) {
        // Without an adapter or a handler the list is dropped, but the progress indicator is still
        // hidden so it does not stay on screen.
        if (adapter == null) {
            if (AppConfig.useCustomProgressDialog) {
                hideProgressDialog();
            } else {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
            return;
        }

        if (handler == null) {
            if (AppConfig.useCustomProgressDialog) {
                hideProgressDialog();
            } else {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                // The field takes the new list here, so row clicks index the same list the adapter
                // shows.
                FragAddPlaylist.this.playlists = playlists;
                if (AppConfig.useCustomProgressDialog) {
                    hideProgressDialog();
                } else {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
                adapter.setData(playlists);
                adapter.notifyDataSetChanged();
                // The adapter is attached on each result, after its data has been replaced.
                listView.setAdapter(adapter);
                // The empty message shows for both a null list and a zero-length list.
                emptyView.setVisibility(playlists == null || playlists.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Shows either the custom progress dialog or the app-wide loading indicator, the same choice
     * showPlaylists makes when it hides it.
     */
    private void loadPlaylists() {
        if (AppConfig.useCustomProgressDialog) {
            // Fills the shared progressDialogItem from the base fragment before showing it.
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = SkinResources.getString("");
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else {
            WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Please_wait"));
        }
        // Hidden while loading so the no-results text does not show before the response.
        emptyView.setVisibility(View.GONE);
        QobuzRequestAction.getUserPlaylists(true,playlistCallback);
    }

    /**
     * Offers three privacy choices for a new playlist with the given name. The playlist is created
     * from the album when several tracks are present, or from the single track's id otherwise. The
     * two int flags passed on are public and collaborative: Private sends 0,0, Public sends 1,0
     * and Collaborative sends 0,1.
     */
    private void showPrivacyDialog(final String name){
        int color = resources.getColor(R.color.color_44a1dc);
        ActionSheetDialog privacyDialog = new ActionSheetDialog(getActivity()).build().setCancelable(true).setCancelTextColor(color).setCanceledOnTouchOutside(true);
        privacyDialog.setTitle("");
        privacyDialog.setCancelText(SkinResources.getString("qobuz_Cancel"));
        privacyDialog.addSheetItem(SkinResources.getString("qobuz_Private"), resources.getColor(R.color.color_44a1dc), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int i) {
                // As in the row click, more than one track means the album id is used and the
                // album title goes into the toast.
                if (tracks != null && tracks.size() > 0) {
                    String msg;
                    if(tracks.size()>1) {
                        msg = ((AlbumInfo) album).title + " " + SkinResources.getString("qobuz_added_to") + " " + name;
                        createPlaylistFromAlbum(((AlbumInfo) album).id, name, 0, 0, msg);
                    }
                    else {
                        msg = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinResources.getString("qobuz_added_to") + " " + name;
                        createPlaylistFromTrack(trackIds.toString(), name, 0, 0, msg);
                    }
                }
            }
        });
        privacyDialog.addSheetItem(SkinResources.getString("qobuz_Public"), resources.getColor(R.color.color_44a1dc), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int i) {
                if (tracks != null && tracks.size() > 0) {
                    String msg;

                    if(tracks.size()>1) {
                        msg = ((AlbumInfo) album).title + " " + SkinResources.getString("qobuz_added_to") + " " + name;
                        createPlaylistFromAlbum(((AlbumInfo) album).id, name, 1, 0, msg);
                    }
                    else {
                        msg = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinResources.getString("qobuz_added_to") + " " + name;
                        createPlaylistFromTrack(trackIds.toString(), name, 1, 0, msg);
                    }
                }
            }
        });
        privacyDialog.addSheetItem(SkinResources.getString("qobuz_Collaborative"), resources.getColor(R.color.color_44a1dc), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int i) {
                if (tracks != null && tracks.size() > 0) {
                    String msg;

                    if(tracks.size()>1) {
                        msg = ((AlbumInfo) album).title + " " + SkinResources.getString("qobuz_added_to") + " " + name;
                        createPlaylistFromAlbum(((AlbumInfo) album).id, name, 0, 1, msg);
                    }
                    else {
                        msg = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinResources.getString("qobuz_added_to") + " " + name;
                        createPlaylistFromTrack(trackIds.toString(), name, 0, 1, msg);
                    }
                }
            }
        });
        // Cancelling the sheet leaves the page by the same rules as the back button.
        privacyDialog.setOnCancelListener(new ActionSheetDialog.OnSheetCancelListener() {
            @Override
            public void onCancel() {
                if (AppConfig.useMusicContentPager && sourceType == 1) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                        ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                        return;
                    }
                } else {
                    if (sourceType == 2) {
                        FragmentNavigator.goBack(getActivity());
                        return;
                    }
                }
                getActivity().finish();
            }
        });
        privacyDialog.show();
    }

    /**
     * Requests a new playlist built from an album, with an empty description. Success shows msg in
     * a toast, and both outcomes leave the page by the same source-type rules as adding to an
     * existing playlist.
     */
    private void createPlaylistFromAlbum(String albumId, String name, int publics, int collaboratives, final String msg){
        QobuzRequestAction.createPlaylistWithAlbum(name, "", publics, collaboratives, albumId, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onFailure(Throwable arg0, int arg1) {
                handler.post(new Runnable() {
                    public void run() {
                        // Returns early when the fragment has lost its activity, so no navigation
                        // happens.
                        if (getActivity() == null) {
                            return;
                        }
                        if (AppConfig.useMusicContentPager && sourceType == 1) {
                            ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                            openPlayControl();
                        } else {
                            if (sourceType == 2) {
                                FragmentNavigator.goBack(getActivity());
                                return;
                            }
                            getActivity().finish();
                        }
                    }
                });

            }
            public void onSuccess(List<QobuzBaseItem> list) {
                handler.post(new Runnable() {
                    public void run() {
                        // Without an activity neither the toast nor the navigation runs.
                        if (getActivity() == null) {
                            return;
                        }
                        WAApplication.instance.showToast(getActivity(), true, msg);

                        if (AppConfig.useMusicContentPager && sourceType == 1) {
                            ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                            openPlayControl();
                        } else {
                            if (sourceType == 2) {
                                FragmentNavigator.goBack(getActivity());
                                return;
                            }
                            getActivity().finish();
                        }
                    }
                });
            }
        });

    }
    /**
     * Same flow as createPlaylistFromAlbum, but passes the comma-separated track ids; the
     * parameter hides the field of the same name.
     */
    private void createPlaylistFromTrack(String trackIds, String name, int publics, int collaboratives, final String msg){
        QobuzRequestAction.createPlaylistWithTracks(name, "", publics, collaboratives, trackIds, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onFailure(Throwable arg0, int arg1) {
                handler.post(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (AppConfig.useMusicContentPager && sourceType == 1) {
                            ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                            openPlayControl();
                        } else {
                            if (sourceType == 2) {
                                FragmentNavigator.goBack(getActivity());
                                return;
                            }
                            getActivity().finish();
                        }
                    }
                });

            }
            public void onSuccess(List<QobuzBaseItem> list) {
                handler.post(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        WAApplication.instance.showToast(getActivity(), true, msg);

                        if (AppConfig.useMusicContentPager && sourceType == 1) {
                            ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                            openPlayControl();
                        } else {
                            if (sourceType == 2) {
                                FragmentNavigator.goBack(getActivity());
                                return;
                            }
                            getActivity().finish();
                        }
                    }
                });
            }
        });

    }

    /**
     * Slides the play control screen in from the bottom with no exit animation for the current
     * screen; skipped when the fragment is detached.
     */
    private void openPlayControl(){
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, AllPlayControlActivity.class));
            activity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    /**
     * Joins the non-empty track ids with commas and leaves out empty ones, so no doubled or
     * leading commas appear: ids 101, empty and 205 give 101,205. With a null or empty list the
     * buffer keeps its earlier content.
     */
    private void buildTrackIds(){
        if (tracks != null && tracks.size() > 0) {
            // A fresh buffer, so a repeated call does not append to earlier ids.
            trackIds = new StringBuffer();
            for (int i = 0; i < tracks.size(); i++) {
                AlbumInfo entry = (NewReleaseDetailTracks) tracks.get(i);
                if (!WifiTextUtils.isEmpty(entry.id)) {
                    // The comma goes before every id except the first one kept.
                    if (trackIds.length() > 0) {
                        trackIds.append(",");
                    }
                    trackIds.append(entry.id);
                }
            }
        }
    }
    /**
     * Asks for a name, prefilled as the artist name, a spaced dash and the album title. Confirming
     * a non-empty name moves on to the privacy choice.
     */
    private void showNewPlaylistDialog() {
        dialog = new EditTextDialog(getActivity(), R.style.CustomDialog, false);
        dialog.setTitleText(SkinResources.getString("qobuz_New_playlist"));
        dialog.setMessageText(SkinResources.getString("qobuz_Enter_a_name_for_this_playlist"));
        dialog.setInputText(album.artist_name + " - " + ((AlbumInfo) album).title);

        dialog.setCancelButton(SkinResources.getString("qobuz_Cancel"), ThemeColors.highlightColor);
        dialog.setConfirmButton(SkinResources.getString("qobuz_Create"), ThemeColors.highlightColor);

        dialog.setEditable(true);
        dialog.setOnInputListener(new EditTextDialog.OnInputListener() {

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String edit) {
                dialog.dismiss();
                // An empty name only closes the dialog; no playlist is created and the page stays
                // open.
                if (WifiTextUtils.isEmpty(edit)) {
                    return;
                }
                showPrivacyDialog(edit);
            }
        });
        dialog.setOnTextChangeListener(new EditTextDialog.OnTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence text, Button mOk) {

            }
        });
        dialog.show();
    }

    private void updateViews() {}

}
