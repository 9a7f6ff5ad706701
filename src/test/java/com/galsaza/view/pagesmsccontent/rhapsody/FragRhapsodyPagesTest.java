/*
 * Robolectric tests drive the Napster pages (popular tabs, related posts, search "more", my
 * playlists, album and playlist track lists) after host() saves a signed-in user for the current
 * device. Each test shows a page in R.id.vfrag through open(), then clicks rows, buttons or popup
 * entries and polls with waitFor until the expected fragment, row count, toast or device queue
 * appears. Library calls go through NapsterLibrary and RhapsodyRequestAction callbacks that write
 * into one-element arrays, which waitFor polls. The asserted counts and titles (six popular
 * tracks, two posts, "Quiet Streets", "Pulse") are the fixed catalogue data that the services
 * field answers with.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.napster.NapsterLibrary;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.action.rhapsody.RhapsodyUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.omnia.R;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** The Napster pages past the index, signed in with the catalogue's user. */
@RunWith(RobolectricTestRunner.class)
public class FragRhapsodyPagesTest extends StandInsTest {

    /**
     * Opens the host activity, then saves a user whose token comes from services.signIn for
     * "napster", keyed by the current device's uuid with source "Rhapsody". Each test calls this
     * before opening any page, so the user is already saved when the page loads.
     */
    private AppCompatActivity host() throws Exception {
        AppCompatActivity activity = Wait.openHost();
        RhapsodyGetUserInfoItem user = new RhapsodyGetUserInfoItem();
        user.msg = "Auto_Define";
        user.userName = "demo@omnia.test";
        user.token = services.signIn("napster", "demo@omnia.test");
        RhapsodyUserManager.getInstance().saveUserInfo(user, WAApplication.instance.currentDevice.uuid, "Rhapsody");
        return activity;
    }

    /**
     * Shows the page in R.id.vfrag, passing true as the last argument, and blocks until the page
     * has a view, because every caller runs findViewById on it right after.
     */
    private static void open(AppCompatActivity activity, Fragment page) throws Exception {
        FragmentNavigator.showFragment(activity, R.id.vfrag, page, true);
        waitFor(() -> page.getView() != null);
    }

    /**
     * R.id.vlist is a PTRListView; getRefreshableView gives the inner ListView that owns the
     * adapter and takes item clicks. The page must already have a view, or getView() returns null
     * and this throws NullPointerException.
     */
    private static ListView list(Fragment page) {
        return (ListView) ((com.pulltorefresh.library.view.PTRListView) page.getView().findViewById(R.id.vlist)).getRefreshableView();
    }

    @Test
    public void popularTabsShowTracksAlbumsArtistsAndATrackPlays() throws Exception {
        AppCompatActivity activity = host();
        FragRhapsodyPopular popular = new FragRhapsodyPopular();
        open(activity, popular);
        // The list is looked up again on each poll because it may not exist yet when the wait
        // starts; the wait ends once it exists and holds six rows.
        waitFor(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getCount() == 6);
        ListView tracks = activity.findViewById(android.R.id.list);
        // Clicks position 2, the third row. The device then gets all six tracks with current index
        // 3, so the device index is one above the list position.
        tracks.performItemClick(tracks.getAdapter().getView(2, null, tracks), 2, 2);
        DlnaStandIn device = DlnaStandIn.of(standIn);
        waitFor(() -> device.getCurrentTracks().size() == 6 && device.getCurrentIndex() == 3);
        // Queue entry 2 is the clicked row, and its URL field carries the vendor_search address of
        // that track.
        assertEquals("vendor_search://nap-tr3", device.getCurrentTracks().get(2).get("URL"));

        ((RadioButton) popular.getView().findViewById(R.id.radio_three)).setChecked(true);
        // Checking radio_three switches the tab. The wait needs both the title "Artists" and three
        // rows in the list inside R.id.container, so a stale title or an empty list keeps it
        // polling.
        waitFor(() -> "Artists".contentEquals(((TextView) popular.getView().findViewById(R.id.vtitle)).getText())
                && ((ListView) popular.getView().findViewById(R.id.container).findViewById(android.R.id.list)).getCount() == 3);
    }

