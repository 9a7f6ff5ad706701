/*
 * Drives the QingTing FM pages of MusicContentPagersActivity through ConsoleDriver text steps: the
 * live list, a search with its tabs, a long press on a station, a second page of results, and then
 * a program and a station played on the device. Most checks read console.screen(). The long press
 * and the refresh instead reach past the console into the search page's pull-to-refresh list, and
 * searchPage finds that page among the activity's fragments. count tallies how often a quoted
 * label appears, so that the All tab and the radio tab can be compared.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qingtingfm.search.FragQingTingSearchMain;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** QingTing FM from the menu: live stations, the search (tabs, a second page), a program and a station played. */
@RunWith(RobolectricTestRunner.class)
public class QingTingPagesTest extends StandInsTest {

    /**
     * One long scenario, because each step continues from the page the step before it left open.
     */
    @Test
    public void searchTabsPagesAndPlay() throws Exception {
        // the app's token from an earlier class's stand-in is not this stand-in's
        com.galsaza.action.qingting.QingTingAccount.getInstance().getCredential().token = "";
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        console.step("click QingTing FM");
        // The live stations page is open once a station title is quoted on the screen.
        assertTrue(console.screen(), console.screen().contains("\"QingTing FM Chill\""));

        // The search opens from its own menu entry. The query "a" must bring both a station and an
        // album into the All results.
        console.step("click QingTing FM Search");
        console.step("click vsearch_box");
        console.step("type vsearch_input a");
        console.step("click vsearch_go");
        String all = console.screen();
        assertTrue(all, all.contains("\"Radio Station · Jazz\"") && all.contains("\"Album · Nina Moreau\""));

        // a long press on a station offers the preset slots
        PTRListView list = searchPage(console).getView().findViewById(com.galsaza.omnia.R.id.vlist);
        // getRefreshableView gives the inner ListView. Only its laid-out children are scanned for
        // the row titled QingTing FM Jazz, and every matching row gets the long press.
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(com.galsaza.omnia.R.id.vtitle);
            if (title != null && "QingTing FM Jazz".contentEquals(title.getText())) rows.getChildAt(i).performLongClick();
        }
        // The popup is looked for in the screen after a show step, and back closes it before the
        // refresh.
        console.step("show");
        assertTrue(console.screen(), console.screen().contains("[popup]"));
        console.step("back");

        // a second page of All results: the tabs get that page's items, not the earlier ones again
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // requestRefresh is not public on PullToRefreshBase, so it is reached by reflection; with
        // the mode set to pull from start, the call asks the list to refresh as a pull gesture
        // would.
        Method pull = PullToRefreshBase.class.getDeclaredMethod("requestRefresh", boolean.class);
        pull.setAccessible(true);
        pull.invoke(list, true);
        console.step("show");
        // The All tab must hold exactly two station labels after the refresh. The radio tab must
        // then show the same number of QingTing FM Jazz rows.
        int stationsInAll = count(console.screen(), "\"Radio Station · Jazz\"");
        assertEquals(console.screen(), 2, stationsInAll);
        console.step("click radio_two");
        assertEquals(stationsInAll, count(console.screen(), "\"QingTing FM Jazz\""));

        // Back on the first tab, an album and then one of its programs are opened; the device's
        // queue takes the album's name, not the program's.
        console.step("click radio_one");
        console.step("click Blue Hours");
        console.step("click Quiet Streets");
        waitFor(() -> "Blue Hours".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        console.step("back");

        // Back on the results, clicking the station plays it under its own name, and at least one
        // v6/media/search request must have carried a user.
        console.step("click QingTing FM Jazz");
        waitFor(() -> "QingTing FM Jazz".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertTrue(services.requests().stream().anyMatch(r -> r.path.equals("v6/media/search") && r.user != null));
    }

    /**
     * Takes the first FragQingTingSearchMain among the top activity's fragments; get() throws when
     * the search page is not among them.
     */
    private static Fragment searchPage(ConsoleDriver console) {
        return ((MusicContentPagersActivity) console.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragQingTingSearchMain).findFirst().get();
    }

    /**
     * Each search restarts one character after the previous match, so overlapping occurrences all
     * count; for the text "aaa" and the part "aa", matches are found at 0 and 1, which gives 2.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }
}
