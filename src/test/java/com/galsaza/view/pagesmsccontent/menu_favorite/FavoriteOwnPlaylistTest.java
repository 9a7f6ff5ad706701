/*
 * Builds a user playlist named Night Drive by adding three tracks of a signed-in Deezer playlist
 * through AppConfig.navigator, then opens it from a FragFavoriteMix page placed in the launcher
 * and shuffles it on the device. The Night Drive directory is deleted first, so a rerun starts
 * without the tracks copied by an earlier run. forgetAccount clears the Deezer user after the
 * test.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.action.account.MusicActionManager;
import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.galsaza.view.pagesmsccontent.menu_favorite.playback.PlayRouterDeezerTest;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.LPDBManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import config.AppConfig;
import standin.DlnaStandIn;
import testsupport.StandInsTest;

/**
 * "Copy to playlist" makes one of the user's own playlists; the favourites mix's Playlists list it
 * and open its details page, whose shuffle plays it on the device in shuffle mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteOwnPlaylistTest extends StandInsTest {

    @After
    public void forgetAccount() {
        DeezerUserManager.getInstance().setCurrent(null);
    }

    @Test
    public void copiedTracksMakeAPlaylistThatShufflesOnTheDevice() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // addToPlaylist below is called through AppConfig.navigator, so it must point at
        // MusicActionManager first.
        AppConfig.navigator = MusicActionManager.getInstance();
        LPPlayMusicList page = PlayRouterDeezerTest.signedInDeezerPlaylist("playlist2");
        LPDBManager.getInstance().deleteDirectoryWithName("Night Drive", "my playlist");
        // Each pass sets the page's index to i before addToPlaylist, so the three calls handle
        // indices 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            page.setIndex(i);
            AppConfig.navigator.addToPlaylist(null, page);
        }

        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        FragFavoriteMix playlists = new FragFavoriteMix();
        playlists.setCategory(1);
        FragmentNavigator.addFragment(activity, R.id.vfrag, playlists, false, false);
        // Shows the content area that holds vfrag, so the playlist page reaches the rendered
        // screen.
        activity.showContentPage(true);
        waitFor(() -> console.screen().contains("\"Night Drive\""));
        assertTrue(console.step("click Night Drive"));
        waitFor(() -> console.screen().contains("#playlist_details_shuffle"));
        assertTrue(console.step("click playlist_details_shuffle"));
        waitFor(() -> "Night Drive".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        // After a shuffle start, the device's play mode must read 2.
        assertEquals(2, WAApplication.instance.currentDevice.devInfoExt.dlnaPlayMode);
    }
}