    @Test
    public void relatedPostsOpenAPost() throws Exception {
        AppCompatActivity activity = host();
        FragRhapsodyMainContent main = new FragRhapsodyMainContent();
        open(activity, main);
        // The click replaces the page in vfrag. The wait checks both the fragment type and its two
        // rows, so it ends only after the transaction and the load are done.
        main.getView().findViewById(R.id.vrhapsody_posts).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragRhapsodyRelatedPosts
                && list(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag)).getCount() == 2);
        ListView posts = list(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag));
        // Opening the second post (position 1) shows its body in vpost_body, which is read from
        // the activity because it belongs to the new page.
        posts.performItemClick(posts.getAdapter().getView(1, null, posts), 1, 1);
        waitFor(() -> activity.findViewById(R.id.vpost_body) != null);
        assertEquals("Kaito Mori's Signal Flow is out now.", ((TextView) activity.findViewById(R.id.vpost_body)).getText().toString());
    }

    @Test
    public void searchMoreListsAllOfATypeAndOpensTheAlbum() throws Exception {
        AppCompatActivity activity = host();
        FragRhapsodySearch search = new FragRhapsodySearch();
        open(activity, search);
        ((EditText) search.getView().findViewById(R.id.vsearch_input)).setText("Harbour Song");
        // "Harbour Song" is submitted. Child 1 of vsearch_results must fill with two views, and
        // its first child is then clicked to open the "more" list for that type.
        search.getView().findViewById(R.id.vsearch).performClick();
        LinearLayout results = search.getView().findViewById(R.id.vsearch_results);
        waitFor(() -> ((LinearLayout) results.getChildAt(1)).getChildCount() == 2);
        ((LinearLayout) results.getChildAt(1)).getChildAt(0).performClick();
        // The wait ends when FragRhapsodySearchMore holds one row; the title read next is the
        // activity's vtitle, expected to read "More tracks".
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragRhapsodySearchMore
                && list(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag)).getCount() == 1);
        ListView more = list(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag));
        assertEquals("More tracks", ((TextView) activity.findViewById(R.id.vtitle)).getText().toString());
        // Opening the single album row leads to a track list with two rows. Its adapter yields
        // plain strings, and the first one is expected to read "> Harbour Song".
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        waitFor(() -> activity.findViewById(R.id.vrhapsody_tracks) != null
                && ((ListView) activity.findViewById(R.id.vrhapsody_tracks)).getCount() == 2);
        assertEquals("> Harbour Song", ((ListView) activity.findViewById(R.id.vrhapsody_tracks)).getAdapter().getItem(0));
    }

    @Test
    public void myPlaylistsSortAToZAndATrackIsAddedFromTheMorePopup() throws Exception {
        AppCompatActivity activity = host();
        FragRhapsodyMyPlaylists playlists = new FragRhapsodyMyPlaylists();
        open(activity, playlists);
        // Each name goes through the create button and the dialog that click opened;
        // getLatestDialog returns the newest dialog, so each pass fills the dialog it just raised.
        for (String name : new String[]{"zebra", "#1 hits", "Alpha"}) {
            playlists.getView().findViewById(R.id.create_new_playlist).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText(name);
            dialog.findViewById(R.id.edit_dialog_confirm).performClick();
        }
        ListView rows = playlists.getView().findViewById(R.id.vlist);
        // The check is ">= 3" because the user may already own playlists besides the three just
        // created.
        waitFor(() -> rows.getCount() >= 3 && names(rows).containsAll(java.util.Arrays.asList("zebra", "#1 hits", "Alpha")));
        List<String> names = names(rows);
        // The order must be Alpha, zebra, then "#1 hits": a plain String comparison would put '#'
        // first, so this checks that a name starting with a non-letter goes after the letter
        // names.
        assertTrue(names.toString(), names.indexOf("Alpha") < names.indexOf("zebra") && names.indexOf("zebra") < names.indexOf("#1 hits"));

        // a track's "more" popup: add to playlist, then pick "Alpha"
        FragRhapsodyAlbumDetail album = new FragRhapsodyAlbumDetail();
        // The album is set before open() is called; id "nap-al1" selects the two-track album whose
        // second track is "Quiet Streets".
        com.galsaza.model.rhapsody.Album blueHours = new com.galsaza.model.rhapsody.Album();
        blueHours.id = "nap-al1";
        blueHours.name = "Blue Hours";
        album.setAlbum(blueHours);
        open(activity, album);
        ListView tracks = activity.findViewById(R.id.vrhapsody_tracks);
        waitFor(() -> tracks.getCount() == 2);
        // The long-click listener is called directly with a null view at position 1, and the popup
        // it opens is fetched from the application's shadow.
        tracks.getOnItemLongClickListener().onItemLongClick(tracks, null, 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // "Add to playlist" shows FragRhapsodyMyPlaylists again as a picker. The wait polls the
        // type, the view and the "Alpha" row, since each one appears later than the one before.
        popup.getContentView().findViewById(R.id.napster_more_add_playlist).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragRhapsodyMyPlaylists
                && activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView() != null
                && names(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView().findViewById(R.id.vlist)).contains("Alpha"));
        ListView pick = activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView().findViewById(R.id.vlist);
        // The position is looked up by name because other playlists may sit ahead of "Alpha" in
        // the sorted list.
        int alpha = names(pick).indexOf("Alpha");
        pick.performItemClick(pick.getAdapter().getView(alpha, null, pick), alpha, alpha);
        // The wait matches only "Quiet Streets", so an older toast does not end it; the full text
        // is then checked.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Quiet Streets"));
        assertEquals("Quiet Streets added to Alpha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void morePopupFavouriteReachesTheNapsterLibrary() throws Exception {
        AppCompatActivity activity = host();
        // setPlaylist must come before open(). "nap-pl1" gives three tracks, and row 2 is
        // long-clicked.
        FragRhapsodyPlaylistTracks page = new FragRhapsodyPlaylistTracks();
        Playlists morning = new Playlists();
        morning.id = "nap-pl1";
        morning.name = "Morning Mix";
        page.setPlaylist(morning);
        open(activity, page);
        waitFor(() -> list(page).getCount() == 3);
        list(page).getOnItemLongClickListener().onItemLongClick(list(page), null, 2, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View like = popup.getContentView().findViewById(R.id.napster_more_like);
        // The like entry is polled until visible, because it is not visible at once when the popup
        // opens.
        waitFor(() -> like.getVisibility() == View.VISIBLE);
        like.performClick();
        waitFor(() -> !popup.isShowing());

        LPPlayMusicList[] favourites = new LPPlayMusicList[1];
        // Favourites are read back from NapsterLibrary with 5 as the first argument. onFailure
        // leaves the slot null, so a failure shows up as a waitFor timeout, not an assertion.
        NapsterLibrary.getInstance().loadFavorites(5, new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                favourites[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        waitFor(() -> favourites[0] != null);
        // The first favourite must be "Pulse", the playlist row that was liked.
        assertEquals("Pulse", favourites[0].getList().get(0).getTrackName());
    }

    @Test
    public void aTrackAddedToMyMusicIsInTheLibrary() throws Exception {
        // Only the saved user is needed here; the returned activity is unused.
        host();
        Object[] added = new Object[1];
        // onFailure stores the exception, so assertEquals prints it when the add fails.
        RhapsodyRequestAction.addLibraryTrack("", "nap-tr4", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                added[0] = "added";
            }

            @Override
            public void onFailure(Exception e) {
                added[0] = e;
            }
        });
        waitFor(() -> added[0] != null);
        assertEquals("added", added[0]);

        List<String> ids = new ArrayList<>();
        boolean[] done = new boolean[1];
        // onFailure also sets done, so the wait ends and the contains assertion fails with the
        // collected ids in its message.
        RhapsodyRequestAction.getLibraryTracks("", 20, 0, new RhapsodyCallback<Tracks>() {
            @Override
            public void onSuccess(List<Tracks> items) {
                for (Tracks t : items) ids.add(t.id);
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable error) {
                done[0] = true;
            }
        }, false);
        waitFor(() -> done[0]);
        assertTrue(ids.toString(), ids.contains("nap-tr4"));
    }

    /**
     * Casts every adapter item to Playlists, so it only fits lists whose adapter yields Playlists;
     * an empty list gives an empty result.
     */
    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((Playlists) rows.getAdapter().getItem(i)).name);
        }
        return names;
    }
}
