/*
 * Robolectric tests for the Deezer pages, run against a MusicServicesStandIn started once for the
 * whole class. Before each test a signed-in DeezerUserInfo is saved to DeezerAccountStore, and a
 * fresh Host activity and RootFragment are built. Pages are launched into Host.CONTAINER, and each
 * new page becomes the current child page of root, which top() reads. list, row and titles inspect
 * an LPRecyclerView by creating and binding row views straight from its inner adapter, so no
 * layout pass is needed. The tests move from the home list into sub-pages by clicking those bound
 * rows and compare the row titles at each step.
 */
package com.zentalia.lpmsdeezerui;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.DeezerAccountStore;
import com.galsaza.omnia.R;
import com.j.k.f.JsonUtils;
import com.musickit.core.AppNavigator;
import com.musickit.deezer.DeezerRepository;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo;
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail;
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex;
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin;
import com.zentalia.lpmsdeezerui.view.DeezerTrackMenu;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.ViewIds;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import standin.MusicServicesStandIn;

/** Deezer2's pages against the music-services stand-in: home, paging, track menu, device logout, login form. */
@RunWith(RobolectricTestRunner.class)
public class DeezerPagesTest {
    /**
     * Shared by every test in the class; the server keeps its state between tests, so one test's
     * playlist changes are seen by later ones for the same user.
     */
    private static MusicServicesStandIn services;

    /**
     * Bare activity whose content view is one FrameLayout with the fixed id CONTAINER, which every
     * test launches its pages into.
     */
    public static class Host extends FragmentActivity {
        static final int CONTAINER = 0x7f0f2001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Started once before all tests and stopped once after them.
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        services.stop();
    }

    private Host activity;
    private RootFragment root;

    /**
     * The user info is saved before the activity and pages exist, so every page launched
     * afterwards finds a signed-in account.
     */
    @Before
    public void signedInOnDevice() {
        DeezerUserInfo info = new DeezerUserInfo();
        info.setMsg("Auto_Define");
        info.setUserId("42");
        info.setUserName("demo@omnia.test");
        info.setToken("token-Deezer2-1");
        DeezerAccountStore.saveUserInfo(info);
        activity = Robolectric.buildActivity(Host.class).setup().get();
        root = new RootFragment();
    }

    @Test
    public void homeShowsFlowAndOpensPagedTracks() throws Exception {
        FragDeezerIndex.launch(activity, root, Host.CONTAINER);
        // list() stays null until the page and its view exist.
        waitFor(() -> list(top()) != null);
        LPRecyclerView home = list(top());
        // Six home rows are expected, in the order asserted next.
        waitFor(() -> titles(home).size() == 6);
        assertEquals("[Tracks, Albums, Artists, Playlists, Radios, My Library]", titles(home).toString());
        assertNotNull(((WrapperAdapter) home.getAdapter()).getHeaderView());

        // row() builds a new bound view, so the click reaches whatever listener onBindViewHolder
        // set for position 0, Tracks.
        row(home, 0).performClick();
        // Comparing against home tells the new page from the old one; four tracks form the first
        // page.
        waitFor(() -> top() != null && list(top()) != home && titles(list(top())).size() == 4);
        LPRecyclerView tracks = list(top());
        assertEquals("Late Evening", titles(tracks).get(0));
        // Loading more appends two rows, taking the list from 4 to 6, with Carrier Wave last.
        loadMore(tracks);
        waitFor(() -> titles(tracks).size() == 6);
        assertEquals("Carrier Wave", titles(tracks).get(5));
    }

    @Test
    public void radioTabsFillTheGroup() throws Exception {
        FragDeezerIndex.launch(activity, root, Host.CONTAINER);
        waitFor(() -> list(top()) != null);
        LPRecyclerView home = list(top());
        waitFor(() -> titles(home).size() == 6);
        // Position 4 in the home order (Tracks 0, Albums 1, Artists 2, Playlists 3, Radios 4, My
        // Library 5) is Radios.
        row(home, 4).performClick();
        waitFor(() -> list(top()) != home && titles(list(top())).size() == 1);
        TextView firstTab = top().getView().findViewById(R.id.first_radio);
        assertEquals("Jazz", firstTab.getText().toString());
        assertEquals("Deezer Jazz", titles(list(top())).get(0));
    }

