package com.galsaza.view.pagesmsccontent.newpandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** The side menu's Pandora row: sign in on its login page, the stations grid, a station played on the device. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class PandoraMenuTest extends StandInsTest {

    /** Runs first (name order): the device is not yet signed in to Pandora. */
    @Test
    public void aWrongPasswordIsRefusedAndSignOutClosesThePages() throws Exception {
        // setup() takes the activity through create, start and resume, so the menu list exists by
        // the time click looks for it.
        ActivityController<MusicContentPagersActivity> controller =
                Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        MusicContentPagersActivity activity = controller.get();

        // The menu row is chosen by its MenuSlideItem type "pandora", not by its label; the wait
        // on the user field is what shows the login page is in the content container.
        click(activity, "pandora");
        waitFor(() -> content(activity, R.id.pandora_user_et) != null);
        ((EditText) content(activity, R.id.pandora_user_et)).setText("demo@omnia.test");
        ((EditText) content(activity, R.id.pandora_pw_et)).setText("wrong");
        // The refusal of the wrong password shows up only as a toast, so the test waits on the
        // latest toast's text rather than on a view.
        content(activity, R.id.pandora_login).performClick();
        // String.valueOf turns a missing toast's null text into "null", so the comparison simply
        // stays false until a toast has been shown.
        waitFor(() -> "Wrong email address or password".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        ((EditText) content(activity, R.id.pandora_pw_et)).setText("demo");
        // The settings button appearing in the content container is what marks the accepted
        // sign-in.
        content(activity, R.id.pandora_login).performClick();
        waitFor(() -> content(activity, R.id.pandora_setting_btn) != null);
        content(activity, R.id.pandora_setting_btn).performClick();
        waitFor(() -> content(activity, R.id.pandora_sign_out) != null);
        content(activity, R.id.pandora_sign_out).performClick();
        // Signed out means both the stations grid and the sign-out control have left the content
        // container.
        waitFor(() -> content(activity, R.id.frag_pandora_index_rv) == null && content(activity, R.id.pandora_sign_out) == null);
        // Ends this activity's lifecycle before the next test builds its own.
        controller.pause().stop().destroy();
    }

    /** Runs second: the credentials remembered (the password encrypted) outlive the sign-out. */
    @Test
    public void rememberedCredentialsFillTheLoginAfterTheSignOut() throws Exception {
        // ConsoleDriver takes text commands that click by label or id and type into fields, and
        // screen() returns a text rendering of what is shown; its printed output goes into a byte
        // buffer that nothing reads.
        com.galsaza.start.ConsoleDriver console = new com.galsaza.start.ConsoleDriver(
                new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        // The remember-password box is clicked before the fields are typed, so the sign-in that
        // follows is one that keeps the credentials.
        for (String step : new String[]{"click Pandora", "wait 1000", "click pandora_remember_pw", "type pandora_user_et demo@omnia.test",
                "type pandora_pw_et demo", "click pandora_login", "wait 1000", "click pandora_setting_btn", "wait 1000"}) {
            console.step(step);
        }
        // The settings page shows the signed-in address in the view with id pandora_email.
        assertTrue(console.screen(), console.screen().contains("\"demo@omnia.test\" #pandora_email"));
        // The password kept under user_password in the Pandora_Account preferences must be
        // non-empty and must not contain the typed "demo", so the assertion rejects a password
        // stored exactly as typed.
        String kept = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("Pandora_Account", android.content.Context.MODE_PRIVATE).getString("user_password", "");
        assertTrue(kept, !kept.isEmpty() && !kept.contains("demo"));
        console.step("click pandora_sign_out");
        // Reopening Pandora after the sign-out must show the login page again, with both fields
        // filled from the remembered values.
        console.step("click Pandora");
        waitFor(() -> console.screen().contains("edit #pandora_pw_et \"demo\""));
        assertTrue(console.screen(), console.screen().contains("edit #pandora_user_et \"demo@omnia.test\""));
    }

    /**
     * Runs last in name order and signs in with the same demo account, so it starts from the login
     * page the second test leaves open after its sign-out.
     */
    @Test
    public void signInShowsTheStationsAndOnePlaysOnTheDevice() throws Exception {
        ActivityController<MusicContentPagersActivity> controller =
                Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        MusicContentPagersActivity activity = controller.get();

        click(activity, "pandora");
        waitFor(() -> content(activity, R.id.pandora_user_et) != null);
        ((EditText) content(activity, R.id.pandora_user_et)).setText("demo@omnia.test");
        ((EditText) content(activity, R.id.pandora_pw_et)).setText("demo");
        content(activity, R.id.pandora_login).performClick();

        // A one-slot array lets the lambda below store the row it finds, since a lambda can only
        // read effectively final locals.
        View[] first = new View[1];
        // Rows are created and bound through the adapter rather than read from the RecyclerView's
        // children, so a row counts even if it has not been laid out. The first row with a
        // pandora_station_name view is kept, and the loop stops as soon as one is found. The
        // lambda returns false until the grid and its adapter exist and such a row has turned up.
        waitFor(() -> {
            RecyclerView grid = (RecyclerView) content(activity, R.id.frag_pandora_index_rv);
            RecyclerView.Adapter adapter = grid == null ? null : grid.getAdapter();
            for (int i = 0; adapter != null && first[0] == null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (holder.itemView.findViewById(R.id.pandora_station_name) != null) {
                    first[0] = holder.itemView;
                }
            }
            return first[0] != null;
        });
        // The station's name is read before the click so that it can be looked for in the device's
        // queue name afterwards.
        String station = ((TextView) first[0].findViewById(R.id.pandora_station_name)).getText().toString();
        first[0].performClick();
        // The device's state is read through DlnaStandIn; playback has started once its current
        // track list is no longer empty.
        DlnaStandIn dlna = DlnaStandIn.of(standIn);
        waitFor(() -> !dlna.getCurrentTracks().isEmpty());
        assertEquals("PLAYING", dlna.getTransportState());
        // The queue name only has to contain the station's name, not equal it.
        assertTrue(station + " in " + dlna.getCurrentQueueName(), dlna.getCurrentQueueName().contains(station));
        controller.pause().stop().destroy();
    }

    /**
     * Waits until the menu adapter holds more than three entries, then finds the row by its
     * MenuSlideItem type; if the type is missing, the assert message lists the types that were
     * found. The row's view is made afresh through getView and its vlayout is clicked, so the row
     * need not be on screen.
     */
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

    /**
     * Searches only within vfrag, so views in the menu or elsewhere in the activity never match;
     * it returns null while the container is absent.
     */
    private static View content(MusicContentPagersActivity activity, int id) {
        View content = activity.findViewById(R.id.vfrag);
        return content == null ? null : content.findViewById(id);
    }
}
