/*
 * Runs QobuzRequestAction against a DeviceStandIn and a MusicServicesStandIn that are started once
 * for the class and shared by every test. Sign-in goes through the device via DlnaHelper, and the
 * resulting user info is set on PlaybackSettingsManager. The favourites, playlist and search calls
 * that follow take no device argument. call and items wrap a RequestCallback so that each request
 * blocks until its answer, copying the list on success and keeping the Throwable on failure.
 */
package com.galsaza.action.qobuz;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DeviceStandIn;
import standin.MusicServicesStandIn;

/** Qobuz's sign-in through the device, favourites, playlists and search against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QobuzRequestActionTest {
    /**
     * Both servers are shared across tests, so a sign-in, favourite or playlist left by one test
     * is visible to the next. That is why tests sign in themselves and remove what they add.
     */
    private static DeviceStandIn device;
    private static MusicServicesStandIn services;

    @BeforeClass
    public static void startStandIns() throws Exception {
        device = DeviceStandIn.start();
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopStandIns() {
        services.stop();
        device.stop();
    }

    /**
     * Each call returns a fresh DeviceItem and a started DlnaHelper, aimed at the shared device
     * server and carrying its uuid.
     */
    private DlnaHelper helper() {
        DeviceItem item = new DeviceItem(device.address());
        item.uuid = device.getState().uuid;
        DlnaHelper helper = new DlnaHelper(item);
        helper.start();
        return helper;
    }

    /**
     * Returns the QobuzGetUserInfoItem on success, after making it the current user, or the
     * Throwable on failure.
     */
    private Object login(DlnaHelper helper, String password) throws Exception {
        Object[] result = new Object[1];
        QobuzRequestAction.login(helper, "Qobuz", "demo@omnia.test", new WiimuNDK().encryptPwd(password), "",
                new QobuzRequestAction.QobuzCallback() {
                    @Override
                    public void onSuccess(QobuzGetUserInfoItem userInfo) {
                        PlaybackSettingsManager.getInstance().setCurrentUserInfo(userInfo);
                        result[0] = userInfo;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        result[0] = error;
                    }
                });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private void signIn() throws Exception {
        Object user = login(helper(), "demo");
        assertTrue(String.valueOf(user), user instanceof QobuzGetUserInfoItem);
    }

    /**
     * Asks the device for its Qobuz user info and returns the map's Result entry as text. On
     * failure it returns the Throwable's text.
     */
    private String deviceUser(DlnaHelper helper) throws Exception {
        Object[] info = new Object[1];
        helper.getUserInfo("Qobuz", false, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                info[0] = String.valueOf(map.get("Result"));
            }

            @Override
            public void onFailure(Throwable error) {
                info[0] = error;
            }
        });
        waitFor(() -> info[0] != null);
        return String.valueOf(info[0]);
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneLogsTheDeviceIn() throws Exception {
        DlnaHelper helper = helper();
        // Logging out first means the wrong-password attempt starts with no account, so the device
        // must then report "not login".
        helper.logoutSourceAccount("Qobuz", null);
        assertTrue(login(helper, "nope") instanceof Throwable);
        assertTrue(deviceUser(helper).contains("not login"));

        Object user = login(helper, "demo");
        assertTrue(String.valueOf(user), user instanceof QobuzGetUserInfoItem);
        assertFalse(((QobuzGetUserInfoItem) user).auth_token.isEmpty());
        // The demo account has no HiRes entitlement, so this flag must be false.
        assertFalse("no HiRes entitlement", ((QobuzGetUserInfoItem) user).credentialItem.parameters_hires_purchases_streaming);
        assertTrue(deviceUser(helper).contains("demo@omnia.test"));
        // After sign-in, getAccount must carry the signed-in user's id.
        assertEquals(((QobuzGetUserInfoItem) user).id, QobuzRequestAction.getAccount().getUserId());
    }

    @Test
    public void favouriteAddedShowsInFavouritesAndGoesAgain() throws Exception {
        signIn();
        // On success, call returns a new ArrayList, so instanceof List shows the add worked. Track
        // 52207012 must then be the only favourite track, titled Quiet Streets, from the album
        // Blue Hours.
        assertTrue(call(cb -> QobuzRequestAction.addFavorite("track_ids", "52207012", cb)) instanceof List);
        List<QobuzBaseItem> tracks = items(cb -> QobuzRequestAction.getFavorites("tracks", cb));
        assertEquals(1, tracks.size());
        assertEquals("Quiet Streets", tracks.get(0).title);
        assertEquals("Blue Hours", tracks.get(0).album);

        // Deleting the favourite must leave the track favourites empty again, so later runs start
        // from the same state.
        call(cb -> QobuzRequestAction.deleteFavorite("track_ids", "52207012", cb));
        assertTrue(items(cb -> QobuzRequestAction.getFavorites("tracks", cb)).isEmpty());
    }

    @Test
    public void playlistCreatedListsItsTracksAndEditingDeletesOwnUnfollowsOthers() throws Exception {
        signIn();
        // Creates Road with two tracks. The answer's first item is the new QobuzPlaylistItem, and
        // its id is used for the edits that follow.
        List<QobuzBaseItem> created = items(cb -> QobuzRequestAction.createPlaylistWithTracks("Road", "", 0, 0, "52207011,52207013", cb));
        QobuzPlaylistItem road = (QobuzPlaylistItem) created.get(0);
        assertEquals(2, road.tracks_count);
        call(cb -> QobuzRequestAction.addTracksToPlaylist(road.id, "52207012", cb));

        List<QobuzBaseItem> all = items(cb -> QobuzRequestAction.getUserPlaylists(false, cb));
        // With false, every playlist is listed, starting with Road (now 3 tracks) and then Morning
        // Mix. With true, only owned or collaborative ones are listed, which leaves Road alone.
        assertTrue(names(all), names(all).startsWith("Road (3), Morning Mix (3)"));
        assertEquals("only own or collaborative", "Road (3)", names(items(cb -> QobuzRequestAction.getUserPlaylists(true, cb))));

        // After unfollowing qob-pl1 and deleting Road, neither Road nor Morning Mix may still be
        // listed.
        call(cb -> QobuzRequestAction.unfollowPlaylist("qob-pl1", cb));
        call(cb -> QobuzRequestAction.deletePlaylist(road.id, cb));
        String left = names(items(cb -> QobuzRequestAction.getUserPlaylists(false, cb)));
        assertFalse(left, left.contains("Road") || left.contains("Morning Mix"));
    }

    @Test
    public void searchAlbumsPages() throws Exception {
        signIn();
        // searchAlbums is called with an empty query and the numbers 1 and 1. It answers with one
        // page as the first item, whose total counts all 3 matches and whose first album is
        // Northern Tide.
        SearchAlbumsData page = (SearchAlbumsData) items(cb -> QobuzRequestAction.searchAlbums("", 1, 1, cb)).get(0);
        assertEquals(3, page.total);
        assertEquals("Northern Tide", page.mAlbumItemsList.get(0).title);
        assertEquals("The Harbour Lights", page.mAlbumItemsList.get(0).artist_name);
    }

    /**
     * Formats playlists as name (tracks_count), separated by a comma and a space. For example,
     * Road with 3 tracks followed by Morning Mix with 3 gives "Road (3), Morning Mix (3)". Every
     * item must be a QobuzPlaylistItem, or the cast throws.
     */
    private static String names(List<QobuzBaseItem> playlists) {
        StringBuilder out = new StringBuilder();
        for (QobuzBaseItem item : playlists) {
            if (out.length() > 0) out.append(", ");
            out.append(((QobuzPlaylistItem) item).name).append(" (").append(((QobuzPlaylistItem) item).tracks_count).append(")");
        }
        return out.toString();
    }

    /**
     * Lets a test pass any QobuzRequestAction call as a lambda that receives the callback.
     */
    private interface Request {
        void send(QobuzRequestAction.RequestCallback callback);
    }

    @SuppressWarnings("unchecked")
    private static List<QobuzBaseItem> items(Request request) throws Exception {
        Object result = call(request);
        assertTrue(String.valueOf(result), result instanceof List);
        return (List<QobuzBaseItem>) result;
    }

    /**
     * Blocks until the callback fires. On failure the int code is dropped and only the Throwable
     * is kept.
     */
    private static Object call(Request request) throws Exception {
        Object[] result = new Object[1];
        request.send(new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                result[0] = new ArrayList<>(list);
            }

            @Override
            public void onFailure(Throwable error, int code) {
                result[0] = error;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

}
