/*
 * Covers SoundMachine without the console driver: a device sign-in with an encrypted password, the
 * station index shown in a RootFragment on a plain host activity, and the favourites library
 * loaded with the device's token. openHost replaces AppConfig.navigator with a dynamic proxy that
 * records each list passed to openMusicList, so a tap on a station can be checked without opening
 * the play screen. deviceLogin drives the device's login and returns the result text, or null on
 * failure. page(), list() and name() reach into the index's child fragment for its list view.
 */
package com.zentalia.lpmssoundmachineui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.soundmachine.UserInfoStore;
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.soundmachine.SoundMachineLibrary;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.callback.MapResultCallback;
import com.j.k.f.LogUtil;
import com.musickit.core.AppNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem;
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import testsupport.StandInsTest;
import testsupport.Wait;

/** SoundMachine: the stations of the device's account, a station to the device, the favourites library. */
@RunWith(RobolectricTestRunner.class)
public class SoundMachinePagesTest extends StandInsTest {
    private AppCompatActivity activity;
    private final List<LPPlayMusicList> played = new ArrayList<>();

    @Before
    public void openHost() throws Exception {
        activity = Wait.openHost();
        // Every AppNavigator call returns null, and only openMusicList is recorded, with its
        // second argument taken as the list.
        AppConfig.navigator = (AppNavigator) Proxy.newProxyInstance(AppNavigator.class.getClassLoader(),
                new Class[]{AppNavigator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openMusicList")) {
                        played.add((LPPlayMusicList) args[1]);
                    }
                    return null;
                });
    }

    /** The device signs in to SoundMachine (the password encrypted for it); its answer. */
    private String deviceLogin(String password) throws Exception {
        Object[] out = new Object[1];
        // The password is encrypted with this device's uuid before it is sent.
        String uuid = WAApplication.instance.currentDevice.devStatus.uuid;
        WAApplication.instance.getCurrentDlnaHelper().loginWithCredentials("SoundMachine", "demo@omnia.test",
                LogUtil.encrypt(uuid, password, AppConfig.context), "", new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        // Success stores the Result entry as text, and failure stores the
                        // Throwable, so the wait below ends either way.
                        out[0] = String.valueOf(map.get("Result"));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        out[0] = error;
                    }
                });
        waitFor(() -> out[0] != null);
        // A failure becomes null, which is how the wrong password shows up.
        return out[0] instanceof String ? (String) out[0] : null;
    }

    @Test
    public void theIndexListsTheStationsOfTheDevicesAccountAndAStationGoesToTheDevice() throws Exception {
        // The wrong password gives null; the right one gives an answer that contains an access
        // token.
        assertNull(deviceLogin("wrong"));
        assertTrue(deviceLogin("demo").contains("access_token"));
        RootFragment root = new RootFragment();
        FragSoundMachineIndex.show(activity, root, R.id.vfrag);
        // page(root) is null until root is added, so the wait never reaches list() early; 2 is the
        // expected number of stations.
        waitFor(() -> page(root) != null && list(root).getAdapter().getCount() == 2);
        ListView list = list(root);
        assertEquals("SoundMachine Jazz", name(list, 0));
        // Row 1 is the second station, and one list should reach the navigator, tagged
        // SoundMachine and holding SoundMachinePlayItem entries.
        list.performItemClick(null, 1, 1);
        assertEquals(1, played.size());
        assertEquals("SoundMachine", played.get(0).getHeader().getMediaSource());
        assertTrue(played.get(0).getList().get(0) instanceof SoundMachinePlayItem);
    }

    @Test
    public void theFavouritesComeWithTheDevicesToken() throws Exception {
        LPPlayMusicList[] out = new LPPlayMusicList[1];
        Exception[] failed = new Exception[1];
        LibraryCallback callback = new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                out[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
                failed[0] = e;
            }
        };
        // Type 1 fails during the call with "error type", so the failure is read right away
        // without a wait.
        SoundMachineLibrary.Companion.getInstance().loadFavorites(1, callback);
        assertEquals("error type", failed[0].getMessage());

        failed[0] = null;
        // With no stored user, type 4 also fails, and failed[0] is already set when it is checked.
        UserInfoStore.clear();
        SoundMachineLibrary.Companion.getInstance().loadFavorites(4, callback);
        assertTrue(failed[0] != null);

        // Saving the device's login answer under its uuid gives the library a token, and type 4
        // then loads two favourites asynchronously.
        UserInfoStore.save(com.j.k.f.JsonUtils.fromJson(deviceLogin("demo"), SoundMachineUserInfo.class),
                WAApplication.instance.currentDevice.devStatus.uuid);
        SoundMachineLibrary.Companion.getInstance().loadFavorites(4, callback);
        waitFor(() -> out[0] != null);
        assertEquals(2, out[0].getList().size());
        assertEquals("SoundMachine", out[0].getAccount().getSource());
    }

    private static Fragment page(RootFragment root) {
        // Returns null until root is added, because getChildFragmentManager throws on a fragment
        // that is not attached.
        return root.isAdded() ? root.getChildFragmentManager().findFragmentById(com.zentalia.lpmsrecyclerview.ViewIds.fragmentContainer) : null;
    }

    private static ListView list(RootFragment root) {
        // Assumes page(root) is non-null; callers wait for that first.
        return page(root).getView().findViewById(R.id.sm_list);
    }

    private static String name(ListView list, int i) {
        // Each item is a SoundMachinePlayItem, and the row's name is its track name.
        return ((SoundMachinePlayItem) list.getAdapter().getItem(i)).getTrackName();
    }
}
