/*
 * Searches the keyword across four content types at once and shows the first few names of each
 * type. A tap on search clears the old results and starts one request per type. Each answer fills
 * its own section, which was made ahead of time, so answers arriving in any order still keep the
 * fixed type order. A type that fails shows an error line. A type that finds nothing stays empty.
 * Each section's "more" row opens FragRhapsodySearchMore for that type.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.action.rhapsody.SearchListener;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources;

import java.net.URLEncoder;
import java.util.List;

/**
 * The Napster / Aldi Life Musik search page: the first few artists, tracks, albums and playlists
 * of the keyword, each type with its "more" row opening all of them (FragRhapsodySearchMore).
 */
public class FragRhapsodySearch extends FragRhapsodyBase {
    /** The types in FragRhapsodySearchMore's order (0 artist, 1 track, 2 album, 3 playlist). */
    private static final String[] TYPES = {"artist", "track", "album", "playlist"};
    /**
     * These skin string keys are indexed in parallel with TYPES, so MORE_KEYS[i] labels the "more"
     * row of TYPES[i].
     */
    private static final String[] MORE_KEYS = {"napster_More_artists", "napster_More_tracks", "napster_More_albums", "napster_More_playlists"};

    private EditText input;
    private LinearLayout results;

    public FragRhapsodySearch() {
        // The title is built at construction time from serviceName().
        title = serviceName() + ": Search";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_rhapsody_search, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
        Button back = rootView.findViewById(R.id.vback);
        back.setText("<");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        input = rootView.findViewById(R.id.vsearch_input);
        results = rootView.findViewById(R.id.vsearch_results);
        Button search = rootView.findViewById(R.id.vsearch);
        search.setText(SkinResources.getString("napster_Search"));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before searching, so "  abba " searches "abba" and input
                // that is only spaces counts as empty.
                search(input.getText().toString().trim());
            }
        });
        return rootView;
    }

    private void search(final String keyword) {
        // Old results are cleared even when the new keyword is empty, so an empty search leaves
        // the page blank.
        results.removeAllViews();
        if (keyword.isEmpty()) {
            return;
        }
        // One empty section per type is added now, in TYPES order, so each callback fills its own
        // slot wherever its answer lands in time.
        final LinearLayout[] sections = new LinearLayout[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            sections[i] = new LinearLayout(getActivity());
            sections[i].setOrientation(LinearLayout.VERTICAL);
            results.addView(sections[i]);
        }
        for (int i = 0; i < TYPES.length; i++) {
            final int type = i;
            // Each type asks for 5 results with the URL-encoded keyword. The callbacks use the
            // captured type and keyword, not the searchType and kw they are given.
            RhapsodyRequestAction.search(5, URLEncoder.encode(keyword), TYPES[i], false, new SearchListener() {
                @Override
                public void onSuccess(List items, String searchType, String kw) {
                    showSection(sections[type], type, keyword, items);
                }

                @Override
                public void onError(Throwable e, String searchType) {
                    // The page may be detached by the time an answer arrives, and then there is no
                    // context to build a view with.
                    if (getActivity() == null) {
                        return;
                    }
                    TextView error = new TextView(getActivity());
                    error.setText("Search failed: " + TYPES[type]);
                    sections[type].addView(error);
                }
            });
        }
    }

    /** The type's results, under the type's "more" row. */
    private void showSection(LinearLayout section, final int type, final String keyword, List items) {
        // An empty result list adds nothing at all, not even a "more" row.
        if (getActivity() == null || items.isEmpty()) {
            return;
        }
        TextView more = new TextView(getActivity());
        more.setText(SkinResources.getString(MORE_KEYS[type]));
        more.setPadding(0, 16, 0, 8);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragRhapsodySearchMore frag = new FragRhapsodySearchMore();
                frag.setKeyword(keyword);
                // type is the TYPES index, which FragRhapsodySearchMore reads in the same order.
                frag.setSearchType(type);
                replaceFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        section.addView(more);
        for (Object item : items) {
            TextView row = new TextView(getActivity());
            // The row text is chosen by runtime class. Anything that is not an Artist, Tracks or
            // Album is cast to Playlists.
            row.setText(item instanceof Artist ? ((Artist) item).name : item instanceof Tracks ? ((Tracks) item).name
                    : item instanceof Album ? ((Album) item).name : ((Playlists) item).name);
            section.addView(row);
        }
    }
}
