/*
 * Drives the Qobuz pages through ConsoleDriver: sign-in, album tracks played on the device, the
 * alarm music screen, favourites, purchases, playlists, album and artist pages, the play screen's
 * menu and the streaming quality. Before each test, launch waits for a device, clears the stored
 * Qobuz user and the alarm flag, and opens MusicContentPagersActivity in a new console. open then
 * places a page in the vfrag container and shows it. Most tests sign in first and wait for the
 * user info or the main page. Some tests check the account by calling QobuzRequestAction directly,
 * turning its callback into a value with items or a one-slot array.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.DataItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaServiceProviderPool;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.qobuz.QobuzLibrary;
import com.galsaza.action.qobuzmore.QobuzMorePopup;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;
import com.galsaza.view.pagesmsccontent.qobuz.options.search.FragSeeAllArtists;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.view.pagesmsccontent.qobuz.options.streaming.FragStreaming;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/**
 * Qobuz from the launcher against the stand-ins: the sign-in form (through the device), an
 * album's tracks played on the device, and the alarm screen taking an album track as its music.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class QobuzPagesTest extends StandInsTest {
    /**
     * Replaced by launch before every test, so each test has its own console and activity.
     */
    private ConsoleDriver console;

    @Before
    public void launch() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Clearing the user info means the waits for getUserInfo() != null pass only after the
        // current test's own sign-in.
        PlaybackSettingsManager.getInstance().setCurrentUserInfo(null);
        // alarmMode is a static flag and would otherwise keep whatever value an earlier test left
        // in it.
        RUDY_BaseFragment.alarmMode = false;
        console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
    }

    /**
     * Adds the page to vfrag, brings the content page into view and asserts that the show step
     * returns true, so a page that does not render stops the test here.
     */
    private void open(Fragment page) throws Exception {
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        FragmentNavigator.addFragment(activity, R.id.vfrag, page, false, false);
        activity.showContentPage(true);
        assertTrue(console.step("show"));
    }

    /**
     * Rethrows a timed-out wait with the current screen text in the message, so the failure shows
     * what was displayed.
     */
    private void waitShows(String text) throws Exception {
        try {
            waitFor(() -> console.screen().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on\n" + console.screen());
        }
    }

    /**
     * Only types and confirms; each caller decides what to wait for, such as a toast, the user
     * info or the main page.
     */
    private void signIn(String password) throws Exception {
        console.step("type veditname demo@omnia.test");
        console.step("type veditpwd " + password);
        console.step("click vconfirm");
    }

    /**
     * A new detail page for the album with id qob-al1 and title Blue Hours on each call; the tests
     * expect its tracks Quiet Streets and Late Evening.
     */
    private static FragNewReleaseDetail album() {
        QobuzNewReleasesItem album = new QobuzNewReleasesItem();
        album.id = "qob-al1";
        album.title = "Blue Hours";
        FragNewReleaseDetail page = new FragNewReleaseDetail();
        page.setReleaseItem(album);
        return page;
    }

    @Test
    public void wrongPasswordIsRefusedRightOneOpensTheMainPage() throws Exception {
        // The device is logged out of Qobuz first, so the wrong password is tried with no account
        // signed in.
        WAApplication.instance.getCurrentDlnaHelper().logoutSourceAccount("Qobuz", null);
        open(new FragQobuzLogin());
        signIn("nope");
        // The latest toast text is null until a toast appears, and calling equals on the literal
        // handles that.
        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        signIn("demo");
        waitFor(() -> PlaybackSettingsManager.getInstance().getUserInfo() != null);
        waitShows("\"Qobuz\"");
        assertEquals("demo@omnia.test", PlaybackSettingsManager.getInstance().getUserInfo().username);
    }

    @Test
    public void albumTrackPlaysTheAlbumOnTheDevice() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitFor(() -> PlaybackSettingsManager.getInstance().getUserInfo() != null);
        open(album());
        waitShows("Quiet Streets");
        // Clicking the track queues the album under its title, and the device must report 2 as its
        // current index.
        console.step("click Quiet Streets");
        waitFor(() -> "Blue Hours".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());
    }

    @Test
    public void alarmScreenSavesThePickedTrackAndCloses() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitFor(() -> PlaybackSettingsManager.getInstance().getUserInfo() != null);
        // streamAll is set to 1 << 27 before the alarm screen opens, whereas the old-firmware test
        // sets 0 and gets the upgrade toast instead.
        WAApplication.instance.currentDevice.devStatus.streamAll = 1 << 27;
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AlarmMusicSelectActivity.class)
                .putExtra("MusicSourceType", "Qobuz"));
        waitShows("\"Qobuz\"");
        // Added through the four-argument addFragment, not the five-argument form that open uses.
        FragmentNavigator.addFragment((AlarmMusicSelectActivity) console.top(), R.id.vfrag, album(), true);
        waitShows("Quiet Streets");
        console.step("click Quiet Streets");
        // The click stores an alarm item named after the album, Blue Hours, whose search URL
        // carries album_id=qob-al1, and the alarm screen must have closed.
        AlarmContextItem alarm = AlbumInfoManager.getInstance().getAlarmItem();
        assertEquals("Qobuz", alarm.getSource());
        assertEquals("Blue Hours", alarm.getName());
        assertTrue(alarm.getSearchUrl(), alarm.getSearchUrl().contains("album_id=qob-al1"));
        // Passes when no activity is on top or when the top one is no longer the alarm screen.
        assertTrue(console.top() == null || !(console.top() instanceof AlarmMusicSelectActivity));
    }

    @Test
    public void alarmOnOldFirmwareShowsTheUpgradeToast() throws Exception {
        WAApplication.instance.currentDevice.devStatus.streamAll = 0;
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AlarmMusicSelectActivity.class)
                .putExtra("MusicSourceType", "Qobuz"));
        // There is no wait here, so the toast must already have been shown during the launch;
        // String.valueOf covers the case where no toast appeared.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Please upgrade your firmware"));
        console.step("back");
    }

    @Test
    public void deviceLogoutShowsTheDialogAndGoesBackToSignIn() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitShows("Blue Hours");
        // A Type_Login_Status message with an empty DataItem, posted through
        // QobuzObervableInstaller, is what brings up the logged-out dialog.
        MessageItem logout = new MessageItem(MessageType.Type_Login_Status);
        logout.setMessage(new DataItem());
        QobuzObervableInstaller.me().notifyQobuzStatus(logout);
        waitShows("Qobuz account has logged out");
        console.step("click I got it");
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        // After the dialog is dismissed, the fragment in vfrag must become FragQobuzLogin again.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragQobuzLogin);
    }

    @Test
    public void trackOptionsAddTheTrackToFavourites() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitFor(() -> PlaybackSettingsManager.getInstance().getUserInfo() != null);
        FragNewReleaseDetail page = album();
        open(page);
        waitShows("Late Evening");
        ListView list = page.getView().findViewById(R.id.vlist);
        // The long press is sent straight to the list's listener with position 3 and the fourth
        // child; the toast and the favourites check below expect that row to be Late Evening.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 0);
        waitShows("Add to Favorites");
        console.step("click Add to Favorites");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Late Evening added to favorites"));
        // The favourites are read back from the account. The one-slot array holds either the list
        // or the error, and an error makes the cast below throw.
        Object[] favourites = new Object[1];
        QobuzRequestAction.getFavorites("tracks", new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                favourites[0] = items;
            }

            @Override
            public void onFailure(Throwable error, int code) {
                favourites[0] = error;
            }
        });
        waitFor(() -> favourites[0] != null);
        assertEquals("Late Evening", ((List<QobuzBaseItem>) favourites[0]).get(0).title);
    }

    @Test
    public void seeAllArtistsLeadsToTheArtistsAlbumsAndItsTracks() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitFor(() -> PlaybackSettingsManager.getInstance().getUserInfo() != null);
        FragSeeAllArtists artists = new FragSeeAllArtists();
        artists.setKeyword("Nina");
        // The page loads once its slide-in animation has finished, as when the search opens it.
        FragmentNavigator.addFragment((MusicContentPagersActivity) console.top(), R.id.vfrag, artists, true, true);
        ((MusicContentPagersActivity) console.top()).showContentPage(true);
        waitShows("Nina Moreau");
        console.step("click Nina Moreau");
        waitShows("Blue Hours");
        console.step("click Blue Hours");
        waitShows("Quiet Streets");
    }

    @Test
    public void streamingQualityOffersHiResOnlyWithTheEntitlement() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitFor(() -> PlaybackSettingsManager.getInstance().getUserInfo() != null);
        open(new FragStreaming());
        waitShows("CD - 16 bits / 44,1 kHz");
        console.step("click CD - 16 bits / 44,1 kHz");
        assertEquals(2, PlaybackSettingsManager.getInstance().getStreamingQuality());
        console.step("click HiRes - 24 bits / up to 192 kHz");
        assertEquals("no HiRes without the entitlement", 2, PlaybackSettingsManager.getInstance().getStreamingQuality());
    }

    /** The items a request answers (its error's message when it fails). */
    private static List<QobuzBaseItem> items(Consumer<QobuzRequestAction.RequestCallback> request) throws Exception {
        // On failure the error's message is stored, so a failed request still ends the wait and
        // then fails at the cast to List; a failure whose message is null leaves the slot empty
        // and ends in a timed-out wait.
        Object[] out = new Object[1];
        request.accept(new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                out[0] = list;
            }

            @Override
            public void onFailure(Throwable error, int code) {
                out[0] = error.getMessage();
            }
        });
        waitFor(() -> out[0] != null);
        return (List<QobuzBaseItem>) out[0];
    }

    /**
     * Waits for Blue Hours, which the signed-in main page lists, rather than for the user info.
     */
    private void signInToMainPage() throws Exception {
        open(new FragQobuzLogin());
        signIn("demo");
        waitShows("Blue Hours");
    }

    @Test
    public void favouritesTabsAndPurchasesShowTheUsersItems() throws Exception {
        signInToMainPage();
        // The track is added to the favourites through the request layer before the page is
        // opened; items is used only to wait for the answer.
        items(cb -> QobuzRequestAction.addFavorite("track_ids", "52207012", cb));
        console.step("click Favorites");
        // radio_two selects the second tab on each page, where rows read as "title - artist".
        console.step("click radio_two");
        waitShows("\"Quiet Streets - Nina Moreau\"");
        console.step("back");
        console.step("click Purchases");
        console.step("click radio_two");
        waitShows("\"Late Evening - Nina Moreau\"");
    }

    @Test
    public void libraryHandsOutTheFavouritesOfOneType() throws Exception {
        signInToMainPage();
        items(cb -> QobuzRequestAction.addFavorite("album_ids", "qob-al2", cb));
        LPPlayMusicList[] out = new LPPlayMusicList[1];
        // Asks QobuzLibrary for the album favourites as an LPPlayMusicList. onFailure leaves
        // out[0] null, so a failed load ends in a timed-out wait.
        QobuzLibrary.Companion.getInstance().loadFavorites(QobuzPlayItem.TYPE_ALBUM, new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                out[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        waitFor(() -> out[0] != null);
        assertEquals("Northern Tide", out[0].getList().get(0).getAlbumName());
    }

    @Test
    public void myPlaylistsEditRemovesTheFirstPlaylist() throws Exception {
        signInToMainPage();
        // The playlists are counted through reloadUserPlaylists before the edit. Afterwards the
        // count is polled until it is one less, and a request that throws inside the wait counts
        // as not yet.
        int before = items(cb -> QobuzRequestAction.reloadUserPlaylists(false, cb)).size();
        open(new com.galsaza.view.pagesmsccontent.qobuz.options.playlist.FragOptionsPlaylist());
        waitShows("Morning Mix");
        console.step("click vmore");
        console.step("click vdel_status");
        console.step("click vdelete");
        console.step("click two_button_confirm");
        waitFor(() -> {
            try {
                return items(cb -> QobuzRequestAction.reloadUserPlaylists(false, cb)).size() == before - 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void trackPopupCreatesAPublicPlaylistWithTheTrack() throws Exception {
        signInToMainPage();
        // A one-track list is built by hand and handed to QobuzMorePopup together with the
        // fragment in vfrag, so the popup opens without any track page.
        QobuzPlayItem track = new QobuzPlayItem();
        track.setTrackId("52207015");
        track.setTrackName("Pulse");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setList(Arrays.<LPPlayItem>asList(track));
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        QobuzMorePopup.show(list, activity.getSupportFragmentManager().findFragmentById(R.id.vfrag), R.id.vfrag);
        console.step("click Add to Playlists");
        console.step("click vmore");
        console.step("type edit_dialog_input Road Songs");
        console.step("click edit_dialog_confirm");
        console.step("click Public");
        // The toast naming Road Songs is the sign that the track was added to the new public
        // playlist.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("added to Road Songs"));
        String[] created = new String[1];
        // The new playlist's id is found by its title among the user's playlists; if none matches,
        // created[0] stays null and the track request is sent with a null id.
        for (QobuzBaseItem p : items(cb -> QobuzRequestAction.reloadUserPlaylists(false, cb))) if ("Road Songs".equals(p.title)) created[0] = p.id;
        assertEquals("52207015", items(cb -> QobuzRequestAction.getPlaylistTracks(created[0], cb)).get(0).id);
    }

    @Test
    public void albumPageOpensItsDescriptionAndSimilarAlbums() throws Exception {
        signInToMainPage();
        console.step("click Blue Hours");
        console.step("click Album description");
        // Each page is recognised by a label together with its view id in the screen text: the
        // genre in vlabel6, a similar album's vitem_title, and the artist page's vtitle.
        waitShows("\"Jazz\" #vlabel6");
        console.step("back");
        console.step("click Similar albums");
        waitShows("#vitem_title");
        console.step("back");
        console.step("click Similar artists");
        waitShows("\"Nina Moreau\" #vitem_title");
        console.step("click Nina Moreau");
        waitShows("\"Nina Moreau\" #vtitle");
    }

    @Test
    public void playScreenMoreMenuAddsThePlayingTrackToFavouritesAndOpensItsArtist() throws Exception {
        signInToMainPage();
        console.step("click Blue Hours");
        waitShows("Quiet Streets");
        console.step("click Quiet Streets");
        // The mini player shows the playing title; clicking it opens the play screen, whose more
        // menu is used twice.
        waitShows("\"Quiet Streets\" #vplay_title");
        console.step("click vplay_title");
        console.step("click vplay_control_more");
        console.step("click Add to Favorites");
        waitFor(() -> "Added to Favorites".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite is checked by track id 52207012, the same id the favourites test adds and
        // then sees as Quiet Streets.
        assertTrue(items(cb -> QobuzRequestAction.getFavorites("tracks", cb)).stream().anyMatch(t -> "52207012".equals(t.id)));
        console.step("click vplay_control_more");
        console.step("click Go to artist");
        waitShows("\"Nina Moreau\" #vtitle");
    }

    @Test
    public void alarmEntryOfTheSettingsOpensTheSourcesPageAsAlarmScreen() throws Exception {
        signInToMainPage();
        // streamAll gets the same 1 << 27 as in the other alarm test that reaches the alarm
        // screen.
        WAApplication.instance.currentDevice.devStatus.streamAll = 1 << 27;
        console.launch(new Intent(RuntimeEnvironment.getApplication(), LocalSettingActivity.class));
        console.step("click Alarm music");
        console.step("click Qobuz");
        // Choosing Qobuz under Alarm music must launch AlarmMusicSelectActivity with
        // MusicSourceType set to Qobuz, the same extra the direct alarm tests pass.
        waitFor(() -> console.top() instanceof AlarmMusicSelectActivity);
        assertEquals("Qobuz", console.top().getIntent().getStringExtra("MusicSourceType"));
        waitShows("Favorites");
        console.step("back");
        console.step("back");
    }
}
