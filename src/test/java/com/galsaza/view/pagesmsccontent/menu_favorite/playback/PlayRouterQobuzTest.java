/*
 * Saves one Qobuz track, as liked from a search, in the "Liked songs" directory, then opens the
 * favourites mix for category 5 and clicks the track. The saved list has a header with a search
 * URL and an account with only a source, no user id. The test passes when the device's first
 * current track carries the same track id, read through DlnaStandIn once its track list is no
 * longer empty.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.LPDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.DlnaStandIn;
import testsupport.StandInsTest;

/** A Qobuz track liked from the search (a plain search header) plays on the device from the favourites mix. */
@RunWith(RobolectricTestRunner.class)
public class PlayRouterQobuzTest extends StandInsTest {

    @Test
    public void likedQobuzSearchTrackPlaysOnTheDevice() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // A QobuzPlayItem with item type 5 and an album id; its track id is what the device must
        // end up with.
        QobuzPlayItem track = new QobuzPlayItem();
        track.setTrackId("52207013");
        track.setTrackName("Harbour Song");
        track.setTrackArtist("The Harbour Lights");
        track.setAlbumId("qob-al2");
        track.setItemType(5);
        // Header type 5 with a search URL: the plain search header this case covers.
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle("Harbour");
        header.setHeadType(5);
        header.setMediaSource("Qobuz");
        header.setSearchUrl("https://www.qobuz.com/search?q=Harbour&type=tracks");
        // Only the source is set on the account.
        LPAccount account = new LPAccount();
        account.setSource("Qobuz");
        LPPlayMusicList song = new LPPlayMusicList();
        song.setHeader(header);
        song.setAccount(account);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(track);
        song.setList(items);
        // Cleared first, so this track is the only liked song listed.
        LPDBManager.getInstance().clearDirectory("Liked songs", "favorite");
        SourceCacheManager.getInstance().addMusicToDirectory("Liked songs", "favorite", song);

        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        FragFavoriteMix songs = new FragFavoriteMix();
        songs.setCategory(5);
        songs.setTitle("Liked Songs");
        FragmentNavigator.addFragment(activity, R.id.vfrag, songs, false, false);
        activity.showContentPage(true);
        waitFor(() -> console.screen().contains("\"Harbour Song\""));
        assertTrue(console.step("click Harbour Song"));
        // The device's track list fills only after the click is handled, so the test waits for it
        // before reading the first entry.
        waitFor(() -> !DlnaStandIn.of(standIn).getCurrentTracks().isEmpty());
        assertEquals("52207013", DlnaStandIn.of(standIn).getCurrentTracks().get(0).get("Id"));
    }
}
