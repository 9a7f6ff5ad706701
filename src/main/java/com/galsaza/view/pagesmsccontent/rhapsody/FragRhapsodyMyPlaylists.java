/*
 * Shows the signed-in user's Rhapsody playlists as a list sorted by first letter, with a sticky
 * letter header that follows scrolling, and lets the user create playlists. Playlists are fetched
 * through loadData and PlaylistsLoadCallback, then tagged by assignSortLetters, sorted with
 * PlaylistComparator and handed to the adapter; creating or removing a playlist repeats these
 * steps locally and then refetches. The mode set by setActionType before the page opens decides
 * what a tap does: open the playlist's tracks, or add a pending track or album to it. The add
 * paths show a loading indicator, call the request layer and then navigate back or to play control
 * depending on pagerType.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.ItemCallback;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.RhapsodyPlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.omnia.R;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.dlg.EditTextDialog;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Relies on FragRhapsodyBase for rootView, handler, session, context, initPageView, showEmptyView
 * and the loadData hook used below.
 */
public class FragRhapsodyMyPlaylists extends FragRhapsodyBase {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    private ListView listView;
    private LinearLayout titleLayout;
    private TextView catalogText;

    private List<Playlists> playlists;
    private RhapsodyPlaylistAdapter adapter;
    private PlaylistComparator sortComparator;

    /**
     * Starts at -1 so that the first onScroll call always differs from it and sets the header
     * text.
     */
    private int lastFirstVisible = -1;
    private Tracks pendingTracks = null;
    private Album pendingAlbum = null;
    /**
     * Read on every item click, so it must be set through setActionType before the user taps a
     * row.
     */
    private int actionType = 0; //0:open, 1:add tracks to playlists, 2:add album to playlists
    /**
     * Checked by the back button and after a successful single-track add, and only when
     * AppConfig.useMusicContentPager is on.
     */
    private int pagerType; //1: after adding a track, return to the play control page

    private TextView createPlaylistText;
    /**
     * One listener serves three views and tells them apart by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // With pagerType 1 and an empty back stack there is no fragment to pop, so the
                // whole content page is closed instead.
                if (AppConfig.useMusicContentPager && pagerType == 1 &&
                        getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                } else {
                    FragmentNavigator.goBack(getActivity());
                }
            } else if (v == moreButton) {
                FragRhapsodySearch _frag_more = new FragRhapsodySearch();
                FragRhapsodyBase.addFragment(getActivity(), R.id.vfrag, _frag_more, true);
            } else if (v == createPlaylistText) {
                showCreatePlaylistDialog();
            }
        }
    };

    /**
     * Kept so that opening the create dialog again first dismisses any copy still showing.
     */
    EditTextDialog createDialog = null;
    NewPlaylistCallback addCallback = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is created again, the views,
        // listeners and skin are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_my_playlists, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // The button stays bound to the click listener, but it cannot be tapped while invisible.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Playlists"));

        createPlaylistText = (TextView) rootView.findViewById(R.id.create_new_playlist);
        createPlaylistText.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Create_New_Playlist"));

        listView = (ListView) rootView.findViewById(R.id.vlist);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        // Hidden until data arrives; PlaylistsLoadCallback and updateLetterHeader later set it to
        // VISIBLE or INVISIBLE.
        titleLayout.setVisibility(View.GONE);

        catalogText = (TextView) rootView.findViewById(R.id.title_layout_catalog);

