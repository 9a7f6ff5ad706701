/*
 * Exercises TuneInActions against the device server standIn and the services server that
 * StandInsTest provides. The tests cover five flows: a saved token is pushed to the device, comes
 * back through its user info and is handed back on request; a web sign-in on the settings page
 * logs the device in; a confirmed logout empties the device's token; the last known location goes
 * with the user-info request; and a station from the home listing plays over UPnP. Each callback
 * writes into a one-element array that waitFor polls, which turns the asynchronous calls into
 * sequential steps.
 */
package com.galsaza.action.lpmstunein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.common.kit.callback.ResultCallback;
import com.core.callback.LoginCallback;
import com.galsaza.action.lpms.tunein.api.TuneInApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.omnia.R;
import com.tunein.auth.TuneInAuth;
import com.zentalia.lpmstuneinui.PageType;
import com.zentalia.baseui.RootFragment;
import com.tunein.callback.PlayMusicListCallback;
import com.tunein.net.TuneInUrls;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmstuneinui.utils.TuneInUtils;
import com.zentalia.tunein.TuneInManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** TuneIn and the device: the token and location sent to it, its user info, and a station played on it. */
@RunWith(RobolectricTestRunner.class)
public class TuneInActionsTest extends StandInsTest {

    /**
     * Runs before each test. The TuneIn calls use the device uuid as serial, so it waits until the
     * device status reports a non-empty uuid. Clearing the token cache keeps a token from one test
     * out of the next.
     */
    @Before
    public void waitForDevice() throws Exception {
        DeviceItem item = WAApplication.instance.currentDevice;
        waitFor(() -> item.devStatus != null && item.devStatus.uuid != null && !item.devStatus.uuid.isEmpty());
        TuneInManager.getInstance().setSerial(item.devStatus.uuid);
        TuneInAuth.clearTokenCache();
    }

    @Test
    public void signedInTokenGoesToTheDeviceAndComesBackAsItsUserInfo() throws Exception {
        DeviceItem item = WAApplication.instance.currentDevice;
        String token = services.signIn("tunein", "demo@omnia.test");
        // Stores the account together with a token issued by services.signIn, so that loginDevice
        // has something to send to the device.
        TuneInActions.INSTANCE.saveUserInfo(item.devStatus.uuid, "demo@omnia.test", token, "refresh-1", 3600);

        // loginCallback puts the result string into this box, or an Exception on error, and
        // waitFor ends once the box is non-null.
        Object[] login = new Object[1];
        TuneInActions.INSTANCE.loginDevice(loginCallback(login));
        waitFor(() -> login[0] != null);
        assertEquals("OK", login[0]);
        // The device keeps the token as username=<account>:token=..., so a prefix check is enough.
        // The message argument shows the actual value when the check does not hold.
        assertTrue(standIn.getState().tuneinToken, standIn.getState().tuneinToken.startsWith("username=demo@omnia.test:token="));

        // the device is logged in to TuneIn now: its user info brings the token back
        TuneInAuth.clearTokenCache();
        // The cache was cleared just before, so the access token asserted below can only have come
        // from the device's user info. An empty string is what fetchUserInfo reports on success.
        Object[] info = new Object[1];
        TuneInActions.INSTANCE.fetchUserInfo(item, authListener(info));
        waitFor(() -> info[0] != null);
        assertEquals("", info[0]);
        assertEquals(token, TuneInAuth.getAccessToken());

        // and the device hands the account over when asked for it
        TuneInAuth.clearTokenCache();
        // The same check for fetchTokenFromDevice: with the cache cleared again, the token must be
        // restored from the device's answer.
        Object[] fetched = new Object[1];
        TuneInActions.INSTANCE.fetchTokenFromDevice(loginCallback(fetched));
        waitFor(() -> fetched[0] != null);
        assertEquals("", fetched[0]);
        assertEquals(token, TuneInAuth.getAccessToken());
    }