    @Test
    public void trackMenuRemovesFromOwnPlaylist() throws Exception {
        FragDeezerIndex.launch(activity, root, Host.CONTAINER);
        waitFor(() -> list(top()) != null);
        LPRecyclerView home = list(top());
        waitFor(() -> titles(home).size() == 6);
        // Position 5 is My Library, which lists two entries; entry 1 opens a playlist of two
        // tracks.
        row(home, 5).performClick();
        waitFor(() -> list(top()) != home && titles(list(top())).size() == 2);
        LPRecyclerView library = list(top());
        row(library, 1).performClick();
        waitFor(() -> list(top()) != library && titles(list(top())).size() == 2);
        Fragment playlistPage = top();
        LPRecyclerView playlist = list(playlistPage);
        assertEquals("[Late Evening, Quiet Streets]", titles(playlist).toString());

        // The more button of the bound row opens the track menu, which is taken as the
        // application's latest popup.
        row(playlist, 0).findViewById(R.id.deezer_item_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof DeezerTrackMenu);
        TextView remove = menu.getContentView().findViewById(R.id.remove_view);
        // The remove entry is filled in after the menu shows, so the test waits for it to be
        // visible with text before reading it.
        waitFor(() -> remove.getVisibility() == View.VISIBLE && remove.getText().length() > 0);
        assertEquals("Remove from playlist", remove.getText().toString());
        TextView collect = menu.getContentView().findViewById(R.id.collection_view);
        assertEquals("Add to favourites", collect.getText().toString());

        // Removing the track updates the open playlist's list from two rows to one and closes the
        // menu.
        remove.performClick();
        waitFor(() -> titles(playlist).size() == 1);
        assertEquals("[Quiet Streets]", titles(playlist).toString());
        assertFalse(menu.isShowing());

        // A second menu on the remaining track; its artist button opens FragDeezerDetail with five
        // rows, section titles included.
        row(playlist, 0).findViewById(R.id.deezer_item_more).performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView collect2 = second.getContentView().findViewById(R.id.collection_view);
        View artistButton = second.getContentView().findViewById(R.id.artist_button);
        waitFor(() -> collect2.getVisibility() == View.VISIBLE && artistButton.getVisibility() == View.VISIBLE);
        artistButton.performClick();
        waitFor(() -> top() instanceof FragDeezerDetail && titles(list(top())).size() == 5);
        assertEquals("[Top tracks, Late Evening, Quiet Streets, Albums, Blue Hours]", titles(list(top())).toString());
    }

    @Test
    public void trackMenuInsertsIntoAChosenPlaylist() throws Exception {
        // a user of its own: the stand-in keeps each user's playlists, which the remove test changes
        DeezerUserInfo info = DeezerAccountStore.getUserInfo();
        info.setUserName("insert@omnia.test");
        DeezerAccountStore.saveUserInfo(info);
        FragDeezerIndex.launch(activity, root, Host.CONTAINER);
        waitFor(() -> list(top()) != null);
        LPRecyclerView home = list(top());
        waitFor(() -> titles(home).size() == 6);
        row(home, 0).performClick();
        waitFor(() -> list(top()) != home && titles(list(top())).size() == 4);
        // Position 3 is the fourth track of the first page.
        row(list(top()), 3).findViewById(R.id.deezer_item_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView insert = menu.getContentView().findViewById(R.id.insert_view);
        waitFor(() -> insert.getVisibility() == View.VISIBLE);
        insert.performClick();
        // Insert opens an Add to playlist page with one choice; choosing it opens that playlist,
        // which now ends with the inserted track.
        waitFor(() -> top() != null && "Add to playlist".equals(((TextView) top().getView().findViewById(R.id.title)).getText().toString())
            && titles(list(top())).size() == 1);
        LPRecyclerView choices = list(top());
        row(choices, 0).performClick();
        waitFor(() -> list(top()) != choices && titles(list(top())).size() == 3);
        assertEquals("[Late Evening, Quiet Streets, Lighthouse]", titles(list(top())).toString());
    }

    @Test
    public void trackMenuPlayNowClosesTheMenu() throws Exception {
        // The proxy records the list passed to openMusicList and hands every other call to the
        // saved navigator; the finally block puts that navigator back for later tests.
        AppNavigator navigator = AppConfig.navigator;
        List<LPPlayMusicList> opened = new ArrayList<>();
        AppConfig.navigator = (AppNavigator) Proxy.newProxyInstance(AppNavigator.class.getClassLoader(),
            new Class[]{AppNavigator.class}, (proxy, method, args) -> {
                if (method.getName().equals("openMusicList")) {
                    opened.add((LPPlayMusicList) args[1]);
                    return null;
                }
                return method.invoke(navigator, args);
            });
        try {
            FragDeezerIndex.launch(activity, root, Host.CONTAINER);
            waitFor(() -> list(top()) != null);
            LPRecyclerView home = list(top());
            waitFor(() -> titles(home).size() == 6);
            row(home, 0).performClick();
            waitFor(() -> list(top()) != home && titles(list(top())).size() == 4);
            row(list(top()), 0).findViewById(R.id.deezer_item_more).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.choose_view).performClick();
            // Checked straight after the click, without a wait, before waiting for the menu to
            // close.
            assertEquals(1, opened.size());
            waitFor(() -> !menu.isShowing());
        } finally {
            AppConfig.navigator = navigator;
        }
    }

