/*
 * Drives the menu's Rhapsody row, whose page is titled Napster, in MusicContentPagersActivity:
 * sign-in, the staff picks grid, an album played on the device and the new releases tab. Each test
 * starts with signIn. It builds the activity, clicks the row found by its menu item type, and then
 * either fills the login form or, when the device still holds an account, goes straight to the
 * grid. grid unwraps the pull-to-refresh grid to its inner GridView, whose adapter items are Album
 * objects.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** The menu's Napster row: sign in through the device, then the index with the staff picks. */
@RunWith(RobolectricTestRunner.class)
public class FragRhapsodyLoginTest extends StandInsTest {

    /**
     * The page title must read Napster, and the first staff pick must be Blue Hours.
     */
    @Test
    public void menuRowSignsInThroughTheDeviceThenShowsStaffPicks() throws Exception {
        MusicContentPagersActivity activity = signIn();
        assertEquals("Napster", ((TextView) activity.findViewById(R.id.vpage_title)).getText().toString());
        assertEquals("Blue Hours", ((Album) grid(activity).getAdapter().getItem(0)).name);
    }

    @Test
    public void staffPickAlbumPlaysOnTheDevice() throws Exception {
        MusicContentPagersActivity activity = signIn();
        GridView grid = grid(activity);
        // The click goes through performItemClick with a view the adapter makes for position 1,
        // opening the second album; the wait then requires its track list to hold two rows.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitFor(() -> activity.findViewById(R.id.vrhapsody_tracks) != null
                && ((ListView) activity.findViewById(R.id.vrhapsody_tracks)).getAdapter().getCount() == 2);
        ListView tracks = activity.findViewById(R.id.vrhapsody_tracks);
        // Clicking the second track must leave the device with two tracks, current index 2 and the
        // queue named Northern Tide.
        tracks.performItemClick(tracks.getAdapter().getView(1, null, tracks), 1, 1);
        DlnaStandIn device = DlnaStandIn.of(standIn);
        waitFor(() -> device.getCurrentTracks().size() == 2 && device.getCurrentIndex() == 2);
        assertEquals("Northern Tide", device.getCurrentQueueName());
    }

    @Test
    public void newReleasesTabShowsTheNewestAlbumsFirst() throws Exception {
        MusicContentPagersActivity activity = signIn();
        activity.findViewById(R.id.vrhapsody_newreleases).performClick();
        // The header must be visible before the grid is read, because the staff picks grid also
        // holds three items, so the count alone cannot show that the tab has switched.
        waitFor(() -> activity.findViewById(R.id.vheader) != null
                && activity.findViewById(R.id.vheader).getVisibility() == android.view.View.VISIBLE
                && grid(activity).getCount() == 3);
        assertEquals("Signal Flow", ((Album) grid(activity).getAdapter().getItem(0)).name);
    }

    /** Opens the menu's Napster row and signs in with the catalogue's user; the staff picks shown. */
    private MusicContentPagersActivity signIn() throws Exception {
        // setup() brings the activity to resumed, so the menu list is there to be read.
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        ListView menu = activity.findViewById(R.id.vlist);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 3);
        List<String> types = new ArrayList<>();
        for (MenuSlideItem item : ((MenuSlideAdapter) menu.getAdapter()).getItems()) {
            types.add(item.type);
        }
        // The row is found by the type Rhapsody even though the page it opens is titled Napster.
        int position = types.indexOf("Rhapsody");
        assertTrue(types.toString(), position >= 0);
        menu.getAdapter().getView(position, null, menu).findViewById(R.id.vlayout).performClick();

        // Waits for whichever page the row opens first, the login form or the index grid.
        waitFor(() -> activity.findViewById(R.id.vusername) != null || activity.findViewById(R.id.vgrid) != null);
        if (activity.findViewById(R.id.vusername) == null) {
            // the device kept the account of an earlier sign-in: the row opens the index
            waitFor(() -> grid(activity).getCount() == 3);
            return activity;
        }
        ((EditText) activity.findViewById(R.id.vusername)).setText("demo@omnia.test");
        ((EditText) activity.findViewById(R.id.vpassword)).setText("demo");
        activity.findViewById(R.id.vlogin).performClick();

        // Three grid items mark the staff picks as loaded after the sign-in.
        waitFor(() -> activity.findViewById(R.id.vgrid) != null && grid(activity).getCount() == 3);
        return activity;
    }

    /**
     * getRefreshableView gives the GridView inside PTRGridView; this throws a NullPointerException
     * while vgrid is not in the activity.
     */
    private static GridView grid(MusicContentPagersActivity activity) {
        return (GridView) ((com.pulltorefresh.library.view.PTRGridView) activity.findViewById(R.id.vgrid)).getRefreshableView();
    }
}
