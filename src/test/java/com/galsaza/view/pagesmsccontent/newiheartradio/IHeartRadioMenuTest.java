package com.galsaza.view.pagesmsccontent.newiheartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.AfterClass;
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

/** The side menu's iHeartRadio row: the device's sign-in decides between the index and the user's page. */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioMenuTest {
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
    public void rowOpensTheIndexThenTheSignedInUsersPage() throws Exception {
        ActivityController<MusicContentPagersActivity> controller =
                Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        MusicContentPagersActivity activity = controller.get();

        click(activity, "IHeartRadio");
        waitFor(() -> "iHeartRadio".equals(pageTitle(activity)));

        activity.onBackPressed();
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        Object[] login = new Object[1];
        helper.loginWithCredentials("iHeartRadio", "ann", "secret", "", new MapResultCallback() {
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
        click(activity, "IHeartRadio");
        waitFor(() -> "iHeartRadio: My Stations".equals(pageTitle(activity)));
        String uuid = WAApplication.instance.currentDevice.uuid;
        assertEquals("ann", IHeartRadioUserManager.getInstance().getUserInfo(uuid).userName);
        controller.pause().stop().destroy();
    }

    private static void click(MusicContentPagersActivity activity, String type) throws InterruptedException {
        ListView list = activity.findViewById(R.id.vlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        List<String> types = new ArrayList<>();
        for (MenuSlideItem item : ((MenuSlideAdapter) list.getAdapter()).getItems()) {
            types.add(item.type);
        }
        int position = types.indexOf(type);
        assertTrue(type + " in " + types, position >= 0);
        list.getAdapter().getView(position, null, list).findViewById(R.id.vlayout).performClick();
    }

    private static String pageTitle(MusicContentPagersActivity activity) {
        View content = activity.findViewById(R.id.vfrag);
        TextView title = content == null ? null : content.findViewById(R.id.vpage_title);
        return title == null ? null : title.getText().toString();
    }
}
