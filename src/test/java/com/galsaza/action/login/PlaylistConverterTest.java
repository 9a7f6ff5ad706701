/*
 * Saves a Tidal playlist as JSON in a ContentBean and checks that PlaylistConverter reads it back
 * as the Tidal list type with its header and track intact. It then sets a current device whose
 * album info names a source and a song id. isCurrentlyPlaying must match on both of them.
 * getAccountBySource must return an account for the source it is asked for.
 */
package com.galsaza.action.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tidal.TidalLPPlayMusicList;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.j.k.f.JsonUtils;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Saved lists read back per source, and whether an item is the one the device plays. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistConverterTest {

    @Test
    public void savedTidalListIsReadBackAndThePlayingTrackIsRecognised() {
        LPPlayMusicList list = new LPPlayMusicList();
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle("Blue Hours");
        list.setHeader(header);
        List<LPPlayItem> items = new ArrayList<>();
        LPPlayItem item = new LPPlayItem();
        item.setTrackId("tid-tr1");
        item.setTrackName("Late Evening");
        items.add(item);
        list.setList(items);
        ContentBean bean = new ContentBean();
        bean.setSource("Tidal");
        // The bean carries only the source name and the serialised list. The instanceof check
        // below shows that the name "Tidal" selects TidalLPPlayMusicList.
        bean.setMusicItemData(JsonUtils.toJson(list));

        BaseLPPlayMusicList saved = PlaylistConverter.instance.parseMusicList(bean);
        assertTrue(saved instanceof TidalLPPlayMusicList);
        assertEquals("Blue Hours", saved.getHeader().getHeadTitle());
        assertEquals("Late Evening", saved.toLPPLayMusicList().getList().get(0).getTrackName());

        DeviceItem device = new DeviceItem("127.0.0.1:1");
        device.devInfoExt.albumInfo.realSource = "Tidal";
        device.devInfoExt.albumInfo.realSongId = "tid-tr1";
        // isCurrentlyPlaying reads the application's current device, so that device is set here
        // first. The same source with a different track id (tid-tr2) must not count as playing.
        WAApplication.instance.currentDevice = device;
        assertTrue(PlaylistConverter.instance.isCurrentlyPlaying("Tidal", "tid-tr1", null, 1));
        assertFalse(PlaylistConverter.instance.isCurrentlyPlaying("Tidal", "tid-tr2", null, 1));
        assertEquals("Rhapsody", PlaylistConverter.instance.getAccountBySource("Rhapsody").getSource());
    }
}
