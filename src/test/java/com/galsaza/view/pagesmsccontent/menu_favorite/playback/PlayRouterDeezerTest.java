/*
 * Checks that a Deezer playlist saved among the favourite stations plays on the device when
 * clicked in the favourites mix. signedInDeezerPlaylist first signs the app in and fetches the
 * playlist from DeezerRoutes. The test then stores the playlist in the "Station" directory and
 * mounts the mix page for category 4. After the click it waits for DlnaStandIn to report the queue
 * name before checking the current index. forgetAccount signs the app out after each test.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.action.deezer.DeezerRequestAction;
import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.LPDBManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.DeezerRoutes;
import standin.DlnaStandIn;
import testsupport.StandInsTest;

/** A Deezer favourite in the favourites mix, routed by PlayRouter to DeezerLibrary, plays on the device. */
@RunWith(RobolectricTestRunner.class)
public class PlayRouterDeezerTest extends StandInsTest {

    /**
     * Clears the current Deezer user so a later test does not start signed in.
     */
    @After
    public void forgetAccount() {
        DeezerUserManager.getInstance().setCurrent(null);
    }

    @Test
    public void deezerStationInTheMixPlaysOnTheDevice() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        LPPlayMusicList page = signedInDeezerPlaylist("playlist1");
        // The saved list carries start index 1, while the check at the end expects the device at
        // index 2.
        page.setIndex(1);
        // Emptied first, so the only station shown is this playlist.
        LPDBManager.getInstance().clearDirectory("Station", "favorite");
        SourceCacheManager.getInstance().addMusicToDirectory("Station", "favorite", page);

        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        FragFavoriteMix stations = new FragFavoriteMix();
        stations.setCategory(4);
        stations.setTitle("Stations");
        FragmentNavigator.addFragment(activity, R.id.vfrag, stations, false, false);
        activity.showContentPage(true);
        waitFor(() -> console.screen().contains("\"Morning Mix\""));
        assertTrue(console.step("click Morning Mix"));
        // The device's queue changes only after the click is handled, so the queue name is awaited
        // before the index is read.
        waitFor(() -> "Morning Mix".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());
    }

    /** Signs the app in to the Deezer stand-in as demo and loads the playlist with that id. */
    public static LPPlayMusicList signedInDeezerPlaylist(String id) throws InterruptedException {
        // The user, with a token and a library URL under DeezerRoutes.BASE, is saved before the
        // playlist request is made.
        DeezerUserInfoItem user = new DeezerUserInfoItem();
        user.msg = "Auto_Define";
        user.user_name = "demo@omnia.test";
        user.access_token = "token-Deezer-1";
        user.list_url = DeezerRoutes.BASE + "/library";
        DeezerUserManager.getInstance().saveUserInfo(user);
        // One-slot holder that the anonymous callback can fill.
        LPPlayMusicList[] page = new LPPlayMusicList[1];
        DeezerRequestAction.getPlaylist(DeezerRoutes.BASE + "/playlist/" + id, 0, new DeezerRequestAction.PlaylistCallback() {
            @Override
            public void onSuccess(LPPlayMusicList result) {
                page[0] = result;
            }

            @Override
            public void onError(Exception e) {
                // On error an empty list is stored so the wait below still ends; the caller then
                // gets a list without header or tracks.
                page[0] = new LPPlayMusicList();
            }
        });
        waitFor(() -> page[0] != null);
        return page[0];
    }
}
