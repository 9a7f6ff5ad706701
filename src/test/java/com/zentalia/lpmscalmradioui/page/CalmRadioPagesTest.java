/*
 * Robolectric tests that drive the Calm Radio pages. The tests cover the login form, the category
 * and channel list, the quality page and the play-screen more menu. Before each test a host
 * activity opens and CalmRadioManager is initialised. Each test then builds a RootFragment, opens
 * a page into R.id.vfrag and reads whichever page is current in the root's child container through
 * page(). Results are checked against CalmRadioAccountManager, the app's shared preferences and
 * the device queue read through DlnaStandIn. The services and standIn fields used here are
 * inherited from StandInsTest.
 */
package com.zentalia.lpmscalmradioui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.core.callback.LoginCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.callback.MapResultCallback;
import com.j.k.f.LogUtil;
import com.j.m.CalmRadioAccountManager;
import com.j.m.CalmRadioManager;
import com.musickit.core.AppNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreQueue;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.view.pagesmsccenter.playmore.CalmRadioPlayMoreManager;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreBase;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreCallback;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManager;

import config.AppConfig;
import testsupport.StandInsTest;
import testsupport.Wait;
import standin.DlnaStandIn;

/** Calm Radio: sign-in through the device (licence refused: a free user), remember password, channels, quality. */
@RunWith(RobolectricTestRunner.class)
public class CalmRadioPagesTest extends StandInsTest {
    /**
     * Host activity, reopened before every test by openHost.
     */
    private AppCompatActivity activity;

    @Before
    public void openHost() throws Exception {
        activity = Wait.openHost();
        // Initialised with the application context before any page is opened, so every test starts
        // from a set-up manager.
        CalmRadioManager.getInstance().init(activity.getApplicationContext());
        // the app's navigator (MusicActionManager, set by WAApplication) takes the logins and plays
        assertTrue(AppConfig.navigator != null);
    }

    /**
     * Opens the login page under root, waits until it is the current child page and returns it, so
     * callers can reach its views at once.
     */
    private Fragment openLogin(RootFragment root) throws Exception {
        FragCalmRadioLogin.openLogin(activity, root, R.id.vfrag);
        waitFor(() -> page(root) instanceof FragCalmRadioLogin);
        return page(root);
    }

    /**
     * Gives null while root is not yet added, so a waitFor condition checked before the
     * transaction commits evaluates to false instead of throwing.
     */
    private static Fragment page(RootFragment root) {
        return root.isAdded() ? root.getChildFragmentManager().findFragmentById(com.zentalia.lpmsrecyclerview.ViewIds.fragmentContainer) : null;
    }

    /**
     * Fills both fields and clicks login without waiting; callers wait on the page change or the
     * toast that follows.
     */
    private static void signIn(Fragment login, String user, String password) {
        ((EditText) login.getView().findViewById(R.id.username)).setText(user);
        ((EditText) login.getView().findViewById(R.id.password)).setText(password);
        login.getView().findViewById(R.id.login).performClick();
    }

