/*
 * Tests the unified search's SearchViewModel against Tidal. signInTidal puts an LPAccount with a
 * given user id on LPMSTidalManager, search() sets the keyword, loadResults() fills getResults(),
 * and selectSource() fills getSourceResults(). tidalSearches counts the recorded Tidal search
 * requests, so a count that stays the same shows a result came from the cache, and a higher count
 * shows a new request. of() keeps only the items of one source.
 */
package com.galsaza.view.pagesmsccontent.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import com.galsaza.view.pagesmsccontent.search.model.SearchItem;
import com.galsaza.view.pagesmsccontent.search.viewModel.SearchViewModel;
import com.lpms.tidal.LPMSTidalManager;
import com.zentalia.lpmdpkit.bean.LPAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.MusicServicesStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** The unified search's engines: a keyword runs the signed-in sources, grouped, paged, cached. */
@RunWith(RobolectricTestRunner.class)
public class SearchEnginesTest extends StandInsTest {

    /**
     * The user id is what separates the two accounts in the test; the token comes from
     * services.signIn for "tidal".
     */
    private static void signInTidal(String userId) {
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        account.setUserId(userId);
        account.setToken(services.signIn("tidal", "demo@omnia.test"));
        LPMSTidalManager.getInstance().setTidalAccount(account);
    }

    /**
     * Counts over every request recorded so far, so callers compare against an earlier count, not
     * against zero.
     */
    private static int tidalSearches() {
        int n = 0;
        for (MusicServicesStandIn.Request r : services.requests()) {
            if ("tidal".equals(r.service) && r.path.endsWith("search")) n++;
        }
        return n;
    }

    private static List<SearchItem> of(List<SearchItem> items, String source) {
        List<SearchItem> out = new ArrayList<>();
        for (SearchItem item : items) {
            if (source.equals(item.getSearchSource())) out.add(item);
        }
        return out;
    }

    @Test
    public void keywordRunsSignedInSourcesGroupedPagedAndCachedPerAccount() throws Exception {
        // Search waits until the current device has a uuid.
        waitFor(() -> !com.galsaza.app.WAApplication.instance.currentDevice.uuid.isEmpty());
        signInTidal("search-user-1");
        SearchViewModel model = new SearchViewModel();
        model.setSearchType(5);

        // an empty keyword does nothing
        model.search("   ");
        model.loadResults();
        assertTrue(model.getResults().getValue().isEmpty());
        // The blank keyword is dropped: results stay empty and no Tidal search request is sent.
        assertEquals(0, tidalSearches());

        // songs with "e": Tidal's six tracks, shown as its header and the first four
        model.search("e");
        model.loadResults();
        waitFor(() -> !of(model.getResults().getValue(), "Tidal").isEmpty());
        List<SearchItem> tidal = of(model.getResults().getValue(), "Tidal");
        // Five items means one header plus the first four of six tracks.
        assertEquals(5, tidal.size());
        assertTrue(tidal.get(0).isHeader());
        assertEquals("Tidal", tidal.get(0).getDisplayName());
        assertEquals("Late Evening", tidal.get(1).getTrackName());
        // The count after the first load is kept so the cached load and the other account's load
        // can be compared against it.
        int searches = tidalSearches();
        assertEquals(1, searches);

        // the same account and keyword come from the cache; "more" shows all six
        model.loadResults();
        assertEquals(5, of(model.getResults().getValue(), "Tidal").size());
        assertEquals(searches, tidalSearches());
        model.selectSource("Tidal");
        // The source view has all six tracks, without the header.
        assertEquals(6, model.getSourceResults().getValue().size());

        // another account searches again
        signInTidal("search-user-2");
        model.loadResults();
        waitFor(() -> !of(model.getResults().getValue(), "Tidal").isEmpty());
        // A different user id misses the cache, so one more request is made, giving 2.
        assertEquals(searches + 1, tidalSearches());
    }
}
