/*
 * Plays a two-track Qobuz album through QobuzActions.instance.play on a device from DeviceStandIn.
 * It then checks the queue name and the current index on the device, and the metadata XML that
 * buildQueueMetadata produces for one track. Both the device and MusicServicesStandIn are started
 * for each test in startDevice and stopped in stopDevice, where the helper is removed first, then
 * the services are stopped, and the device last.
 */
package com.galsaza.action.account.qobuz;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import standin.MusicServicesStandIn;

/** A Qobuz album played through the navigator's Qobuz actions: its tracks are in the device's queue. */
@RunWith(RobolectricTestRunner.class)
public class QobuzActionsTest {
    private DeviceStandIn standIn;
    private MusicServicesStandIn services;

    @Before
    public void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        services = MusicServicesStandIn.start();
        DeviceItem device = new DeviceItem(standIn.address());
        device.uuid = standIn.getState().uuid;
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        WAApplication.instance.currentDevice = device;
    }

    @After
    public void stopDevice() {
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
        services.stop();
        standIn.stop();
    }

    @Test
    public void playsTheAlbumOnTheDeviceFromThePickedTrack() throws Exception {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle("Blue Hours");
        // The album is identified only by the album_id in the header's search URL; the tracks
        // carry no stream URLs.
        header.setSearchUrl("https://www.qobuz.com/api.json/0.2/album/get?album_id=qob-al1");
        List<LPPlayItem> items = new ArrayList<>();
        for (String id : new String[]{"52207011", "52207012"}) {
            QobuzPlayItem item = new QobuzPlayItem();
            item.setTrackId(id);
            item.setTrackName("Track " + id);
            item.setAlbumName("Blue Hours");
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(items);
        // Index 1 picks track "52207012", which the device then reports as current index 2,
        // counting from 1.
        list.setIndex(1);

        // The first argument is null; the wait below checks that the queue still reaches the
        // device.
        QobuzActions.instance.play(null, list);
        waitFor(() -> "Blue Hours".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());

        SourceItemBase queue = new SourceItemBase();
        queue.Name = "Blue Hours";
        queue.Source = "Qobuz";
        String xml = QobuzActions.instance.buildQueueMetadata(queue, items.get(0));
        // The XML must hold the track name "Track 52207011" and a SourceName copied from
        // queue.Source.
        assertTrue(xml, xml.contains("Track 52207011") && xml.contains("<SourceName>Qobuz</SourceName>"));
    }
}
