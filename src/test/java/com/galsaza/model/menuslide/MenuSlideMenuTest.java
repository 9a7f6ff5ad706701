/*
 * Tests that MenuSlideManager builds the side menu from the current device's status and that
 * MenuSlideAdapter marks the row of the device's play mode. The menu reaches the test as
 * MessageMenuObject messages sent to java.util.Observer listeners. Each test registers an
 * observer, calls loadMenu or notifyMenuChanged, and waitForMenu polls the collected messages
 * until one of the wanted type holds a menu. One DeviceStandIn is started once for the class and
 * shared by both tests. The second test changes the device's services, its stream bits and
 * AppConfig switches, then restores them in a finally block, so the shared device and config
 * return to their defaults.
 */
package com.galsaza.model.menuslide;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.galsaza.action.DeviceActions;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.omnia.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import config.AppConfig;
import standin.DeviceStandIn;
import testsupport.Wait;

/** The side menu built from the stand-in device's status, drawn by MenuSlideAdapter. */
@RunWith(RobolectricTestRunner.class)
public class MenuSlideMenuTest {
    /**
     * Static because startDevice and stopDevice run once per class; any test that changes this
     * device must put it back before it ends.
     */
    private static DeviceStandIn standIn;

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(standIn);
    }

    @Test
    public void menuListsTheDevicesSourcesAndServicesAndMarksItsMode() throws Exception {
        DeviceItem device = WAApplication.instance.currentDevice;
        // The menu is built from the current device, so the test waits until the app has filled in
        // the device's uuid before it asks for the menu.
        waitFor(() -> !device.uuid.isEmpty());
        List<MessageMenuObject> messages = new ArrayList<>();
        // The observer collects every message MenuSlideManager sends, whatever its type;
        // waitForMenu picks out the one it needs.
        Observer observer = (o, data) -> messages.add((MessageMenuObject) data);
        // The observer is registered before loadMenu so that a reply cannot arrive before anyone
        // is listening.
        MenuSlideManager.getInstance().addObserver(observer);
        try {
            MenuSlideManager.getInstance().loadMenu();
            List<MenuSlideItem> items = waitForMenu(messages, MessageMenuType.TYPE_SUPPORT_MENU);
            List<String> types = new ArrayList<>();
            for (MenuSlideItem item : items) {
                types.add(item.type);
            }
            // The assertion message carries the whole list of types, so a failure shows what the
            // menu did hold.
            for (String type : new String[]{"Prime", "newTuneIn", "TiDal", "Qobuz", "Calm Radio", "SoundMachine",
                    "PLM_CLOUD_PLAY", "plm_line-in", "plm_bluetooth", "plm_optical", "plm_udisk"}) {
                assertTrue(type + " in " + types, types.contains(type));
            }

            Context context = RuntimeEnvironment.getApplication();
            MenuSlideAdapter adapter = new MenuSlideAdapter(context);
            adapter.setItems(items);
            ListView list = new ListView(context);
            // Row positions come from the first menu's types. After the rebuild the same positions
            // are used, so the rebuilt menu must keep the same row order.
            assertEquals(View.VISIBLE, checkMark(adapter, list, types.indexOf("PLM_CLOUD_PLAY")));
            assertEquals(View.INVISIBLE, checkMark(adapter, list, types.indexOf("plm_line-in")));

            // The device switches to line-in: the rebuilt menu marks it.
            DeviceActions.switchPlayMode(device, "line-in");
            // The test waits for the device to report the new mode so that notifyMenuChanged
            // rebuilds the menu from line-in and not from the old mode.
            waitFor(() -> "line-in".equals(standIn.getState().mode));
            // Old messages are cleared so that waitForMenu only accepts a TYPE_SUPPORT_PLM_CHANGED
            // menu sent after the switch.
            messages.clear();
            MenuSlideManager.getInstance().notifyMenuChanged();
            adapter.setItems(waitForMenu(messages, MessageMenuType.TYPE_SUPPORT_PLM_CHANGED));
            assertEquals(View.VISIBLE, checkMark(adapter, list, types.indexOf("plm_line-in")));
            assertEquals(View.INVISIBLE, checkMark(adapter, list, types.indexOf("PLM_CLOUD_PLAY")));
        } finally {
            // The manager is a singleton, so an observer left registered would keep adding
            // messages to this test's list during later tests.
            MenuSlideManager.getInstance().deleteObserver(observer);
        }
    }

    @Test
    public void rowsOfTheListedServicesTheStreamBitAndTheAppsSwitches() throws Exception {
        // Each of these rows must be missing with the device's default services and present after
        // the changes below.
        String[] rows = {"baiduvoice", "duerosskillsstore", "tencent tvs", "Aldi Life Muisk", "light_ctrl",
                "SourceControl", "HymShop", "HymMusic", "help", "about_us"};
        List<String> types = menuTypes();
        // QQPlayer runs the other way: it is listed by default and must be gone after the changes.
        assertTrue(types + "", types.contains("QQPlayer"));
        for (String type : rows) {
            assertFalse(type + " in " + types, types.contains(type));
        }
        standIn.setStreamServices("[{\"name\":\"DuerOS\",\"version\":\"1.0\"},{\"name\":\"TencentTVS\",\"version\":\"1.0\"},"
                + "{\"name\":\"AldiLife\",\"version\":\"1.0\"},{\"name\":\"LightControl\",\"version\":\"1.0\"},"
                + "{\"name\":\"SourceControl\",\"version\":\"1.0\"}]");
        standIn.setStreams("0x7ffffff6");
        AppConfig.switchOn("helpEnabled,aboutUsEnabled,hymEnabled");
        try {
            types = menuTypes();
            assertFalse(types + "", types.contains("QQPlayer"));
            for (String type : rows) {
                assertTrue(type + " in " + types, types.contains(type));
            }
        } finally {
            // The defaults come back from DeviceStandIn.SERVICES and from the streams of a freshly
            // built State, so the other test sees the device unchanged.
            standIn.setStreamServices(DeviceStandIn.SERVICES);
            standIn.setStreams(new DeviceStandIn.State().streams);
            // The chained assignment turns off all three switches that switchOn turned on.
            AppConfig.helpEnabled = AppConfig.aboutUsEnabled = AppConfig.hymEnabled = false;
        }
    }

    /** The row types of the menu loaded from the device's status. */
    private static List<String> menuTypes() throws Exception {
        // Like the first test, this waits for the current device's uuid before loading the menu.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        List<MessageMenuObject> messages = new ArrayList<>();
        Observer observer = (o, data) -> messages.add((MessageMenuObject) data);
        MenuSlideManager.getInstance().addObserver(observer);
        try {
            MenuSlideManager.getInstance().loadMenu();
            List<String> types = new ArrayList<>();
            for (MenuSlideItem item : waitForMenu(messages, MessageMenuType.TYPE_SUPPORT_MENU)) {
                types.add(item.type);
            }
            return types;
        } finally {
            MenuSlideManager.getInstance().deleteObserver(observer);
        }
    }

    private static int checkMark(MenuSlideAdapter adapter, ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row. The result is the
        // visibility of the row's R.id.vswitchmode view.
        return adapter.getView(position, null, list).findViewById(R.id.vswitchmode).getVisibility();
    }

    @SuppressWarnings("unchecked")
    private static List<MenuSlideItem> waitForMenu(List<MessageMenuObject> messages, MessageMenuType type)
            throws InterruptedException {
        // A one-element array lets the lambda store the menu it finds, because a lambda cannot
        // assign a local variable.
        Object[] menu = new Object[1];
        waitFor(() -> {
            // The loop never breaks, so when several messages match the type, the last one wins.
            // For example, with two TYPE_SUPPORT_MENU messages, the later menu is returned.
            for (MessageMenuObject message : messages) {
                if (message.getType() == type) {
                    menu[0] = message.getMessage();
                }
            }
            return menu[0] != null;
        });
        // The cast only assumes the payload is a list of MenuSlideItem; a payload of another type
        // fails later, when its items are read.
        return (List<MenuSlideItem>) menu[0];
    }

    /** Runs the main looper (where the replies are delivered) until the condition holds. */
}
