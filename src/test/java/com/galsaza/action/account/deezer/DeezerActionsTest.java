/*
 * Plays a two-track Deezer list through DeezerActions.instance.play on a device from
 * DeviceStandIn. It then checks the queue name and the current index on the device, and the
 * metadata XML that buildQueueMetadata produces for one track. MusicServicesStandIn is started
 * once for the class. The device is started, registered in DlnaServiceProviderPool and made
 * WAApplication.instance.currentDevice before each test; stopDevice also sets DeezerUserManager's
 * current user back to null, so the user saved in the test does not carry over.
 */
package com.galsaza.action.account.deezer;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import standin.MusicServicesStandIn;

/** A Deezer list played through the navigator's Deezer actions lands in the device's queue (its page's tracks). */
@RunWith(RobolectricTestRunner.class)
public class DeezerActionsTest {
    private static MusicServicesStandIn services;
    private DeviceStandIn standIn;

    @BeforeClass
    public static void startServices() throws Exception {
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopServices() {
        services.stop();
    }

    @Before
    public void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        DeviceItem device = new DeviceItem(standIn.address());
        device.uuid = standIn.getState().uuid;
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        WAApplication.instance.currentDevice = device;
    }

    @After
    public void stopDevice() {
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
        standIn.stop();
        DeezerUserManager.getInstance().setCurrent(null);
    }

    @Test
    public void playsTheListOnTheDeviceFromThePickedTrack() throws Exception {
        DeezerUserInfoItem user = new DeezerUserInfoItem();
        user.msg = "Auto_Define";
        user.user_name = "demo@omnia.test";
        // The user is stored in DeezerUserManager before play is called; stopDevice resets the
        // current user afterwards.
        DeezerUserManager.getInstance().save(user);

        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle("Blue Hours");
        // The header carries only a title and a search URL; the tracks have ids and names but no
        // stream URLs.
        header.setSearchUrl("https://api.deezer.com/airable/album/album1");
        List<LPPlayItem> items = new ArrayList<>();
        for (String id : new String[]{"track1", "track2"}) {
            DeezerPlayItem item = new DeezerPlayItem();
            item.setTrackId(id);
            item.setTrackName("Track " + id);
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(items);
        // Index 1 picks "Track track2", which the device then reports as current index 2, counting
        // from 1.
        list.setIndex(1);

        // The first argument is null; the wait below checks that the queue still reaches the
        // device.
        DeezerActions.instance.play(null, list);
        waitFor(() -> "Blue Hours".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());

        // A queue built by hand with only Name and Source set is enough input for
        // buildQueueMetadata.
        SourceItemBase queue = new SourceItemBase();
        queue.Name = "Blue Hours";
        queue.Source = "Deezer";
        String xml = DeezerActions.instance.buildQueueMetadata(queue, items.get(0));
        // The XML must contain the track name, a wiimu_search URI built from the track id
        // "track1", and a SourceName taken from queue.Source.
        assertTrue(xml, xml.contains("Track track1") && xml.contains("wiimu_search://track1")
            && xml.contains("<SourceName>Deezer</SourceName>"));
    }
}
