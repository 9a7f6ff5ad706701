/*
 * Drives the Deezer pages inside a host activity from Wait.openHost by placing fragments in vfrag
 * and acting on their entry lists directly. signIn fills and submits the login form. likeInMyMix
 * signs in, opens library row 1 and likes one track through its DeezerMorePopup. Tests then check
 * the favourites through DeezerLibrary and the device queue through DlnaStandIn. The list helpers
 * give null or -1 while a page has no view yet, so waitFor can poll them. forgetAccount clears the
 * current user after every test, so each test signs in again.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.action.deezer.popup.DeezerMorePopup;
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.deezer.DeezerLibrary;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** The device's older Deezer ("Deezer"): sign-in, the library pages, the track's more popup, favourites, play. */
@RunWith(RobolectricTestRunner.class)
public class FragDeezerPagesTest extends StandInsTest {

    @After
    public void forgetAccount() {
        DeezerUserManager.getInstance().setCurrent(null);
    }

    @Test
    public void signInRefusesAWrongPasswordThenOpensTheLibrary() throws Exception {
        AppCompatActivity activity = Wait.openHost();
        signIn(activity, "wrong");
        // A refused sign-in shows a toast; only after it appears is the user info checked to be
        // null.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > 0);
        assertNull(DeezerUserManager.getInstance().getUserInfo());
        // The second attempt reuses the login page still on top, since signIn shows a new one only
        // when another fragment is on top.
        signIn(activity, "demo");
        // Waits for the library main page with its two rows; row 1 is My Mix.
        waitFor(() -> top(activity) instanceof FragDeezerMainContent && rows(top(activity)) == 2);
        assertEquals("My Mix", title(top(activity), 1));
    }

    @Test
    public void trackPopupLikesTheTrackAndATrackPlaysThePageOnTheDevice() throws Exception {
        AppCompatActivity activity = Wait.openHost();
        Fragment mix = likeInMyMix(activity, 0);
        assertEquals("Late Evening", title(mix, 0));
        LPPlayMusicList[] favourites = new LPPlayMusicList[1];
        // A failure stores an empty list, so the wait ends and the get(0) below fails instead of
        // hanging.
        DeezerLibrary.getInstance().loadFavorites(5, new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                favourites[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
                favourites[0] = new LPPlayMusicList();
            }
        });
        waitFor(() -> favourites[0] != null);
        assertEquals("Late Evening", favourites[0].getList().get(0).getTrackName());

        // Clicking row 1 plays the whole My Mix page; the device starts at that track, index 2,
        // since its indices count from 1.
        click(mix, 1);
        waitFor(() -> "My Mix".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());
    }

    @Test
    public void aTrackPlaysFromTheFavouritesAndFromItsAlbumPage() throws Exception {
        AppCompatActivity activity = Wait.openHost();
        Fragment mix = likeInMyMix(activity, 1);

        // the device looks the favourites (at the library's relative address) up as its Deezer user
        FragDeezerEntryDetail favourites = new FragDeezerEntryDetail();
        com.galsaza.model.deezer.DeezerEntry entry = new com.galsaza.model.deezer.DeezerEntry();
        // The address is built relative to the user's list_url, with /../ stepping out of it
        // before appending the favourites path.
        entry.url = DeezerUserManager.getInstance().getUserInfo().list_url + "/../me/favorites/tracks";
        favourites.setEntry(entry);
        FragmentNavigator.addFragment(activity, R.id.vfrag, favourites, true);
        waitFor(() -> rows(favourites) > 0);
        // The last row is clicked, and after liking My Mix row 1 the device must play track2 from
        // the Favourite tracks queue.
        click(favourites, rows(favourites) - 1);
        waitFor(() -> "Favourite tracks/track2".equals(playing()));

        // The album link sits in the same track popup used for liking, opened here on My Mix row
        // 0.
        row(mix, 0).findViewById(R.id.deezer_entry_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.deezer_more_go_to_album).performClick();
        // The album page is recognised as a new top page, other than favourites, with two rows.
        waitFor(() -> top(activity) != favourites && rows(top(activity)) == 2);
        click(top(activity), 0);
        waitFor(() -> "Blue Hours/track1".equals(playing()));
    }

    /** The device's queue and the id of the track it plays there (queue/id), or null. */
    private static String playing() {
        java.util.List<java.util.Map<String, String>> tracks = DlnaStandIn.of(standIn).getCurrentTracks();
        int index = DlnaStandIn.of(standIn).getCurrentIndex();
        // Indices count from 1, so index 2 reads tracks.get(1); an index of 0 or beyond the list
        // gives null.
        return index < 1 || index > tracks.size() ? null : DlnaStandIn.of(standIn).getCurrentQueueName() + "/" + tracks.get(index - 1).get("Id");
    }

    /** Signs in, opens My Mix and likes its track at that row through the track popup; My Mix's page. */
    private static Fragment likeInMyMix(AppCompatActivity activity, int row) throws Exception {
        signIn(activity, "demo");
        waitFor(() -> top(activity) instanceof FragDeezerMainContent && rows(top(activity)) == 2);
        Fragment library = top(activity);
        click(library, 1);
        waitFor(() -> top(activity) != library && rows(top(activity)) == 2);
        Fragment mix = top(activity);
        // row() inflates a fresh row whose more button opens the popup, and getLatestPopupWindow
        // returns that popup.
        row(mix, row).findViewById(R.id.deezer_entry_item_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof DeezerMorePopup);
        View like = popup.getContentView().findViewById(R.id.deezer_more_like);
        // Waits for the like entry to become visible before clicking, then waits for the popup to
        // close as the sign that the click was handled.
        waitFor(() -> like.getVisibility() == View.VISIBLE);
        like.performClick();
        waitFor(() -> !popup.isShowing());
        return mix;
    }

    /**
     * Shows a new FragDeezerLogin only when some other fragment is on top, then fills user and
     * password and clicks login without waiting for the result.
     */
    private static void signIn(AppCompatActivity activity, String password) throws Exception {
        if (!(top(activity) instanceof FragDeezerLogin)) {
            FragmentNavigator.showFragment(activity, R.id.vfrag, new FragDeezerLogin(), false);
            waitFor(() -> top(activity) != null && top(activity).getView() != null);
        }
        View page = top(activity).getView();
        ((EditText) page.findViewById(R.id.deezer_old_user)).setText("demo@omnia.test");
        ((EditText) page.findViewById(R.id.deezer_old_password)).setText(password);
        page.findViewById(R.id.deezer_old_login).performClick();
    }

    private static Fragment top(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private static ListView list(Fragment page) {
        // Returns null while the page or its view is missing, so rows() can report -1 instead of
        // throwing.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.deezer_entries_list);
    }

    private static int rows(Fragment page) {
        return list(page) == null ? -1 : list(page).getAdapter().getCount();
    }

    private static View row(Fragment page, int position) {
        return list(page).getAdapter().getView(position, null, list(page));
    }

    private static String title(Fragment page, int position) {
        return ((android.widget.TextView) row(page, position).findViewById(R.id.deezer_entry_item_title)).getText().toString();
    }

    private static void click(Fragment page, int position) {
        // The position is also passed as the item id, so the list's click listener sees the same
        // value for both.
        list(page).performItemClick(row(page, position), position, position);
    }
}
