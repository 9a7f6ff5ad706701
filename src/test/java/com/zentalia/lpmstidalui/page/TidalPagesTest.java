/*
 * Drives the TIDAL screens end to end under Robolectric, against the device and music-services
 * servers that StandInsTest provides. Before each test, openHost opens the host activity and
 * clears the TIDAL account both in LPMSTidalManager and on the device. It also installs a proxy
 * navigator that sends play and login requests to TidalManager. Tests then either go through the
 * sign-in web page or call signIn directly, and open detail or favourites fragments inside a
 * RootFragment in R.id.vfrag. They read rows by binding view holders of the inner adapter by hand.
 * Callbacks write into one-element arrays, which are polled with waitFor.
 */
package com.zentalia.lpmstidalui.page;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.tidal.TidalLibrary;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.callback.MapResultCallback;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.TidalAuth;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.core.callback.LoginCallback;
import com.musickit.core.AppNavigator;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Map;

import config.AppConfig;
import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** TIDAL's sign-in, detail pages, favourites and playing, against the device and TIDAL stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TidalPagesTest extends StandInsTest {
    /**
     * Host activity from Wait.openHost, replaced before each test; the proxy's getContext returns
     * it and every view lookup goes through it.
     */
    private AppCompatActivity activity;

    @Before
    public void openHost() throws Exception {
        activity = Wait.openHost();
        // The account is cleared locally and then logged out on the device, so each test starts
        // signed out on both sides; the first checkLogin assertion depends on this.
        LPMSTidalManager.getInstance().setTidalAccount(null);
        // Holds either the result map or the Throwable; the wait only needs it to become non-null,
        // so a failed logout does not stop setup.
        Object[] out = new Object[1];
        WAApplication.instance.getCurrentDlnaHelper().logoutSourceAccount("Tidal", new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                out[0] = map;
            }

            @Override
            public void onFailure(Throwable error) {
                out[0] = error;
            }
        });
        waitFor(() -> out[0] != null);
        // the host app's navigator: its TIDAL part (MusicActionManager hands these to TidalManager)
        AppConfig.navigator = (AppNavigator) Proxy.newProxyInstance(AppNavigator.class.getClassLoader(),
                new Class[]{AppNavigator.class}, (proxy, method, args) -> {
                    // Dispatches by method name alone: openMusicList goes to TidalManager.play,
                    // login goes to TidalManager.onLogin with args[1] and args[2] only when
                    // args[0] is an LPAccount, and getContext yields the activity; every other
                    // call returns null.
                    if (method.getName().equals("openMusicList")) {
                        TidalManager.play((Activity) args[0], (LPPlayMusicList) args[1]);
                    } else if (method.getName().equals("login") && args[0] instanceof LPAccount) {
                        TidalManager.onLogin((String) args[1], (LoginCallback) args[2]);
                    } else if (method.getName().equals("getContext")) {
                        return activity;
                    }
                    return null;
                });
    }

    @Test
    public void signInPageLogsTheDeviceInAndOpensTheIndex() throws Exception {
        Object[] check = new Object[1];
        // Before sign-in the device answers through onLoginRequired, which listener turns into
        // "login required".
        TidalApi.checkLogin(WAApplication.instance.currentDevice, listener(check));
        waitFor(() -> check[0] != null);
        assertEquals("login required", check[0]);

        // The web view exists only once the sign-in fragment is attached in R.id.vfrag, hence the
        // wait before looking it up.
        FragTidalLogin.startWithUrl(activity, null, R.id.vfrag, TidalUrls.loginUrl(), null);
        waitFor(() -> activity.findViewById(R.id.tidal_login_web) != null);
        WebView web = activity.findViewById(R.id.tidal_login_web);
        // the user submits the stand-in sign-in page; it sends the browser back to the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submitSignIn()));

        // A completed sign-in must move on to the index page and store the account on
        // LPMSTidalManager; the second checkLogin then confirms the device itself is logged in.
        waitFor(() -> activity.findViewById(R.id.tidal_index_title) != null);
        assertEquals("TIDAL", ((TextView) activity.findViewById(R.id.tidal_index_title)).getText().toString());
        assertEquals("demo@omnia.test", LPMSTidalManager.getInstance().getTidalAccount().getUserName());
        // Reset so that the next wait sees only the new answer, not the earlier "login required".
        check[0] = null;
        TidalApi.checkLogin(WAApplication.instance.currentDevice, listener(check));
        waitFor(() -> check[0] != null);
        assertEquals("logged in", check[0]);
    }

    @Test
    public void playlistDetailFavouritesSortsAndPlaysOnTheDevice() throws Exception {
        signIn();
        // An item of type 1 with id tid-pl1 is what the detail page loads; it is shown through a
        // RootFragment added to R.id.vfrag.
        TidalPlayItem playlist = new TidalPlayItem();
        playlist.setItemType(1);
        playlist.setTrackId("tid-pl1");
        playlist.setTrackName("Morning Mix");
        FragTidalDetail detail = new FragTidalDetail();
        detail.setPlayItem(playlist);
        detail.setRevealMode(true);
        RootFragment root = new RootFragment();
        root.setBaseFragment(detail);
        FragmentUtils.addFragment(activity, root, R.id.vfrag, true);
        RecyclerView list = waitForView(R.id.detail_recycler);
        // The rows are loaded once the inner adapter holds three items; rows returns 0 while no
        // adapter is set.
        waitFor(() -> rows(list) == 3);
        assertEquals("Late Evening", rowTitle(list, 0));
        assertEquals("Harbour Song", rowTitle(list, 1));

        // detail_menu_one adds the playlist to favourites; the loop re-fetches the favourites JSON
        // until it contains the playlist id, failing after five seconds.
        activity.findViewById(R.id.detail_menu_one).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!favoriteIds().contains("tid-pl1")) {
            assertTrue("not a favourite", System.currentTimeMillis() < end);
        }

        // Choosing the dialog's second entry and closing with its negative button reorders the
        // list, so "Pulse" comes first and "Harbour Song" moves from second to third.
        activity.findViewById(R.id.detail_menu_three).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.getListView().performItemClick(null, 1, 1);
        sort.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "Pulse".equals(rowTitle(list, 0)));
        assertEquals("Harbour Song", rowTitle(list, 2));

        // Playing the list sends a queue to the device; its text must carry track tid-tr5 and the
        // Tidal source name.
        activity.findViewById(R.id.detail_menu_play).performClick();
        String queue = Wait.currentQueue();
        assertTrue(queue, queue.contains("<Id>tid-tr5</Id>"));
        assertTrue(queue, queue.contains("<SourceName>Tidal</SourceName>"));

        // a later row plays the list from that row (the device counts from 1)
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner =
                ((com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter) list.getAdapter()).getInnerAdapter();
        // The row is built and bound from the inner adapter rather than from the laid-out
        // RecyclerView; clicking adapter position 1 starts playback there, which the device
        // reports as index 2 of 3 tracks.
        RecyclerView.ViewHolder row = inner.createViewHolder(list, inner.getItemViewType(1));
        inner.bindViewHolder(row, 1);
        row.itemView.performClick();
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 2);
        assertEquals(3, DlnaStandIn.of(standIn).getCurrentTracks().size());
    }

    @Test
    public void favouriteAlbumsLoadAndOpenTheirTracks() throws Exception {
        signIn();
        Object[] added = new Object[1];
        // Adding album tid-al2 directly through the manager gives the favourites page exactly one
        // album to show.
        LPMSTidalManager.getInstance().addFavorite("albums", "tid-al2", callback(added));
        waitFor(() -> added[0] != null);

        Object[] loaded = new Object[1];
        // A library request with type 7 fails with an Exception whose message is "error type", and
        // the test pins that message.
        TidalLibrary.Companion.getInstance().loadFavorites(7, libraryCallback(loaded));
        waitFor(() -> loaded[0] != null);
        assertEquals("error type", ((Exception) loaded[0]).getMessage());

        FragTidalIndex favorites = new FragTidalIndex();
        // The index page set to favourite type 2 lists the single album added above; clicking it
        // opens the detail page with its two tracks.
        favorites.setFavoriteType(2, "My Albums");
        RootFragment root = new RootFragment();
        root.setBaseFragment(favorites);
        FragmentUtils.addFragment(activity, root, R.id.vfrag, true);
        ListView rows = waitForView(R.id.tidal_index_list);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Northern Tide", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        RecyclerView tracks = waitForView(R.id.detail_recycler);
        waitFor(() -> rows(tracks) == 2);
        assertEquals("Harbour Song", rowTitle(tracks, 0));
    }

    /** Signs in on the stand-in page and logs the device in with the code, as the sign-in page does. */
    private void signIn() throws Exception {
        String callbackUrl = submitSignIn();
        // Takes everything after the first "code=", so "...?code=abc" yields "abc"; any parameter
        // after it stays attached.
        String code = callbackUrl.substring(callbackUrl.indexOf("code=") + 5);
        Object[] done = new Object[1];
        // The code is exchanged through the current DLNA helper, and "logged in" means the
        // listener's onSuccess fired.
        TidalAuth.login(code, WAApplication.instance.getCurrentDlnaHelper(), listener(done));
        waitFor(() -> done[0] != null);
        assertEquals("logged in", done[0]);
    }

    private static String submitSignIn() throws Exception {
        // Passes the login page URL on the music-services server, the username field and value,
        // the password and the redirect; a null result fails the test.
        String callback = Wait.signInCallback(services.url() + "/listen.tidal.com/login", "username", "demo@omnia.test", "demo", TidalUrls.LOGIN_REDIRECT);
        assertNotNull(callback);
        return callback;
    }

    /**
     * Returns the raw favourites JSON as text, or the Exception's string form if the request
     * failed, so callers do plain substring checks.
     */
    private String favoriteIds() throws Exception {
        Object[] json = new Object[1];
        LPMSTidalManager.getInstance().request(TidalUrls.favoritesUrl(), callback(json));
        waitFor(() -> json[0] != null);
        return String.valueOf(json[0]);
    }

    /**
     * Maps the three outcomes to "logged in", "login required" or the Exception itself, which is
     * what the assertions compare against.
     */
    private static AmazonAuthListener listener(Object[] out) {
        return new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                out[0] = "logged in";
            }

            @Override
            public void onLoginRequired(String url) {
                out[0] = "login required";
            }

            @Override
            public void onError(Exception e) {
                out[0] = e;
            }
        };
    }

    private static TidalCallback callback(Object[] out) {
        return new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                out[0] = json;
            }

            @Override
            public void onError(Exception e) {
                out[0] = e;
            }
        };
    }

    private static LibraryCallback libraryCallback(Object[] out) {
        return new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                out[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
                out[0] = e;
            }
        };
    }

    /**
     * Counts only the inner adapter's items, not the WrapperAdapter's; with no adapter yet it
     * returns 0 so wait conditions can run early.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter) list.getAdapter())
                .getInnerAdapter().getItemCount();
    }

    private static String rowTitle(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner =
                ((com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter) list.getAdapter()).getInnerAdapter();
        // Past the last row it returns null instead of failing, so waitFor conditions can be
        // checked before rows arrive.
        if (position >= inner.getItemCount()) {
            return null;
        }
        RecyclerView.ViewHolder holder = inner.createViewHolder(list, inner.getItemViewType(position));
        inner.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tidal_track_title)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T waitForView(int id) throws Exception {
        // The view must exist and be shown, meaning it and its ancestors are visible; the
        // unchecked cast relies on the caller asking for the right view type.
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return (T) activity.findViewById(id);
    }

    /** Lets the main looper (where the replies arrive) run until the condition holds. */
}
