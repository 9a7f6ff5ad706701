/*
 * Drives the favourites pages of MusicContentPagersActivity through ConsoleDriver, which launches
 * the activity, clicks and types by visible text or view id, and reads the screen back as text.
 * Before each test, launch replaces the app navigator in AppConfig with a proxy that records every
 * LPPlayMusicList it is handed, so lastCall can check what a click played without real playback.
 * launch also empties three favourite directories. Each test seeds the directories through
 * SourceCacheManager with lists built by saved, mounts a page with open and waits for its text. It
 * then clicks and checks the recorded call, the stored directory or the device info.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.musickit.core.AppNavigator;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.LPDBManager;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;
import standin.DeviceStandIn;
import testsupport.Wait;

/**
 * The favourites pages in the launcher's content area, as the side menu opens them: "Recently
 * played" (see all), a favourite playlist's details and the favourites mix, over the local music
 * DB. What they hand to the navigator (play or options) is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritePagesTest {
    /**
     * Shared by every test in the class: started once in startDevice and stopped in stopDevice.
     */
    private static DeviceStandIn standIn;
    /**
     * Made fresh in launch for each test; it prints into an in-memory buffer, so nothing reaches
     * the real console.
     */
    private ConsoleDriver console;
    /** The navigator calls: method name, then the list it got. */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(standIn);
    }

    @Before
    public void launch() throws Exception {
        // Waits until the app has a current device with a non-empty uuid, so the pages launched
        // next have a device to work with.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        // Replaces the global navigator for the whole test. Each call's arguments are scanned and
        // only LPPlayMusicList ones are kept, paired with the method name, so one call carrying
        // two lists records two entries.
        AppConfig.navigator = (AppNavigator) Proxy.newProxyInstance(AppNavigator.class.getClassLoader(),
                new Class<?>[] {AppNavigator.class}, (proxy, method, args) -> {
                    // A method called with no arguments receives null args, which is mapped to an
                    // empty array so the loop simply does nothing.
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof LPPlayMusicList) {
                            calls.add(new Object[] {method.getName(), arg});
                        }
                    }
                    // Boolean methods answer false and every other method null, so nothing is
                    // really opened or played.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // Empties the directories these tests fill, so entries saved by one test cannot show up in
        // the next.
        for (String name : new String[] {"Recently played", "Liked songs", "Station"}) {
            LPDBManager.getInstance().clearDirectory(name, "favorite");
        }
    }

    /**
     * Builds a favourite as the DB stores it: account source and user "u1", a header of the given
     * type, and one item per track. Ids are the lower-cased names with spaces turned to hyphens,
     * e.g. "Blue Album" gives "blue-album" and "Song A" gives "song-a". Each artist is "Artist of
     * " plus the track. With no tracks the list is empty, as for the station further down.
     */
    private static LPPlayMusicList saved(String source, String title, int headType, String... tracks) {
        LPPlayMusicList list = new LPPlayMusicList();
        LPAccount account = new LPAccount();
        account.setSource(source);
        account.setUserId("u1");
        list.setAccount(account);
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(title);
        header.setHeadId(title.toLowerCase().replace(' ', '-'));
        header.setHeadType(headType);
        header.setMediaSource(source);
        list.setHeader(header);
        List<LPPlayItem> items = new ArrayList<>();
        for (String track : tracks) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackName(track);
            item.setTrackId(track.toLowerCase().replace(' ', '-'));
            item.setTrackArtist("Artist of " + track);
            items.add(item);
        }
        list.setList(items);
        return list;
    }

    /**
     * Mounts the page into the activity's R.id.vfrag container and makes the content area visible.
     * It then requires the "show" step to succeed, so the screen text reflects the new page.
     */
    private void open(Fragment page) throws Exception {
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        FragmentNavigator.addFragment(activity, R.id.vfrag, page, false, false);
        activity.showContentPage(true);
        assertTrue(console.step("show"));
    }

    /**
     * Waits until the rendered screen text contains the string; callers pass labels wrapped in
     * quotes, the form every check in this class uses.
     */
    private void waitShows(String text) throws InterruptedException {
        waitFor(() -> console.screen().contains(text));
    }

    /**
     * Walks the recorded calls from the newest back, so after several clicks the latest list given
     * to that method wins. With no match it fails the test, e.g. "no openMusicList in 0 calls".
     */
    private LPPlayMusicList lastCall(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (method.equals(calls.get(i)[0])) {
                return (LPPlayMusicList) calls.get(i)[1];
            }
        }
        throw new AssertionError("no " + method + " in " + calls.size() + " calls");
    }

    @Test
    public void recentlyPlayedListsPlaysAgainAndRemovesInEditMode() throws Exception {
        // Two recent entries: a two-track album from the source "Tidal" and one from the source
        // "LocalMusicQueue".
        SourceCacheManager.getInstance().addMusicToDirectory("Recently played", "favorite",
                saved("Tidal", "Blue Album", 2, "Song A", "Song B"));
        SourceCacheManager.getInstance().addMusicToDirectory("Recently played", "favorite",
                saved("LocalMusicQueue", "Phone songs", 2, "Own Song"));
        FragFavoriteSeeAll page = new FragFavoriteSeeAll();
        page.setListName("Recently played");
        open(page);
        waitShows("\"Song A\"");
        assertTrue(console.screen().contains("\"Blue Album\""));
        // The LocalMusicQueue entry is saved but must not be listed on this page; the screen text
        // is the failure message.
        assertFalse(console.screen(), console.screen().contains("Own Song"));

        // Clicking one track hands the whole saved album, both tracks, to openMusicList.
        assertTrue(console.step("click Song A"));
        LPPlayMusicList played = lastCall("openMusicList");
        assertEquals("Tidal", played.getAccount().getSource());
        assertEquals("Blue Album", played.getHeader().getHeadTitle());
        assertEquals(2, played.getList().size());

        // Edit mode is on once the button reads "Done"; the first delete control then removes the
        // album row.
        assertTrue(console.step("click Edit"));
        waitShows("\"Done\"");
        assertTrue(console.step("click favorite_item_delete"));
        waitFor(() -> !console.screen().contains("\"Song A\""));
        // The removal must reach the stored directory too, not only the list on screen: no
        // remaining item may have the Tidal source.
        List<ContentBean> left = SourceCacheManager.getInstance().getFavoriteDirectory("Recently played").getItems();
        for (ContentBean bean : left) {
            assertFalse("Tidal".equals(bean.getSource()));
        }
    }

    @Test
    public void playlistDetailsShufflesOnTheDeviceFromAnyTrack() throws Exception {
        // Three playlist tracks, each carrying its own single-track list serialised to JSON as its
        // item data.
        List<ContentBean> tracks = new ArrayList<>();
        for (String name : new String[] {"One", "Two", "Three"}) {
            ContentBean bean = new ContentBean();
            bean.setSource("Tidal");
            bean.setHeaderType(5);
            bean.setTrackName(name);
            bean.setMusicItemData(com.j.k.f.JsonUtils.toJson(saved("Tidal", name, 5, name)));
            tracks.add(bean);
        }
        MyMusicContentBean playlist = new MyMusicContentBean();
        playlist.setTrackName("Road Trip");
        playlist.setTrackArtist("3 songs");
        playlist.setContentBeans(tracks);
        FragFavoritePlaylistDetails page = new FragFavoritePlaylistDetails();
        page.setContentBean(playlist);
        open(page);
        waitShows("\"Road Trip\"");

        // Marks each start index the shuffle used; an index outside 0 to 2 would throw and fail
        // the test.
        boolean[] started = new boolean[3];
        // Shuffle is pressed 25 times, and each press must queue all three tracks under the
        // playlist's title. If each press picked its start evenly among 3 tracks, missing the last
        // one every time would have a chance of (2/3)^25, about 0.00004.
        for (int i = 0; i < 25; i++) {
            assertTrue(console.step("click Shuffle"));
            LPPlayMusicList queue = lastCall("openMusicList");
            assertEquals("Road Trip", queue.getHeader().getHeadTitle());
            assertEquals(3, queue.getList().size());
            started[queue.getIndex()] = true;
        }
        assertTrue("the last track can start", started[2]);
        // The shuffle also leaves dlnaPlayMode on the current device's info at 2.
        assertEquals(2, WAApplication.instance.currentDevice.devInfoExt.dlnaPlayMode);

        // Scrolls the track list to adapter position 3 and renders again, so the row "Two" is on
        // the captured screen before it is clicked.
        androidx.recyclerview.widget.RecyclerView rows = console.top().findViewById(R.id.vrv);
        rows.scrollToPosition(3);
        assertTrue(console.step("show"));
        assertTrue(console.screen(), console.screen().contains("\"Two\""));
        assertTrue(console.step("click Two"));
        LPPlayMusicList queue = lastCall("openMusicList");
        // Clicking the second row starts the same queue at index 1, the track "Two", rather than
        // at the top.
        assertEquals(1, queue.getIndex());
        assertEquals("Two", queue.getList().get(queue.getIndex()).getTrackName());
    }

    @Test
    public void mixShowsEachKindOfFavouriteAndPlaysIt() throws Exception {
        // One liked song, and one station whose list is swapped for a single TuneInPlayItem. The
        // ArrayList copy gives setList a mutable list instead of the fixed-size singleton.
        SourceCacheManager.getInstance().addMusicToDirectory("Liked songs", "favorite",
                saved("Tidal", "Liked", 5, "Loved Track"));
        LPPlayMusicList station = saved("newTuneIn", "Jazz FM", 4);
        TuneInPlayItem live = new TuneInPlayItem();
        live.setTrackName("Jazz FM live");
        live.setTrackId("s-jazz");
        live.setActionName("Play");
        station.setList(new ArrayList<>(Collections.singletonList(live)));
        SourceCacheManager.getInstance().addMusicToDirectory("Station", "favorite", station);

        // Category 5 lists the liked songs under the title passed in.
        FragFavoriteMix songs = new FragFavoriteMix();
        songs.setCategory(5);
        songs.setTitle("Liked Songs");
        open(songs);
        waitShows("\"Loved Track\"");
        assertTrue(console.screen().contains("\"Liked Songs\""));
        assertTrue(console.step("click Loved Track"));
        assertEquals("Tidal", lastCall("openMusicList").getAccount().getSource());
        // "more" opens the service's own popup for it (PlayRouter.openFromSource): TIDAL's options
        assertTrue(console.step("click favorite_item_more"));
        waitShows("[dialog]");
        assertTrue(console.screen(), console.screen().contains("Loved Track"));
        assertTrue(console.step("back"));

        // Category 4 lists the stations; clicking one plays the saved station list, whose first
        // item is the live entry.
        FragFavoriteMix stations = new FragFavoriteMix();
        stations.setCategory(4);
        stations.setTitle("Stations");
        open(stations);
        waitShows("\"Jazz FM\"");
        assertTrue(console.step("click Jazz FM"));
        LPPlayMusicList played = lastCall("openMusicList");
        assertEquals("newTuneIn", played.getAccount().getSource());
        assertEquals("Jazz FM live", played.getList().get(0).getTrackName());

        // Category 2, with nothing saved and no title set, shows only the empty-state text.
        FragFavoriteMix albums = new FragFavoriteMix();
        albums.setCategory(2);
        open(albums);
        waitShows("\"Your favorite songs, playlists and stations will show here\"");
    }
}
