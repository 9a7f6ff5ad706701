/*
 * Drives AppConfig.navigator, which the first test asserts is a MusicActionManager, against a
 * device started by DeviceStandIn, and reads back what the device did through DlnaStandIn and the
 * DlnaHelper's current-queue browse. Before each test, startDevice registers a new DlnaHelper for
 * the device's uuid in the DlnaServiceProviderPool singleton and points
 * WAApplication.instance.currentDevice at the device; stopDevice removes that helper and stops the
 * device. Lists come from musicList, and because the device changes state asynchronously, each
 * playback result is polled with waitFor rather than read once. The favourite test needs no
 * playback and only checks isFavorite around addFavorite and removeFavorite.
 */
package com.galsaza.action.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.musickit.core.AppNavigator;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import standin.DeviceStandIn;
import testsupport.Wait;
import standin.DlnaStandIn;

/** The navigator (AppConfig.navigator, MusicActionManager) playing on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicActionManagerTest {
    private DeviceStandIn standIn;
    private DlnaHelper helper;
    private AppNavigator navigator;
    private FragmentActivity activity;

    @Before
    public void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        DeviceItem device = new DeviceItem(standIn.address());
        device.uuid = standIn.getState().uuid;
        // The pool is a process-wide singleton, so removing first means the helper fetched on the
        // next lines is the one built here for this device's address, whatever an earlier test
        // left under the same uuid.
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        helper = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid);
        // The play/pause step later sets the local play status through this same global device, so
        // it must be assigned before any test runs.
        WAApplication.instance.currentDevice = device;
        navigator = AppConfig.navigator;
        // setup() takes the activity through create, start and resume, so openMusicList receives
        // an activity that is already running.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopDevice() {
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
        standIn.stop();
    }

    @Test
    public void listOpenedPlaysOnTheDeviceAndPlayPauseToggles() throws Exception {
        assertTrue(navigator instanceof MusicActionManager);
        // With this helper, the header title is "Jazz Stations", track ids are "Jazz Stations-1"
        // to "-3", and the tracks are in the order given.
        LPPlayMusicList list = musicList("vTuner", "Jazz Stations", "Jazz FM", "Blue Radio", "Night Air");
        // Index 1 is the second track, "Blue Radio"; the device reports a 1-based current index,
        // so 2 is expected below.
        list.setIndex(1);
        navigator.openMusicList(activity, list, "vTuner");
        DlnaStandIn dlna = DlnaStandIn.of(standIn);
        waitFor(() -> "PLAYING".equals(dlna.getTransportState()));
        // The queue name the device reports is the header title, not the source name passed to
        // openMusicList.
        assertEquals("Jazz Stations", dlna.getCurrentQueueName());
        assertEquals(2, dlna.getCurrentIndex());
        // The queue holds all three tracks in list order, not only the tracks from the chosen one
        // onward.
        assertEquals(List.of("Jazz FM", "Blue Radio", "Night Air"), titles(Wait.browseCurrentQueue(helper)));

        // a null list is play/pause
        WAApplication.instance.currentDevice.devInfoExt.setDlnaPlayStatusByLocal("PLAYING");
        // With the local status set to PLAYING, a null list acts as a toggle: this call pauses the
        // device and the next call resumes it.
        navigator.openMusicList(activity, null, null);
        waitFor(() -> "PAUSED_PLAYBACK".equals(dlna.getTransportState()));
        navigator.openMusicList(activity, null, null);
        waitFor(() -> "PLAYING".equals(dlna.getTransportState()));
    }

    @Test
    public void playNextPutsTheTrackAfterTheOnePlaying() throws Exception {
        navigator.openMusicList(activity, musicList("Rhapsody", "Road Trip", "One", "Two"), "Rhapsody");
        DlnaStandIn dlna = DlnaStandIn.of(standIn);
        waitFor(() -> "PLAYING".equals(dlna.getTransportState()));

        // A one-track list played with playNext lands right after the track that is playing, so
        // the queue "One, Two" becomes "One, Next Song, Two".
        navigator.playNext(activity, musicList("Rhapsody", "Singles", "Next Song"));
        waitFor(() -> {
            // browseCurrentQueue throws the checked InterruptedException, which the lambda cannot
            // throw, so the exception is wrapped in an unchecked one.
            try {
                return titles(Wait.browseCurrentQueue(helper)).equals(List.of("One", "Next Song", "Two"));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void amazonListPlaysTheChosenTrackWhenARowBeforeItIsNoTrack() throws Exception {
        // the list's first row is a section heading; the user chose its third row (index 2)
        AmazonPlayItem section = new AmazonPlayItem();
        section.setTrackName("Songs");
        List<LPPlayItem> rows = new ArrayList<>();
        rows.add(section);
        for (String name : new String[]{"Late Evening", "Quiet Streets"}) {
            AmazonPlayItem track = new AmazonPlayItem();
            track.setTrackName(name);
            // The ids come from the row count at the moment of adding: "chosen-1" for "Late
            // Evening" and "chosen-2" for "Quiet Streets".
            track.setTrackId("chosen-" + rows.size());
            track.setTrackUrl("http://stream.omnia.test/ama/chosen" + rows.size() + ".flac");
            // Only the two tracks are marked as play nodes; the heading row is left unmarked.
            track.setPlayNode(true);
            rows.add(track);
        }
        AmazonPlayHeader header = new AmazonPlayHeader();
        header.setHeadTitle("Chosen Songs");
        LPAccount account = new LPAccount();
        account.setSource("Prime");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        list.setList(rows);
        // Index 2 is "Quiet Streets"; the device is expected to report current index 2, the same
        // number as the list index, even though the first row is not a track.
        list.setIndex(2);
        navigator.openMusicList(activity, list, "Prime");
        DlnaStandIn dlna = DlnaStandIn.of(standIn);
        // For this list, the expected queue name joins the account source and the header title
        // with an underscore: "Prime" and "Chosen Songs" give "Prime_Chosen Songs".
        waitFor(() -> "Prime_Chosen Songs".equals(dlna.getCurrentQueueName()));
        assertEquals(2, dlna.getCurrentIndex());
    }

    @Test
    public void favouriteAddedIsInTheLocalDbUntilRemoved() {
        // Title and single track share the name "Jazz FM"; the first assertion expects that this
        // list is not yet a favourite.
        LPPlayMusicList list = musicList("vTuner", "Jazz FM", "Jazz FM");
        assertFalse(navigator.isFavorite(list));
        navigator.addFavorite(list);
        assertTrue(navigator.isFavorite(list));
        navigator.removeFavorite(list);
        assertFalse(navigator.isFavorite(list));
    }

    /**
     * Collects the AlbumInfo titles of the browsed queue in queue order, so a list comparison also
     * checks the position of each track.
     */
    private static List<String> titles(SourceCurrentQueueItem queue) {
        List<String> titles = new ArrayList<>();
        for (AlbumInfo track : queue.tracksList) {
            titles.add(track.title);
        }
        return titles;
    }

    private static LPPlayMusicList musicList(String source, String title, String... tracks) {
        LPAccount account = new LPAccount();
        account.setSource(source);
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(title);
        header.setHeadId(title);
        header.setHeadType(1);
        header.setMediaSource(source);
        List<LPPlayItem> items = new ArrayList<>();
        for (int i = 0; i < tracks.length; i++) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackId(title + "-" + (i + 1));
            item.setTrackName(tracks[i]);
            item.setTrackArtist("Harbour Band");
            item.setTrackUrl("http://stream.omnia.test/" + source + "/" + (i + 1) + ".mp3");
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(account);
        list.setHeader(header);
        list.setList(items);
        return list;
    }
}
