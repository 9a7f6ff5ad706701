package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DeviceStandIn;

/** The launcher with the device stand-in: its side menu, an input-source switch, a service. */
@Ignore("FragMenuContentLT (the side menu) is not in the build yet: see build/not-yet-built.txt")
@RunWith(RobolectricTestRunner.class)
public class MusicContentPagersActivityTest {
    private static DeviceStandIn standIn;
    private ActivityController<MusicContentPagersActivity> controller;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        System.setProperty(WAApplication.DEVICE_ADDRESS_PROPERTY, standIn.address());
    }

    @AfterClass
    public static void stopDevice() {
        System.clearProperty(WAApplication.DEVICE_ADDRESS_PROPERTY);
        standIn.stop();
    }

    @Before
    public void startLauncher() {
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeLauncher() {
        controller.pause().stop().destroy();
    }

    @Test
    public void menuListsTheDevicesInputSourcesAndServices() throws Exception {
        List<String> types = menuTypes();
        for (String type : new String[]{"TiDal", "Qobuz", "Calm Radio", "SoundMachine",
                "PLM_CLOUD_PLAY", "plm_line-in", "plm_bluetooth", "plm_optical"}) {
            assertTrue(type + " in " + types, types.contains(type));
        }
    }

    @Test
    public void inputSourceClickSwitchesTheDeviceAndTheMenuShowsIt() throws Exception {
        click("plm_bluetooth");
        waitFor(() -> "bluetooth".equals(standIn.getState().mode));
        assertEquals(View.VISIBLE, checkMark("plm_bluetooth"));
        assertEquals(View.INVISIBLE, checkMark("PLM_CLOUD_PLAY"));
    }

    @Test
    public void serviceClickOpensItsLoginPageThenItsIndex() throws Exception {
        click("SoundMachine");
        waitFor(() -> "SoundMachine: Log in".equals(contentTitle()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vcontent_page).getVisibility());

        // Once the device is logged in to SoundMachine, the same row opens its index.
        activity.closeContentPage(true);
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        Object[] login = new Object[1];
        helper.loginWithCredentials("SoundMachine", "ann", "secret", "", new MapResultCallback() {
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
        waitFor(() -> "SoundMachine".equals(contentTitle()));
    }

    private ListView menuList() {
        return activity.findViewById(R.id.vlist);
    }

    private List<String> menuTypes() throws InterruptedException {
        waitFor(() -> menuList().getAdapter() != null && menuList().getAdapter().getCount() > 3);
        List<String> types = new ArrayList<>();
        for (MenuSlideItem item : ((MenuSlideAdapter) menuList().getAdapter()).getItems()) {
            types.add(item.type);
        }
        return types;
    }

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

    /** The title shown in the content area; null while it shows none. */
    private String contentTitle() {
        View content = activity.findViewById(R.id.vfrag);
        TextView title = content == null ? null : content.findViewById(R.id.vpage_title);
        return title == null ? null : title.getText().toString();
    }

    /** Runs the main looper (where the replies are delivered) until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
