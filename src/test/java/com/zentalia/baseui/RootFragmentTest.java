/*
 * Checks FragmentUtils and RootFragment together inside PageHostActivity. A root added to the
 * activity shows its base page in its own child container, and replaceChildFragment swaps in
 * another page. dismissFragment then either pops back to the earlier page or, for a removable
 * page, removes the root itself. Robolectric's main looper is idled after each step, because
 * fragment transactions and the delayed loadData run only when it is.
 */
package com.zentalia.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmsrecyclerview.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A RootFragment hosts a page; FragmentUtils replaces it by another page and goes back. */
@RunWith(RobolectricTestRunner.class)
public class RootFragmentTest {

    /** A page that counts its hooks. */
    public static class Page extends BaseFragment {
        /**
         * Each counter records how many times its hook ran, so the test can tell once from twice
         * or not yet.
         */
        int viewInits;
        int dataInits;
        int loads;

        @Override protected int getLayoutId() {
            // A platform layout, so the page inflates without any app resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override protected void initView() {
            viewInits++;
        }

        @Override protected void initData() {
            dataInits++;
        }

        @Override protected void loadData() {
            loads++;
        }
    }

    @Test
    public void hostsPageThenReplacesItAndGoesBack() {
        ActivityController<PageHostActivity> controller =
            Robolectric.buildActivity(PageHostActivity.class).setup();
        PageHostActivity activity = controller.get();

        Page first = new Page();
        RootFragment root = new RootFragment();
        root.setBaseFragment(first);
        FragmentUtils.addFragment(activity, root, PageHostActivity.CONTAINER_ID, false);
        // Runs the pending transaction; before this the fragment managers hold nothing.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(root, activity.getSupportFragmentManager().findFragmentById(PageHostActivity.CONTAINER_ID));
        assertSame(first, root.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer));
        assertTrue(first.hasParentFragment());
        assertEquals(1, first.viewInits);
        assertEquals(1, first.dataInits);
        // loadData follows 400 ms after the hooks
        assertEquals(0, first.loads);
        // 500 ms passes the 400 ms delay, so the queued loadData runs exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, first.loads);

        Page second = new Page();
        FragmentUtils.replaceChildFragment(root, second, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, root.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer));
        assertTrue(second.isResumed());

        // With a replaced page on top, dismissing the root pops back to the first page and leaves
        // the root in place.
        FragmentUtils.dismissFragment(root);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = root.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        assertSame(first, shown);
        assertEquals(1, root.getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void removablePageDismissesItsRoot() {
        PageHostActivity activity = Robolectric.buildActivity(PageHostActivity.class).setup().get();

        Page page = new Page();
        // Because the page is removable, dismissing here removes the root itself from the
        // activity, which the final null lookup checks.
        page.setRemovable(true);
        RootFragment root = new RootFragment();
        root.setBaseFragment(page);
        FragmentUtils.addFragment(activity, root, PageHostActivity.CONTAINER_ID, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, root.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer));

        FragmentUtils.dismissFragment(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(PageHostActivity.CONTAINER_ID));
    }
}