        sortComparator = new PlaylistComparator();
        // playlists is still null at this point; the real list reaches the adapter later through
        // setData.
        adapter = new RhapsodyPlaylistAdapter(getActivity(), playlists);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }

    @Override
    public void applySkin() {
        ActivityThemeHelper.applyTheme(rootView, true);
        if (createPlaylistText != null) {
            createPlaylistText.setTextColor(ThemeColors.textColor);
        }
        if (catalogText != null) {
            catalogText.setBackgroundColor(ThemeColors.secondaryTextColor);
            catalogText.setTextColor(ThemeColors.textColor);
        }
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        createPlaylistText.setOnClickListener(clickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is indexed the same way as the sorted playlists list, because both
                // are always updated together through setData.
                Playlists item = (Playlists) adapter.getItem(position);
                AppLogger.AppLog.e("MUZO-UI", "FragRhapsodyMyPlaylists playlistId:" + item.id + "   " + item.name);
                // Mode 0 opens the playlist, mode 1 adds one pending track, and mode 2 adds a
                // pending album; a missing payload, or an album with no tracks, makes the tap do
                // nothing.
                if (actionType == 0) {
                    FragRhapsodyPlaylistTracks playlistTracks = new FragRhapsodyPlaylistTracks();
                    playlistTracks.setPlaylist(item);
                    playlistTracks.setFromMyPlaylists(true);
                    // Passes this fragment to the track page, which gives it a reference back to
                    // this list and to public methods such as removePlaylist.
                    playlistTracks.setMyPlaylistsFragment(FragRhapsodyMyPlaylists.this);
                    FragRhapsodyBase.addFragment(getActivity(), R.id.vfrag, playlistTracks, true);
                } else if (actionType == 1) {
                    if (pendingTracks == null) return;
                    addTrackToPlaylist(pendingTracks, item);
                } else if (actionType == 2) {
                    if (pendingAlbum == null) return;
                    if (pendingAlbum.tracks == null || pendingAlbum.tracks.size() == 0) return;
                    addAlbumToPlaylist(pendingAlbum, item);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Sections are the sort letters as char codes. When the row after the first visible
            // one starts a new letter, the header is pushed up as that row's predecessor scrolls
            // away.
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (playlists == null || playlists.size() == 0) return;
                int section = letterForPosition(firstVisibleItem);
                int nextSection = letterForPosition(firstVisibleItem + 1);
                int nextSecPosition = positionForLetter(nextSection);
                // The header text is refreshed and its margin reset only when the first visible
                // row changes, not on every pixel of scrolling.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    catalogText.setText(playlists.get(positionForLetter(section)).getSortLetters());
                }
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // For example, with a 40px header and the top row's bottom edge at 25px,
                        // the margin becomes -15, so the next section appears to push the header
                        // out of view.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Setting the layout parameters again only when the margin is non-zero
                            // avoids needless layout passes.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The third argument is passed to showLoading in FragRhapsodyBase alongside the loading
        // text.
        showLoading(SkinResources.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
        // The request starts 150 ms after the loading indicator is shown, and the callback object
        // is created once and then reused by every later refetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) {
                    loadCallback = new PlaylistsLoadCallback();
                }
                RhapsodyRequestAction.getMyPlaylists(session, loadCallback, true);
            }
        }, 150);
    }

    PlaylistsLoadCallback loadCallback;
    /**
     * Handles every playlist fetch, whether it comes from the first load or from the refetch after
     * a create or remove.
     */
    class PlaylistsLoadCallback implements ListCallback {

        @Override
        public void onSuccess(List ss) {
            // A null or empty result shows the "create playlists" empty message and hides the
            // sticky header.
            if (ss == null || ss.size() == 0) {
                titleLayout.setVisibility(View.INVISIBLE);
                showEmptyView(rootView, true, SkinResources.getString(WAApplication.instance, 0, "napster_Create_playlists_to_play_"));
                WAApplication.instance.showLoading(getActivity(), false, null);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                showEmptyView(rootView, false, null);
                // The raw List from the callback is cast unchecked, so the request layer must
                // deliver Playlists elements.
                playlists = (List<Playlists>) ss;
                // Letters must be assigned before sorting, because PlaylistComparator compares
                // only the sort letters.
                playlists = assignSortLetters(playlists);
                Collections.sort(playlists, sortComparator);
                adapter.setData(playlists);
                updateLetterHeader(playlists);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }

        @Override
        public void onFailure(Throwable Error) {
            // A failure only hides the loading indicator, so any list already shown stays as it
            // was.
            WAApplication.instance.showLoading(getActivity(), false, null);
        }

    }

    /**
     * Uses the current first visible row to choose the header letter, so the header stays right
     * after the data changes without a scroll.
     */
    private void updateLetterHeader(List<Playlists> ps) {
        int section = letterForPosition(listView.getFirstVisiblePosition());
        if (ps == null || ps.size() == 0) {
            titleLayout.setVisibility(View.INVISIBLE);
            showEmptyView(rootView, true, SkinResources.getString(WAApplication.instance, 0, "napster_Create_playlists_to_play_"));
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);
            catalogText.setText(ps.get(positionForLetter(section)).getSortLetters());
        }
    }

    /**
     * Returns a new list that holds the same Playlists objects, each given a one-character sort
     * letter taken from the first character of its name's spelling from CharacterParser.
     */
    private List<Playlists> assignSortLetters(List<Playlists> list) {
        List<Playlists> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Playlists artistItem = list.get(i);

            String pinyin = com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterParser.getInstance().getSpelling(list.get(i).name);
            // For example, a name spelled "rock mix" gives "R", while "2020 hits" gives "2", which
            // the check below turns into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                artistItem.setSortLetters(sortString.toUpperCase());
            } else {
                artistItem.setSortLetters("#");
            }
            result.add(artistItem);
        }
        return result;
    }

    /**
     * Scans from the top of the list and returns the first index whose sort letter matches the
     * char code. In the sorted list, that index is where the section starts; -1 means no match or
     * no data.
     */
    public int positionForLetter(int section) {
        if (playlists == null || playlists.size() == 0) return -1;
        for (int i = 0; i < playlists.size(); i++) {
            Playlists item = playlists.get(i);
            String letter = item.getSortLetters().toUpperCase();
            char firstChar = letter.charAt(0);
            // A char compares with the int section by its code, so 'B' matches 66.
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the sort letter at the given row as a char code, or -1 when the list is empty or the
     * row is out of range.
     */
    public int letterForPosition(int position) {
        if (playlists == null || playlists.size() == 0 || position < 0 || position >= playlists.size()) {
            return -1;
        }
        Playlists item = playlists.get(position);
        return item.getSortLetters().charAt(0);
    }

    /**
     * Builds a new dialog each time. Any dialog still showing is dismissed first, so only one is
     * ever live.
     */
    private void showCreatePlaylistDialog() {
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
            createDialog = null;
        }
        createDialog = new EditTextDialog(getActivity(), R.style.CustomDialog);
        createDialog.setTitleText(SkinResources.getString("napster_Create_New_Playlist"));
        createDialog.setMessageText(SkinResources.getString("napster_Enter_a_name_for_the_new_playlist"));
        createDialog.setCancelButton(SkinResources.getString(WAApplication.instance, 0, "napster_Cancel"), ThemeColors.highlightColor);
        createDialog.setConfirmButton(SkinResources.getString(WAApplication.instance, 0, "napster_Create"), ThemeColors.highlightColor);
        createDialog.setCanceledOnTouchOutside(false);
        createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the soft keyboard on every dismissal, whether by confirm or cancel, using
                // the dialog's own input field.
                hideKeyboard(createDialog.findViewById(R.id.edit_dialog_input));
            }
        });
        createDialog.setOnInputListener(new EditTextDialog.OnInputListener() {
            @Override
            public void onConfirm(String msg) {
                createDialog.dismiss();
                // The dialog closes even for empty input; only a non-empty name leads to a create
                // request.
                if (StringUtils.isEmpty(msg)) return;
                //create playlist
                createPlaylist(msg);
            }

            @Override
            public void onCancel() {
                createDialog.dismiss();
            }
        });
        createDialog.setOnTextChangeListener(new EditTextDialog.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, Button btnOK) {
                // The confirm button stays disabled and greyed out while the field is empty, which
                // keeps most empty names from reaching onConfirm.
                if (s.length() <= 0) {
                    btnOK.setTextColor(ThemeColors.secondaryTextColor);
                    btnOK.setEnabled(false);
                } else {
                    btnOK.setTextColor(ThemeColors.highlightColor);
                    btnOK.setEnabled(true);
                }
            }

        });
        createDialog.show();
    }

    private void createPlaylist(String name) {
        if (StringUtils.isEmpty(name)) return;
        // A single callback instance is created lazily and shared by all create requests.
        if (addCallback == null) {
            addCallback = new NewPlaylistCallback();
        }
        RhapsodyRequestAction.createPlaylist(session, name, addCallback);
    }

    /**
     * Shows a new playlist at once by adding it locally, then refetches the full list so the
     * server's copy replaces the local one.
     */
    class NewPlaylistCallback implements ItemCallback<Playlists> {

        @Override
        public void onSuccess(Playlists list) {
            if (list == null) return;
            // Covers creating a playlist before any load has succeeded, when playlists is still
            // null.
            if (playlists == null) playlists = new ArrayList<>();
            playlists.add(list);
            playlists = assignSortLetters(playlists);
            Collections.sort(playlists, sortComparator);
            adapter.setData(playlists);
            updateLetterHeader(playlists);
            if (loadCallback == null) {
                loadCallback = new PlaylistsLoadCallback();
            }
            // The refetch goes through the shared load callback; the false flag differs from the
            // one loadData passes.
            RhapsodyRequestAction.getMyPlaylists(session, loadCallback, false);
        }

        /**
         * A failed create is ignored, and the list stays unchanged.
         */
        @Override
        public void onFailure(Throwable Error) {
        }

    }

    /**
     * Orders by sort letter: "@" comes before every other letter and "#" after every other letter,
     * and the rest use String order. For example, comparing "#" with "A" gives 1, so "#" rows go
     * last.
     */
    private class PlaylistComparator implements Comparator<Playlists> {
        @Override
        public int compare(Playlists o1, Playlists o2) {
            // Equal letters return 0 before the special cases, so rows with the same letter keep
            // their relative order under the stable Collections.sort.
            if (o1.getSortLetters().equals(o2.getSortLetters())) return 0;
            if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    protected void hideKeyboard(EditText vv) {
        // Uses the context field from FragRhapsodyBase rather than getActivity().
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(vv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void addAlbumToPlaylist(Album album, final Playlists playlist) {
        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString(WAApplication.instance, 0, "napster_Adding____"));
        // Hides the loading indicator after 5000 ms even if neither request callback has run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

        }, 5000);
        // The playlist's existing tracks are appended to a copy of the album's own track list,
        // and the album keeps its original list afterwards. That combined list is then sent by
        // addTracksToPlaylist, even when the fetch returns nothing.
        RhapsodyRequestAction.getPlaylistTracks(playlist.id, new ListCallback<Tracks>() {
            @Override
            public void onFailure(Throwable error) {
                String res_failed = SkinResources.getString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, res_failed);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

            @Override
            public void onSuccess(List<Tracks> sss) {
                List<Tracks> albumTracks = album.tracks;
                if (sss != null && sss.size() != 0) {
                    album.tracks = new ArrayList<>(albumTracks);
                    album.tracks.addAll(sss);
                }
                addTracksToPlaylist(album, playlist);
                // The album's own list is restored right after the update call is made, so the
                // request uses the combined list while the album keeps its tracks.
                album.tracks = albumTracks;
            }
        }, false);
    }

    /**
     * Sends album.tracks as the playlist's full track list and, on success, names the album and
     * playlist in a toast and then goes back one page.
     */
    private void addTracksToPlaylist(final Album album, final Playlists playlist) {
        RhapsodyRequestAction.updatePlaylistTracks(session, album.tracks, playlist.id, new HttpCallback() {
            @Override
            public void onFailure(Exception Error) {
                String res_failed = SkinResources.getString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, res_failed);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object obj) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                // The toast reads as the album name, the localized "added to" text, then the
                // playlist name.
                String res_added = album.name + " " + SkinResources.getString(WAApplication.instance, 0, "napster_added_to") + " " + playlist.name;
                WAApplication.instance.showToast(getActivity(), true, res_added);
                FragmentNavigator.goBack(getActivity());
            }
        });
    }

    /**
     * Adds one track by id; the same 5000 ms timer as in the album path hides the loading
     * indicator as a fallback.
     */
    private void addTrackToPlaylist(final Tracks track, final Playlists playlist) {
        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString(WAApplication.instance, 0, "napster_Adding____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

        }, 5000);

        RhapsodyRequestAction.addTrackToPlaylist(session, track.id, playlist.id, new HttpCallback() {
            @Override
            public void onFailure(Exception Error) {
                String res_failed = SkinResources.getString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, res_failed);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object obj) {
                String res_failed = track.name + " " + SkinResources.getString(WAApplication.instance, 0, "napster_added_to") + " " + playlist.name;
                WAApplication.instance.showToast(getActivity(), true, res_failed);
                WAApplication.instance.showLoading(getActivity(), false, null);
                // In the content pager with pagerType 1, the page closes and play control opens;
                // otherwise the user is sent back one page.
                if (AppConfig.useMusicContentPager && pagerType == 1) {
                    ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
                    openPlayControl();
                } else {
                    FragmentNavigator.goBack(getActivity());
                }
            }
        });
    }

    private void openPlayControl() {
        // The activity can be gone by the time a network callback runs, so nothing starts without
        // one; the cast requires a MusicContentPagersActivity.
        if (getActivity() != null) {
            MusicContentPagersActivity _act = (MusicContentPagersActivity) getActivity();
            Intent intent = new Intent(_act, AllPlayControlActivity.class);
            _act.startActivity(intent);
            // Opens play control with a bottom slide-in animation and no exit animation.
            _act.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    /**
     * Only the payload matching the mode is stored. A payload from an earlier call is not cleared,
     * but the click handler reads only the field for the current mode.
     */
    public void setActionType(int actionType, Tracks tracks, Album album) {
        this.actionType = actionType;
        if (actionType == 0) return;
        if (actionType == 1) {
            pendingTracks = tracks;
        }
        if (actionType == 2) {
            pendingAlbum = album;
        }
    }

    public void setPagerType(int type) {
        this.pagerType = type;
    }

    /**
     * playlists must already be loaded here, since the loop reads its size. It walks backwards so
     * that removing an element does not shift rows still to be checked, and it removes every entry
     * with a matching id.
     */
    public void removePlaylist(Playlists removedPlaylist) {
        for (int i = playlists.size() - 1; i >= 0; i--) {
            Playlists ppst = playlists.get(i);
            if (ppst.id.equals(removedPlaylist.id)) {
                playlists.remove(i);
            }
        }

        // Re-tags, sorts and displays the reduced list at once, then refetches so the server's
        // list replaces the local one.
        playlists = assignSortLetters(playlists);
        Collections.sort(playlists, sortComparator);
        adapter.setData(playlists);
        updateLetterHeader(playlists);
        if (loadCallback == null) {
            loadCallback = new PlaylistsLoadCallback();
        }
        RhapsodyRequestAction.getMyPlaylists(session, loadCallback, false);
    }
}
