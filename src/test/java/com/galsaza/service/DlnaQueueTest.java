/*
 * Tests DlnaHelper's queue calls against a DeviceStandIn started fresh for each test. The tests
 * cover creating a named queue, playing it from an index, browsing it back, queuing through
 * QueueUtils via the app's current device, a list whose tracks have no artist, and an index past
 * the end. startDevice registers a new DlnaHelper for the device's uuid in the shared
 * DlnaServiceProviderPool. stopDevice removes that helper before stopping the device. Callbacks
 * write a Map or a Throwable into one-element arrays, and each test polls these with waitFor.
 * DlnaStandIn.of exposes the device's UPnP state, so tests can assert the queue name and the
 * current index.
 */
package com.galsaza.service;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.MapResultCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DeviceStandIn;
import testsupport.Wait;
import standin.DlnaStandIn;

/** The play queue on the device stand-in, through the device's DLNA helper in the pool. */
@RunWith(RobolectricTestRunner.class)
public class DlnaQueueTest {
    /**
     * Started anew in each test's startDevice and stopped in stopDevice.
     */
    private DeviceStandIn standIn;
    /**
     * The helper registered under the device's uuid for this test.
     */
    private DlnaHelper helper;

    @Before
    public void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        DeviceItem device = new DeviceItem(standIn.address());
        device.uuid = standIn.getState().uuid;
        // Clears any helper left under this uuid before adding one built on this test's device.
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        helper = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid);
    }

    @After
    public void stopDevice() {
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
        standIn.stop();
    }

    @Test
    public void createsQueueOfThreePlaysSecondAndBrowsesItBack() throws Exception {
        Object[] played = new Object[1];
        // Index 2 of a three-track queue: the device's current index must then be 2 and the second
        // track "Two". The callback receives the result.
        helper.createQueueAndPlayWithCallback(queue("Road Trip", "One & Only", "Two", "Three"), "", "Road Trip", 2, callback(played));
        waitFor(() -> played[0] != null);
        // The callback stores a Map on success and a Throwable on failure. The instanceof check
        // tells which one arrived, and the message prints it.
        assertTrue(String.valueOf(played[0]), played[0] instanceof Map);
        assertEquals("Road Trip", DlnaStandIn.of(standIn).getCurrentQueueName());
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());

        SourceCurrentQueueItem item = Wait.browseCurrentQueue(helper);
        assertEquals("Road Trip", item.Name);
        assertEquals("Qobuz", item.Source);
        List<String> titles = new ArrayList<>();
        for (AlbumInfo track : item.tracksList) {
            titles.add(track.title);
        }
        assertEquals(List.of("One & Only", "Two", "Three"), titles);
        // queue() numbers its tracks from 1, so the second track's URL ends in 2.flac.
        assertEquals("http://tracks.example/2.flac", item.tracksList.get(1).playUri);
    }

    @Test
    public void queueUtilsQueuesThreeTracksPlaysTheSecondAndBrowsesThemBack() throws Exception {
        DeviceItem device = helper.getDevice();
        device.uuid = standIn.getState().uuid;
        // QueueUtils works on WAApplication's current device, so the test points that device at
        // this DeviceStandIn through the helper's device and the uuid.
        com.galsaza.app.WAApplication.instance.currentDevice = device;
        SourceItemBase source = new SourceItemBase();
        source.Name = "Road Trip";
        source.Source = "Tidal";
        List<AlbumInfo> tracks = new ArrayList<>();
        for (String title : new String[]{"One & Only", "Two", "Three"}) {
            AlbumInfo track = new AlbumInfo();
            track.title = title;
            track.artist = "Band";
            // The size is read before the add, so the tracks get 1.flac, 2.flac and 3.flac.
            track.playUri = "http://tracks.example/" + (tracks.size() + 1) + ".flac";
            tracks.add(track);
        }
        // The test expects index 1 here to make the device report current index 2, the second
        // track. In the first test, by contrast, 2 passed to createQueueAndPlayWithCallback is
        // reported as 2.
        QueueUtils.playAlbumList(source, tracks, 1);
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 2);
        assertEquals("Road Trip", DlnaStandIn.of(standIn).getCurrentQueueName());

        Object[] browsed = new Object[1];
        QueueUtils.browseCurrentQueue(new DlnaHelper.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem item) {
                browsed[0] = item;
            }

            @Override
            public void onFailure(Throwable error) {
                browsed[0] = error;
            }
        });
        waitFor(() -> browsed[0] != null);
        SourceCurrentQueueItem item = (SourceCurrentQueueItem) browsed[0];
        // The source comes from the SourceItemBase given to QueueUtils ("Tidal"), not from a fixed
        // value as in queue(), which writes "Qobuz".
        assertEquals("Tidal", item.Source);
        List<String> titles = new ArrayList<>();
        for (AlbumInfo track : item.tracksList) {
            titles.add(track.title);
        }
        assertEquals(List.of("One & Only", "Two", "Three"), titles);
        assertEquals("http://tracks.example/2.flac", item.tracksList.get(1).playUri);
    }

    @Test
    public void aListWhoseTrackHasNoArtistIsQueuedWhole() throws Exception {
        // The list is built as LPPlayMusicList, and PlayQueueXml.musicList turns it into queue
        // XML.
        LPPlayMusicList list = new LPPlayMusicList();
        LPAccount account = new LPAccount();
        account.setSource("Deezer");
        list.setAccount(account);
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle("Mix");
        list.setHeader(header);
        List<LPPlayItem> items = new ArrayList<>();
        for (String title : new String[]{"Intro", "Two"}) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackId("dz-" + (items.size() + 1));
            item.setTrackName(title);
            items.add(item); // no artist
        }
        list.setList(items);
        Object[] played = new Object[1];
        // Index 1 of the two tracks.
        helper.createQueueAndPlayWithCallback(PlayQueueXml.musicList(list), "", "Mix", 1, callback(played));
        waitFor(() -> played[0] != null);
        List<String> titles = new ArrayList<>();
        for (AlbumInfo track : Wait.browseCurrentQueue(helper).tracksList) {
            titles.add(track.title);
        }
        // Both tracks come back, so a track without an artist is not dropped from the queue.
        assertEquals(List.of("Intro", "Two"), titles);
    }

    @Test
    public void playingPastTheEndOfTheQueueFails() throws Exception {
        Object[] played = new Object[1];
        // Index 3 of a one-track queue. The device refuses it, and the callback must receive a
        // Throwable carrying the 402 code.
        helper.createQueueAndPlayWithCallback(queue("Short", "Only"), "", "Short", 3, callback(played));
        waitFor(() -> played[0] != null);
        assertTrue(String.valueOf(played[0]), played[0] instanceof Throwable);
        assertTrue(((Throwable) played[0]).getMessage(), ((Throwable) played[0]).getMessage().contains("PlayQueueWithIndex failed: 402"));
        // After the failed play, the device holds no current queue.
        assertEquals(null, DlnaStandIn.of(standIn).getCurrentQueueName());
    }

    /** A queue XML as the app's builders make it (see org.teleal.cling.c.a.a.z.PlayItemQueueXml). */
    private static String queue(String name, String... titles) {
        // Tracks are numbered from 1, giving the elements Track1, Track2 and so on.
        StringBuilder tracks = new StringBuilder();
        for (int i = 1; i <= titles.length; i++) {
            // The title is escaped once for the DIDL-Lite document, so "One & Only" becomes "One
            // &amp; Only".
            String didl = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                    + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                    + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item>"
                    + "<dc:title>" + titles[i - 1].replace("&", "&amp;") + "</dc:title>"
                    + "<upnp:artist>Band</upnp:artist><res>http://tracks.example/" + i + ".flac</res></item></DIDL-Lite>";
            // The DIDL-Lite text is escaped again to sit as text inside Metadata. The & is
            // replaced first, so "&amp;" becomes "&amp;amp;", while the &lt; and &gt; made next
            // are not escaped a second time.
            tracks.append("<Track").append(i).append("><Source>Qobuz</Source><URL>http://tracks.example/").append(i)
                    .append(".flac</URL><Metadata>").append(didl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</Metadata></Track").append(i).append('>');
        }
        // TrackNumber is the number of titles, matching the Track elements built above.
        return "<?xml version=\"1.0\" ?><PlayList><ListName>" + name + "</ListName><ListInfo><Radio>0</Radio>"
                + "<SourceName>Qobuz</SourceName><TrackNumber>" + titles.length + "</TrackNumber><SearchUrl></SearchUrl>"
                + "<Quality>2</Quality></ListInfo><Tracks>" + tracks + "</Tracks></PlayList>";
    }

    /**
     * The result lands in result[0]: a Map on success or the Throwable on failure. Tests wait
     * until it is no longer null.
     */
    private static MapResultCallback callback(Object[] result) {
        return new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                result[0] = map;
            }

            @Override
            public void onFailure(Throwable error) {
                result[0] = error;
            }
        };
    }

    /** Runs the main looper (where the results are delivered) until the condition holds. */
}
