/*
 * Checks the TuneIn home page and the artist profile it opens, with MusicServicesStandIn started
 * once for the class. FragTuneInIndex is shown inside a RootFragment, and its rows are read from
 * the topmost child fragment's ListView. top and rows return null until a page and its view exist,
 * so waitFor can poll them without throwing. Clicking the artist row must push a FragTuneInDetail
 * on top of the RootFragment's child pages.
 */
package com.zentalia.lpmstuneinui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.omnia.R;
import com.zentalia.baseui.RootFragment;
import com.zentalia.tunein.TuneInManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MusicServicesStandIn;

/** The TuneIn pages: the home page's sections, an artist's profile opened from it. */
@RunWith(RobolectricTestRunner.class)
public class FragTuneInIndexTest {
    private static MusicServicesStandIn services;

    @BeforeClass
    public static void startStandIn() throws Exception {
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        services.stop();
    }

    @Test
    public void homePageListsSectionsAndOpensAProfile() throws Exception {
        // The manager is initialised with the application context before the page loads.
        TuneInManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RootFragment root = new RootFragment();
        FragTuneInIndex.show(activity, root, android.R.id.content);
        waitFor(() -> rows(root) != null && rows(root).getCount() > 0);
        ListView list = rows(root);
        assertEquals("Stations", list.getAdapter().getItem(0));
        assertEquals("TuneIn Jazz", list.getAdapter().getItem(1));

        // Finds the artist row by its label; it stays -1 if absent, and the assertion also
        // requires it to come after the first row.
        int artist = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Nina Moreau".equals(list.getAdapter().getItem(i))) artist = i;
        }
        assertTrue(artist > 0);
        list.performItemClick(null, artist, artist);
        // Loading is finished only when the detail page is on top and its list has rows.
        waitFor(() -> top(root) instanceof FragTuneInDetail && rows(root).getCount() > 0);
        assertEquals("Late Evening", rows(root).getAdapter().getItem(0));
    }

    private static Fragment top(RootFragment root) {
        // Returns null while the root is not added or has no child pages yet.
        if (!root.isAdded() || root.getChildFragmentManager().getFragments().isEmpty()) return null;
        java.util.List<Fragment> pages = root.getChildFragmentManager().getFragments();
        // The last fragment in the child manager's list is taken as the page on top.
        return pages.get(pages.size() - 1);
    }

    private static ListView rows(RootFragment root) {
        Fragment page = top(root);
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.tunein_index_list);
    }
}
