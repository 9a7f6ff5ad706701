/*
 * Tests TIDAL's What's New through a ConsoleDriver. signInAndLaunch gets a sign-in code from
 * signInCode, logs in with TidalAuth on the current DLNA helper, then launches
 * MusicContentPagersActivity in a console whose printed output is thrown away. step sends a
 * console line ("click X", "show") and waits for text on console.screen(). page() finds
 * FragTiDalWhatsNewDetail so that tests can read its tracks, spareTracks and trackPages lists
 * directly, and pagesAreMergedBySlot feeds pages into it through PageResultMerger and
 * PageResultCallback.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.lpms.tidal.TidalAuth;
import com.lpms.tidal.api.TidalUrls;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.StandInsTest;
import testsupport.Wait;

/** TIDAL's What's New from the side menu's TIDAL index: its tabs, paging, a track played or picked for the alarm, an album's track played and its options. */
@RunWith(RobolectricTestRunner.class)
public class TidalWhatsNewTest extends StandInsTest {
    private ConsoleDriver console;

    @Before
    public void signInAndLaunch() throws Exception {
        // TidalAuth.login takes the current DLNA helper as an argument, so the test waits for it
        // to exist.
        waitFor(() -> WAApplication.instance.getCurrentDlnaHelper() != null);
        Object[] done = new Object[1];
        // Any of the three outcomes fills the slot. Only "logged in" passes, and a login URL or an
        // exception is shown by assertEquals.
        TidalAuth.login(signInCode(), WAApplication.instance.getCurrentDlnaHelper(), new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                done[0] = "logged in";
            }

            @Override
            public void onLoginRequired(String url) {
                done[0] = url;
            }

            @Override
            public void onError(Exception e) {
                done[0] = e;
            }
        });
        waitFor(() -> done[0] != null);
        assertEquals("logged in", done[0]);
        // Console output goes to a discarded byte stream; the tests read console.screen() instead.
        console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
    }

    @Test
    public void whatsNewTabsPageAndATrackPlaysOnTheDevice() throws Exception {
        step("click Tidal", "What's New");
        step("click What's New", "Morning Mix");
        step("click Artists", "Nina Moreau");
        FragTiDalWhatsNewDetail page = page();
        assertEquals(3, page.spareTracks.size());
        step("click Tracks", "Late Evening");
        assertEquals(6, page.tracks.size());
        // a pull up at the list's end asks for the next page (offset 6): nothing more, nothing merged
        PullToRefreshLayout layout = page.getView().findViewById(R.id.tidal_ptr_layout);
        // The private "listener" field is read by reflection and onLoadMore is called on it, the
        // same call a pull-up at the list's end makes.
        ReflectionHelpers.<PullToRefreshLayout.OnRefreshListener>getField(layout, "listener").onLoadMore(layout);
        // Waits for a request to featured/new/tracks with offset 6, the size of the first page.
        waitFor(() -> services.requests().stream().anyMatch(r -> r.path.endsWith("featured/new/tracks")
                && "6".equals(r.param("offset"))));
        // "show" refreshes the screen. After the empty reply there is still one page and six
        // tracks.
        console.step("show");
        assertEquals(1, page.trackPages.size());
        assertEquals(6, page.tracks.size());

        console.step("click Late Evening");
        // The device queue must hold the track id and the featured/new/tracks address it was
        // played from.
        String queue = Wait.currentQueue();
        assertTrue(queue, queue.contains("<Id>tid-tr1</Id>"));
        assertTrue(queue, queue.contains("featured/new/tracks"));
    }

    @Test
    public void anAlbumFromWhatsNewPlaysWithItsTitleAndOffersATracksOptions() throws Exception {
        step("click Tidal", "What's New");
        step("click What's New", "Morning Mix");
        step("click Albums", "Signal Flow");
        step("click Signal Flow", "Pulse");
        // the play bar reads the title back from the queue the app wrote
        step("click Pulse", "\"Pulse\" #vplay_title");
        // The row's more button opens the track options, which must include "Go to artist".
        step("click tidal_row_more", "Go to artist");
    }

    @Test
    public void pagesAreMergedBySlot() throws Exception {
        step("click Tidal", "What's New");
        step("click What's New", "Morning Mix");
        step("click Tracks", "Late Evening");
        FragTiDalWhatsNewDetail page = page();
        // a second page goes after the first; a page that comes again replaces its slot
        new PageResultMerger(new PageResultCallback(page, 1), "tracks", Arrays.asList(row("p2"))).run();
        assertEquals(7, page.tracks.size());
        new PageResultMerger(new PageResultCallback(page, 0), "tracks", Arrays.asList(row("p0"))).run();
        assertEquals(2, page.tracks.size());
        assertEquals("p0", page.tracks.get(0).title);
        assertEquals("p2", page.tracks.get(1).title);
    }

    @Test
    public void inTheAlarmPickerATrackIsSavedAsTheAlarmItem() throws Exception {
        // The alarm picker is launched for the Tidal source; "show" reads its first screen, since
        // no click leads to it.
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AlarmMusicSelectActivity.class)
                .putExtra("MusicSourceType", "Tidal"));
        step("show", "What's New");
        step("click What's New", "Morning Mix");
        step("click Tracks", "Harbour Song");
        console.step("click Harbour Song");
        // The alarm item joins track and page as "Harbour Song - What's New". The picker must
        // close itself after the pick, so the top is null or another activity.
        AlarmContextItem alarm = AlbumInfoManager.getInstance().getAlarmItem();
        assertEquals("Tidal", alarm.getSource());
        assertEquals("Harbour Song - What's New", alarm.getName());
        assertTrue(alarm.getSearchUrl(), alarm.getSearchUrl().contains("featured/new/tracks"));
        assertTrue(console.top() == null || !(console.top() instanceof AlarmMusicSelectActivity));
    }

    /**
     * The top activity is cast to FragmentActivity; get() throws NoSuchElementException when no
     * What's New detail fragment is attached.
     */
    private FragTiDalWhatsNewDetail page() {
        return (FragTiDalWhatsNewDetail) ((androidx.fragment.app.FragmentActivity) console.top())
                .getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragTiDalWhatsNewDetail).findFirst().get();
    }

    /** Runs the step, then waits until the screen shows text. */
    private void step(String line, String text) throws Exception {
        console.step(line);
        try {
            // A timeout is rethrown with the whole screen text, so a failure shows what was on
            // screen.
            waitFor(() -> console.screen().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on\n" + console.screen());
        }
    }

    /**
     * Only the title is set, which is all the merge test reads back.
     */
    private static TiDalTracksBaseItem row(String title) {
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        item.title = title;
        return item;
    }

    /** Signs in on the stand-in's sign-in page; the code its callback address carries. */
    private static String signInCode() throws Exception {
        // Posts the demo user's form with redirect_uri set to TidalUrls.LOGIN_REDIRECT to the
        // login path under services.url().
        HttpURLConnection c = (HttpURLConnection) new URL(services.url() + "/listen.tidal.com/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("username=demo%40omnia.test&password=demo&redirect_uri="
                + URLEncoder.encode(TidalUrls.LOGIN_REDIRECT, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The code is the value after "code=" in the href of the element with id "callback";
            // assertTrue fails when the page has no such link.
            Matcher m = Pattern.compile("id=\"callback\" href=\"[^\"]+code=([^\"]+)\"").matcher(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