    @Test
    public void webSignInOnTheSettingsPageLogsTheDeviceIn() throws Exception {
        // Hosts the TuneIn index page in SETTING mode inside a RootFragment on a FragmentActivity.
        // commitNow adds it synchronously, so waiting for the view starts from a committed
        // fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RootFragment root = new RootFragment();
        FragTuneInIndex page = new FragTuneInIndex();
        page.setPageType(PageType.SETTING);
        root.setBaseFragment(page);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, root).commitNow();
        waitFor(() -> page.getView() != null);
        // the page first asks the device for its TuneIn token (0.4 s after it opens); without one
        // that answer clears the kept tokens, so it must come before the sign-in, as for a user
        waitFor(() -> standIn.getState().commands.contains("getTuneinToken"));
        // The extra 500 ms after the request is seen leaves time for the device's answer to be
        // handled before the sign-in click.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        // Clicking sign-in puts a WebView as the first child of the auth container. The URL it
        // last loaded must be TuneIn's authorize endpoint.
        page.getView().findViewById(R.id.tunein_sign_in).performClick();
        ViewGroup container = page.getView().findViewById(R.id.tunein_auth_container);
        WebView web = (WebView) container.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://account.core-api.tunein.com/oauth/authorize?"));

        // the stand-in's sign-in page sends the browser to the app's callback with the tokens
        Request request = new Request.Builder()
                .url(services.url() + "/account.core-api.tunein.com/oauth/authorize")
                .post(new FormBody.Builder().add("username", "demo@omnia.test").add("password", "demo")
                        .add("state", TuneInAuth.getState()).add("redirect_uri", TuneInUrls.REDIRECT_URL).build())
                .build();
        // Posts the sign-in form straight to the services server, at a path that mirrors TuneIn's
        // host, instead of driving the WebView. It carries the app's current state value and
        // redirect URI so the answer matches this sign-in.
        String html;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            html = response.body().string();
        }
        // The regex captures the href of the element with id callback. Handing that URL to the
        // WebView client's shouldOverrideUrlLoading replays the navigation that the page would
        // cause.
        Matcher link = Pattern.compile("id=\"callback\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));

        // Both effects of the callback are awaited because they arrive asynchronously: the device
        // receives the new token, and then the page's account label shows the signed-in name.
        waitFor(() -> standIn.getState().tuneinToken != null
                && standIn.getState().tuneinToken.startsWith("username=demo@omnia.test:token="));
        waitFor(() -> ((TextView) page.getView().findViewById(R.id.tunein_account_name)).getText().toString()
                .equals("Signed in as demo@omnia.test"));
    }

    @Test
    public void logoutAfterConfirmationLogsTheDeviceOutOfTheAccount() throws Exception {
        DeviceItem item = WAApplication.instance.currentDevice;
        // Logs the device in first so that logout has a token to remove. deviceToken reads that
        // token back from the device's user info.
        TuneInActions.INSTANCE.saveUserInfo(item.devStatus.uuid, "demo@omnia.test",
                services.signIn("tunein", "demo@omnia.test"), "refresh-1", 3600);
        Object[] login = new Object[1];
        TuneInActions.INSTANCE.loginDevice(loginCallback(login));
        waitFor(() -> login[0] != null);
        assertTrue(deviceToken().length() > 0);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RootFragment host = new RootFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // showLogoutDialog asks for confirmation. The latest AlertDialog that Robolectric tracks
        // is that dialog, and clicking its positive button confirms the logout.
        TuneInActions.INSTANCE.showLogoutDialog(host);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // logged out: the device plays TuneIn without an account again
        String token = deviceToken();
        // Polls for up to 10 seconds until the device's token becomes empty. Each deviceToken call
        // already waits for its own reply, so the loop needs no sleep between rounds.
        for (long end = System.currentTimeMillis() + 10000; !"".equals(token) && System.currentTimeMillis() < end; ) {
            token = deviceToken();
        }
        assertEquals("", token);
        // and the TuneIn page opens again, on its settings
        waitFor(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        assertTrue(host.getChildFragmentManager().getFragments().get(0) instanceof FragTuneInIndex);
    }

    /** The TuneIn token the device's user info gives ("" without an account). */
    private static String deviceToken() throws Exception {
        // checkLogin answers through a callback. onLoginRequired and onError also fill the box so
        // the wait always ends, and String.valueOf turns those outcomes into text that no token
        // equals.
        Object[] box = new Object[1];
        TuneInApi.checkLogin(WAApplication.instance.currentDevice, new ResultCallback() {
            @Override
            public void onSuccess(String value) {
                box[0] = value;
            }

            @Override
            public void onLoginRequired(String url) {
                box[0] = "login required";
            }

            @Override
            public void onError(Exception e) {
                box[0] = e;
            }
        });
        waitFor(() -> box[0] != null);
        return String.valueOf(box[0]);
    }

    @Test
    public void locationGoesToTheDeviceWithTheUserInfoRequest() throws Exception {
        // Grants both location permissions, enables GPS and sets a last known fix at latitude
        // 48.5, longitude 2.25, so that fetchUserInfo has a location to attach.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Object[] info = new Object[1];
        TuneInActions.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, authListener(info));
        // The device stores the location as latitude=48.5:longitude=2.25:serial=<uuid>. The serial
        // is the uuid that waitForDevice set on TuneInManager.
        waitFor(() -> standIn.getState().tuneinLocation != null);
        assertEquals("latitude=48.5:longitude=2.25:serial=" + standIn.getState().uuid, standIn.getState().tuneinLocation);
    }

    @Test
    public void stationPlaysOnTheDevice() throws Exception {
        Object[] box = new Object[1];
        // Loads the TuneIn home listing. The first list's first entry is taken as the station and
        // wrapped, with its subtitle and the list header, into a play list.
        TuneInManager.getInstance().loadPlaylists(TuneInUrls.getHomeUrl(), new PlayMusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                box[0] = musicLists;
            }

            @Override
            public void onError(Exception e) {
                box[0] = e;
            }
        });
        waitFor(() -> box[0] != null);
        @SuppressWarnings("unchecked")
        LPPlayMusicList stations = ((List<LPPlayMusicList>) box[0]).get(0);
        TuneInPlayItem station = (TuneInPlayItem) stations.getList().get(0);
        LPPlayMusicList list = TuneInUtils.buildPlayList(station.getSubTitle(), station, (TuneInHeader) stations.getHeader());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // playTuneInItem needs an activity. The result is observed on the device's UPnP side
        // through DlnaStandIn: the test waits for PLAYING with at least one current track, whose
        // URL must be the station's stream.
        TuneInActions.INSTANCE.playTuneInItem(activity, list);
        DlnaStandIn upnp = DlnaStandIn.of(standIn);
        waitFor(() -> "PLAYING".equals(upnp.getTransportState()) && !upnp.getCurrentTracks().isEmpty());
        Map<String, String> playing = upnp.getCurrentTracks().get(0);
        assertEquals("http://stream.omnia.test/tun/st1.mp3", playing.get("URL"));
    }

    /**
     * Maps LoginCallback outcomes into the box. A null exception becomes a new Exception so the
     * box is still filled and waitFor ends.
     */
    private static LoginCallback loginCallback(Object[] box) {
        return new LoginCallback() {
            @Override
            public void onSuccess(String result, String uuid) {
                box[0] = result;
            }

            @Override
            public void onError(Exception e) {
                box[0] = e == null ? new Exception() : e;
            }
        };
    }

    /**
     * The same boxing for AmazonAuthListener, through which fetchUserInfo reports. A
     * login-required answer is stored as the text "login required".
     */
    private static AmazonAuthListener authListener(Object[] box) {
        return new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                box[0] = value;
            }

            @Override
            public void onLoginRequired(String url) {
                box[0] = "login required";
            }

            @Override
            public void onError(Exception e) {
                box[0] = e;
            }
        };
    }
}