    @Test
    public void deviceLogoutTurnsThePagesToTheLoginPage() throws Exception {
        FragDeezerIndex.launch(activity, root, Host.CONTAINER);
        // The home page has to be loaded before the logout notification is delivered.
        waitFor(() -> list(top()) != null && titles(list(top())).size() == 6);
        // what the device's "logout" user info of Deezer2 becomes (AccountStatusHandler), to this page only:
        // pages earlier test classes left open would hear the broadcast too
        ((FragDeezerIndex) top()).updateAccountStatus(new LPNotification.NotifiyBuilder()
            .setType(LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT)
            .setPayload(JsonUtils.toJson(DeezerRepository.getAccount())).build());
        waitFor(() -> top() instanceof FragDeezerLogin);
        // the login page's one-second guard ends here, not in a later test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loginFormRemembersPasswordEncrypted() throws Exception {
        // The navigator is cleared for this test and restored, cast back, in the finally block.
        Object navigator = AppConfig.navigator;
        AppConfig.navigator = null;
        try {
            // Starts with remember off and no stored account, so the checks after login reflect
            // only this form.
            DeezerAccountStore.setRememberPassword(false);
            DeezerAccountStore.clearAccount();
            FragDeezerLogin.launch(activity, root, Host.CONTAINER);
            waitFor(() -> top() != null && top().getView() != null);
            View page = top().getView();
            page.findViewById(R.id.deezer_remember).performClick();
            ((EditText) page.findViewById(R.id.deezer_user_input)).setText("demo@omnia.test");
            ((EditText) page.findViewById(R.id.deezer_password_input)).setText("demo");
            page.findViewById(R.id.deezer_login).performClick();
            // Asserted right after the click, without waiting.
            assertTrue(DeezerAccountStore.isRememberPassword());
            String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("deezer2_account", 0).getString("account", "");
            // The raw preference text doubles as the failure message.
            assertFalse(stored, stored.contains("\"demo\""));
            assertEquals("demo", DeezerAccountStore.getAccount().getUserPassword());

            RootFragment again = new RootFragment();
            FragDeezerLogin.launch(activity, again, Host.CONTAINER);
            // Runs the main looper 500 ms ahead, then reads the second form directly from the new
            // root's container.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment second = again.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer);
            EditText password = second.getView().findViewById(R.id.deezer_password_input);
            assertEquals("demo", password.getText().toString());
        } finally {
            AppConfig.navigator = (com.musickit.core.AppNavigator) navigator;
        }
    }

    /**
     * Null while root is not added, so wait conditions can call this before the first page is
     * committed.
     */
    private Fragment top() {
        if (!root.isAdded()) return null;
        return root.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    private static LPRecyclerView list(Fragment page) {
        // Null-tolerant, so conditions such as list(top()) != null can be polled before the page
        // or its view exists.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Creates and binds a new ViewHolder from the inner adapter, so positions skip the wrapper's
     * header; the view is never attached to the list, and each call returns a new view.
     */
    private static View row(LPRecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = ((WrapperAdapter) list.getAdapter()).getInnerAdapter();
        RecyclerView.ViewHolder holder = inner.onCreateViewHolder(list, inner.getItemViewType(position));
        inner.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> titles(LPRecyclerView list) {
        List<String> titles = new ArrayList<>();
        // An empty list while the adapter is unset lets size checks be polled safely.
        if (list == null || list.getAdapter() == null) return titles;
        // Each row, section titles included, is read through its deezer_item_title TextView.
        int count = ((WrapperAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.deezer_item_title)).getText().toString());
        }
        return titles;
    }

    /** As a scroll to the end does. */
    private static void loadMore(LPRecyclerView list) throws Exception {
        // The listener is read through reflection from the private field and called directly; this
        // needs the page to have set one.
        Field field = LPRecyclerView.class.getDeclaredField("loadMoreListener");
        field.setAccessible(true);
        ((OnLoadMoreListener) field.get(list)).onLoadMore();
    }

}
