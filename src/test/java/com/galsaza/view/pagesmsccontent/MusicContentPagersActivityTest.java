/*
 * Runs MusicContentPagersActivity against a DeviceStandIn that is started once for the class, and
 * checks its side menu. Every test builds a fresh activity and destroys it afterwards, but the
 * device is shared, so changes a test makes on it (input mode, service login) carry into later
 * tests. Helpers find a menu row by its MenuSlideItem type, inflate that row through the adapter,
 * and click or inspect it. The content helpers look inside the vfrag container.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DeviceStandIn;
import testsupport.Wait;

/** The launcher with the device stand-in: its side menu, an input-source switch, a service. */
@RunWith(RobolectricTestRunner.class)
public class MusicContentPagersActivityTest {
    /**
     * Static, so every test in the class talks to one device; it is started in startDevice and
     * stopped in stopDevice.
     */
    private static DeviceStandIn standIn;
    private ActivityController<MusicContentPagersActivity> controller;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(standIn);
    }

    @Before
    public void startLauncher() {
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeLauncher() {
        // Runs the lifecycle down to destroy so the next test starts from a new activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void menuListsTheDevicesInputSourcesAndServices() throws Exception {
        // menuTypes waits for the menu to be filled before reading the types.
        List<String> types = menuTypes();
        for (String type : new String[]{"TiDal", "Qobuz", "Calm Radio", "SoundMachine",
                "PLM_CLOUD_PLAY", "plm_line-in", "plm_bluetooth", "plm_optical"}) {
            assertTrue(type + " in " + types, types.contains(type));
        }
    }

    @Test
    public void inputSourceClickSwitchesTheDeviceAndTheMenuShowsIt() throws Exception {
        // The click goes through the row's vlayout; the device's resulting mode is then polled
        // from standIn's state.
        click("plm_bluetooth");
        waitFor(() -> "bluetooth".equals(standIn.getState().mode));
        // vswitchmode is the row's check mark: the chosen source shows it, and the previous source
        // hides it as INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, checkMark("plm_bluetooth"));
        assertEquals(View.INVISIBLE, checkMark("PLM_CLOUD_PLAY"));
    }

    @Test
    public void serviceClickOpensItsLoginPageThenItsIndex() throws Exception {
        click("SoundMachine");
        // The page counts as the login page while the content area holds a view with id login.
        waitFor(() -> "SoundMachine".equals(contentTitle()) && contentView(R.id.login) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vcontent_page).getVisibility());

        // Back leaves the page for the side menu; once the device is logged in to SoundMachine,
        // the same row opens its index.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vmenu_page).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vcontent_page).getVisibility());
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        Object[] login = new Object[1];
        // Logs the device itself in, with the password passed through LogUtil.encrypt using the
        // device's uuid. The callback stores either outcome, so the wait below ends even if the
        // login fails.
        helper.loginWithCredentials("SoundMachine", "demo@omnia.test", com.j.k.f.LogUtil.encrypt(
                WAApplication.instance.currentDevice.devStatus.uuid, "demo", config.AppConfig.context), "", new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                login[0] = map;
            }

            @Override
            public void onFailure(Throwable error) {
                login[0] = error;
            }
        });
        waitFor(() -> login[0] != null);
        click("SoundMachine");
        // The same row now opens a page titled SoundMachine that has no login view.
        waitFor(() -> "SoundMachine".equals(contentTitle()) && contentView(R.id.login) == null);
    }

    private ListView menuList() {
        return activity.findViewById(R.id.vlist);
    }

    private List<String> menuTypes() throws InterruptedException {
        // Waits until an adapter is set and holds more than three rows, so the types are read only
        // after the list has been filled.
        waitFor(() -> menuList().getAdapter() != null && menuList().getAdapter().getCount() > 3);
        List<String> types = new ArrayList<>();
        for (MenuSlideItem item : ((MenuSlideAdapter) menuList().getAdapter()).getItems()) {
            types.add(item.type);
        }
        return types;
    }

    /**
     * getView is called with no view to recycle, so each call builds a row from the adapter's
     * current data; the assertion names the type that is missing.
     */
    private View row(String type) throws InterruptedException {
        int position = menuTypes().indexOf(type);
        assertTrue(type, position >= 0);
        return menuList().getAdapter().getView(position, null, menuList());
    }

    private void click(String type) throws InterruptedException {
        row(type).findViewById(R.id.vlayout).performClick();
    }

    private int checkMark(String type) throws InterruptedException {
        return row(type).findViewById(R.id.vswitchmode).getVisibility();
    }

    /** A view of the page shown in the content area; null while it shows none. */
    private View contentView(int id) {
        // vfrag is absent while no page is shown, so both content helpers return null and waitFor
        // keeps polling.
        View content = activity.findViewById(R.id.vfrag);
        return content == null ? null : content.findViewById(id);
    }

    /** The title shown in the content area; null while it shows none. */
    private String contentTitle() {
        TextView title = (TextView) contentView(R.id.title);
        return title == null ? null : title.getText().toString();
    }
}