    @Test
    public void signInThroughTheDeviceRemembersThePasswordAndTheRefusedLicenceLeavesAFreeUser() throws Exception {
        RootFragment root = new RootFragment();
        Fragment login = openLogin(root);
        // Remember is switched on before signing in, so the account, including the password, is
        // saved.
        login.getView().findViewById(R.id.remember).performClick();
        signIn(login, "demo@omnia.test", "demo");
        // Reaching the index page is the sign-in's success signal; the account checks below rely
        // on it having finished.
        waitFor(() -> page(root) instanceof FragCalmRadioIndex);

        // the licence server was asked (and refused): the account is a free one, held to 128 kbit/s
        assertTrue(services.requests().stream().anyMatch(r -> r.host.equals("license.calmradio.com")));
        CalmRadioUserInfo info = CalmRadioAccountManager.getUserInfo();
        assertNotNull(info);
        assertTrue(info.isFree());
        assertEquals(1, CalmRadioManager.getInstance().getQuality());
        assertFalse(info.getAccessToken().startsWith("token-CalmRadio"));

        // the password is kept encrypted and given back decrypted
        String stored = activity.getSharedPreferences("Calm_Radio_Data", Context.MODE_PRIVATE).getString("calm_radio_account", "");
        // The raw stored text doubles as the failure message, so a failure shows what was saved.
        assertFalse(stored, stored.contains("\"demo\""));
        assertEquals("demo", CalmRadioAccountManager.getAccount().getUserPassword());
        // A fresh root reopens login; the remembered fields may fill in after the page shows,
        // hence the wait on the password before the username is read.
        Fragment again = openLogin(new RootFragment());
        waitFor(() -> "demo".equals(((EditText) again.getView().findViewById(R.id.password)).getText().toString()));
        assertEquals("demo@omnia.test", ((EditText) again.getView().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheDevice() throws Exception {
        // Clears any user info another test left behind; without this the assertNull below could
        // see an earlier sign-in.
        CalmRadioAccountManager.clearUserInfo();
        RootFragment root = new RootFragment();
        Fragment login = openLogin(root);
        signIn(login, "demo@omnia.test", "wrong");
        // A refused login is seen only through the toast text, while the login page stays current.
        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CalmRadioAccountManager.getUserInfo());
        assertTrue(page(root) instanceof FragCalmRadioLogin);
    }

    @Test
    public void theIndexListsCategoriesAndAChannelGoesToTheDevice() throws Exception {
        RootFragment root = new RootFragment();
        // Opens the index directly, without going through login.
        FragCalmRadioIndex.show(activity, root, R.id.vfrag);
        // The adapter check needs the page first; the && keeps list(root) from being called while
        // page(root) is still null.
        waitFor(() -> page(root) instanceof FragCalmRadioIndex && list(root).getAdapter().getCount() > 0);
        // Clicking the category replaces the rows with its channels, whose exact order is asserted
        // below.
        clickRow(root, "Relax");
        waitFor(() -> rowNames(root).contains("Nature Sounds"));
        assertEquals(List.of("Sleep", "Solo Piano", "Nature Sounds"), rowNames(root));
        clickRow(root, "Sleep");
        // the device plays the channel, which it looks up with Calm Radio by its search URL
        waitFor(() -> "Sleep".equals(DlnaStandIn.of(standIn).getCurrentQueueName())
                && "PLAYING".equals(DlnaStandIn.of(standIn).getTransportState()));
        // The first queued track is the channel just sent.
        Map<String, String> track = DlnaStandIn.of(standIn).getCurrentTracks().get(0);
        assertEquals("wiimu_search://1", track.get("URL"));
        assertEquals("CalmRadio", track.get("Source"));
    }

    @Test
    public void theQualityPageGivesAFreeUserOnly128() throws Exception {
        RootFragment root = new RootFragment();
        FragCalmRadioIndex.show(activity, root, R.id.vfrag);
        waitFor(() -> page(root) instanceof FragCalmRadioIndex);
        // Settings, then the quality row, each step waiting for its page type before the next
        // click.
        page(root).getView().findViewById(R.id.cr_settings).performClick();
        waitFor(() -> page(root) instanceof FragCalmRadioSetting);
        page(root).getView().findViewById(R.id.quality_row).performClick();
        waitFor(() -> page(root) instanceof FragCalmRadioQuality);
        View quality = page(root).getView();
        // The quality page updates its rows after it opens, so the test waits for quality_64 to
        // turn disabled before the other checks.
        waitFor(() -> !quality.findViewById(R.id.quality_64).isEnabled());
        assertEquals(View.VISIBLE, quality.findViewById(R.id.lock_icon).getVisibility());
        assertFalse(quality.findViewById(R.id.quality_320).isEnabled());
        assertEquals(View.VISIBLE, quality.findViewById(R.id.quality_128).getVisibility());
    }

    @Test
    public void thePlayScreenMoreMenuOfAPlayingChannel() throws Exception {
        RootFragment root = new RootFragment();
        // Signs in first, then follows the same category-and-channel path as the index test.
        signIn(openLogin(root), "demo@omnia.test", "demo");
        waitFor(() -> page(root) instanceof FragCalmRadioIndex && list(root).getAdapter().getCount() > 0);
        clickRow(root, "Relax");
        waitFor(() -> rowNames(root).contains("Sleep"));
        clickRow(root, "Sleep");
        waitFor(() -> "Sleep".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        DeviceItem playing = WAApplication.instance.currentDevice;
        // One-element array so the anonymous callbacks can write to it; it holds the loaded queue
        // or the error, and either one ends the wait.
        Object[] out = new Object[1];
        PlayMoreQueueManager.getInstance().load(playing, new PlayMoreQueueManager.LoadCallback() {
            @Override
            public void onLoaded(PlayMoreQueue queue) {
                out[0] = queue;
            }

            @Override
            public void onFailure(Throwable error) {
                out[0] = error;
            }
        });
        waitFor(() -> out[0] != null);
        // The manager is chosen from the playing device, which now plays Calm Radio.
        PlayMoreBase manager = PlayMoreManager.getInstance().managerFor(playing);
        assertTrue(manager instanceof CalmRadioPlayMoreManager);
        assertFalse(playing.devInfoExt.getAlbumInfo().actualQuality.isEmpty());
        // Reset so the next wait is for checkLogin's own result and not the queue left from the
        // load.
        out[0] = null;
        manager.checkLogin(new PlayMoreCallback() {
            @Override
            public void onResult(boolean result) {
                out[0] = result;
            }

            @Override
            public void onFailed() {
                out[0] = false;
            }
        });
        waitFor(() -> out[0] != null);
        // onFailed stores false, so a failed check fails here instead of leaving the wait unmet.
        assertEquals(true, out[0]);
        // a signed-in user gets the queue; Calm Radio offers no preset here
        assertTrue(manager.getMenuFlags()[6] && manager.getMenuFlags()[8] && !manager.supportsPreset());
    }

    /**
     * Needs a page showing; callers check page(root) first.
     */
    private static ListView list(RootFragment root) {
        return page(root).getView().findViewById(R.id.cr_list);
    }

    /**
     * Collects the track names of LPPlayItem rows in adapter order; rows of any other type are
     * skipped.
     */
    private static List<String> rowNames(RootFragment root) {
        List<String> names = new ArrayList<>();
        ListView list = list(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof LPPlayItem) {
                names.add(((LPPlayItem) row).getTrackName());
            }
        }
        return names;
    }

    /**
     * Clicks the first LPPlayItem row whose track name matches, passing the position as both
     * position and id; when none matches, the error lists the names that were found.
     */
    private static void clickRow(RootFragment root, String name) {
        ListView list = list(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof LPPlayItem && name.equals(((LPPlayItem) row).getTrackName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames(root));
    }
}
