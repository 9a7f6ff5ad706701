/*
 * Signs the device in to Qobuz through DlnaHelper, adds one album as a Qobuz favourite, and then
 * calls LPMSFavoriteManager.loadFavorites with 2. The returned list must hold exactly that album,
 * as a FavoriteMixItem whose account source is Qobuz. The sign-in result is stored in
 * PlaybackSettingsManager before addFavorite is called, since addFavorite takes no account or
 * device argument.
 */
package com.galsaza.action.lpmusiclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import com.galsaza.action.lpmusiclibrary.callback.FavoriteCallback;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.service.DlnaHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.StandInsTest;

/** The favourites mix's albums: a Qobuz album saved as a favourite is a row routed by "Qobuz". */
@RunWith(RobolectricTestRunner.class)
public class LPMSFavoriteManagerTest extends StandInsTest {

    @Test
    public void favouriteAlbumOfAServiceIsInTheMix() throws Exception {
        // Builds a DeviceItem for the device server, carrying its uuid, and starts a DlnaHelper
        // for it. The Qobuz login goes through that helper.
        DeviceItem item = new DeviceItem(standIn.address());
        item.uuid = standIn.getState().uuid;
        DlnaHelper helper = new DlnaHelper(item);
        helper.start();
        Object[] user = new Object[1];
        // The password is passed through WiimuNDK.encryptPwd before it is sent.
        QobuzRequestAction.login(helper, "Qobuz", "demo@omnia.test", new WiimuNDK().encryptPwd("demo"), "",
                new QobuzRequestAction.QobuzCallback() {
                    @Override
                    public void onSuccess(QobuzGetUserInfoItem userInfo) {
                        PlaybackSettingsManager.getInstance().setCurrentUserInfo(userInfo);
                        user[0] = userInfo;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        user[0] = error;
                    }
                });
        waitFor(() -> user[0] != null);
        // Passing the result as the message shows the error text when sign-in failed, not just a
        // type mismatch.
        assertTrue(String.valueOf(user[0]), user[0] instanceof QobuzGetUserInfoItem);
        Object[] added = new Object[1];
        // Adds qob-al1 under album_ids. Its result is only waited for, because the single album in
        // the mix below proves the add.
        QobuzRequestAction.addFavorite("album_ids", "qob-al1", new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                added[0] = true;
            }

            @Override
            public void onFailure(Throwable error, int code) {
                added[0] = error;
            }
        });
        waitFor(() -> added[0] != null);

        LPPlayMusicList[] albums = new LPPlayMusicList[1];
        LPMSFavoriteManager.loadFavorites(2, new FavoriteCallback() {
            @Override
            public void onResult(LPPlayMusicList playList) {
                albums[0] = playList;
            }

            @Override
            public void fail(Exception e) {
                // On failure an empty list is stored so the wait ends, and the assertions below
                // then report the problem.
                albums[0] = new LPPlayMusicList();
            }
        });
        waitFor(() -> albums[0] != null);
        assertNotNull(albums[0].getList());
        assertEquals(1, albums[0].getList().size());
        // Each row of the mix is a FavoriteMixItem. getServiceList().getAccount() gives the
        // service that the row is routed to.
        FavoriteMixItem row = (FavoriteMixItem) albums[0].getList().get(0);
        assertEquals("Blue Hours", row.getTrackName());
        assertEquals("Qobuz", row.getServiceList().getAccount().getSource());
    }
}
