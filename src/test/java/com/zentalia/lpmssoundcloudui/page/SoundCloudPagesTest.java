/*
 * Drives the SoundCloud side-menu row against an activity built by Robolectric, without the
 * console driver. Each test finds the row by its item type in the menu adapter, clicks it and
 * inspects the content area. That area first holds a web sign-in page, whose WebViewClient is
 * handed a redirect URL directly, and then the index page that follows. startLauncher builds a
 * fresh activity before each test and closeLauncher takes it through pause, stop and destroy
 * afterwards, so no page carries over from one test to the next.
 */
package com.zentalia.lpmssoundcloudui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.auth.url.LoginUrlProvider;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** SoundCloud from the side menu: the sign-in page, the device's login with its code, the index. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudPagesTest extends StandInsTest {
    private ActivityController<MusicContentPagersActivity> controller;
    private MusicContentPagersActivity activity;

    @Before
    public void startLauncher() {
        // setup() takes the activity through create, start and resume before the test body runs.
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeLauncher() {
        controller.pause().stop().destroy();
    }

    @Test
    public void menuRowSignsInWithTheWebPageAndOpensTheIndex() throws Exception {
        clickSoundCloud();
        // The client is awaited as well, because the redirect below is handed to it directly.
        waitFor(() -> contentView(R.id.webview) != null
                && shadowOf((WebView) contentView(R.id.webview)).getWebViewClient() != null);
        WebView web = (WebView) contentView(R.id.webview);
        // The first URL loaded is the service's authorize address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(LoginUrlProvider.AUTHORIZE_URL));
        // the user submits the stand-in sign-in page; it sends the browser back to the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submitSignIn()));

        // Sign-in is complete once the web view is gone and a page title is shown.
        waitFor(() -> contentView(R.id.webview) == null && contentView(R.id.vpage_title) != null);
        assertEquals("SoundCloud", ((TextView) contentView(R.id.vpage_title)).getText().toString());
        assertEquals("demo@omnia.test", LPSoundCloudTokenManager.INSTANCE.getUserInfo().getUserName());
        // the token kept is the service's (decrypted), still valid for an hour
        String token = SoundCloudJobsTest.token();
        assertNotNull(token);
        assertEquals(32, token.length());

        // signed in on the device: the same row opens the index straight away
        activity.onBackPressed();
        clickSoundCloud();
        waitFor(() -> contentView(R.id.vpage_title) != null && contentView(R.id.webview) == null);

        // the index lists the playlists; a click plays one on the device
        waitFor(() -> contentView(R.id.soundcloud_index_list) != null
                && ((ListView) contentView(R.id.soundcloud_index_list)).getCount() == 2);
        ListView playlists = (ListView) contentView(R.id.soundcloud_index_list);
        assertEquals("Morning Mix", playlists.getItemAtPosition(0));
        // Clicking row 0 sends its tracks to the device, whose queue should then hold three tracks
        // starting with the first track's search URL.
        playlists.performItemClick(null, 0, 0);
        DlnaStandIn dlna = DlnaStandIn.of(standIn);
        waitFor(() -> dlna.getCurrentTracks().size() == 3);
        assertEquals("vendor_search://sou-tr1", dlna.getCurrentTracks().get(0).get("URL"));
    }

    @Test
    public void aSignInErrorIsShownToTheUser() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Clearing the device's account makes the row open the sign-in page whatever an earlier
        // test left.
        DlnaStandIn.of(standIn).setAccount("SoundCloud", null, null);
        clickSoundCloud();
        waitFor(() -> contentView(R.id.webview) != null
                && shadowOf((WebView) contentView(R.id.webview)).getWebViewClient() != null);
        WebView web = (WebView) contentView(R.id.webview);
        // A redirect that carries an error parameter instead of a code must end in the failure
        // toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                LoginUrlProvider.REDIRECT_URI + "?error=server_error"));
        waitFor(() -> "Sign-in failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void clickSoundCloud() throws InterruptedException {
        ListView list = activity.findViewById(R.id.vlist);
        // The adapter can be set late and the row can be missing at first, so the wait covers
        // both.
        waitFor(() -> list.getAdapter() != null && position(list) >= 0);
        // The adapter builds the row's view, and its vlayout child is clicked the way a tap on the
        // row would.
        list.getAdapter().getView(position(list), null, list).findViewById(R.id.vlayout).performClick();
    }

    private static int position(ListView list) {
        List<MenuSlideItem> items = ((MenuSlideAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Rows are matched on their type rather than their visible text; -1 means no
            // SoundCloud row.
            if ("Sound Cloud".equals(items.get(i).type)) return i;
        }
        return -1;
    }

    /** A view of the page shown in the content area; null while it shows none. */
    private View contentView(int id) {
        // vfrag is the content container; while it is absent, no page is shown.
        View content = activity.findViewById(R.id.vfrag);
        return content == null ? null : content.findViewById(id);
    }

    private static String submitSignIn() throws Exception {
        String callback = Wait.signInCallback(services.url() + "/secure.soundcloud.com/authorize", "username", "demo@omnia.test", "demo", LoginUrlProvider.REDIRECT_URI);
        // A null result fails the test here rather than when the web view client is handed the
        // URL.
        assertNotNull(callback);
        return callback;
    }
}
