/*
 * Builds the service's index page. Two buttons swap a tab inside the page's own vrhapsody_content
 * container through the child fragment manager. Four buttons open full pages in the activity's
 * vfrag container, with back-stack entries. The staff picks tab is added only on a fresh creation,
 * so a restored page keeps whatever tab it had. Related posts are fetched here first and then
 * handed to their page, which makes no request of its own.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.omnia.R;
import com.skin.SkinResources;

import java.util.List;

/**
 * The Napster / Aldi Life Musik index page: the staff picks and the new releases tabs, and the
 * popular, related posts, my playlists and search pages.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {
    /**
     * serviceName reads napsterMode now, so the title reflects the mode in force when the page is
     * built.
     */
    public FragRhapsodyMainContent() {
        title = serviceName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_rhapsody_main, container, false);
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(title);
        Button staffPicks = rootView.findViewById(R.id.vrhapsody_staffpicks);
        Button newReleases = rootView.findViewById(R.id.vrhapsody_newreleases);
        staffPicks.setText(SkinResources.getString("napster_Staff_Picks"));
        newReleases.setText(SkinResources.getString("napster_New_Releases"));
        staffPicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new tab fragment, so the tab reloads its content.
                showTab(new FragRhapsodyStaffPicks());
            }
        });
        newReleases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragRhapsodyNewReleases());
            }
        });
        // page sets each button's text from its skin key and runs the given action on click.
        page(R.id.vrhapsody_popular, "napster_Popular", new Runnable() {
            @Override
            public void run() {
                replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodyPopular(), true);
            }
        });
        page(R.id.vrhapsody_playlists, "napster_Playlists", new Runnable() {
            @Override
            public void run() {
                replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodyMyPlaylists(), true);
            }
        });
        page(R.id.vrhapsody_search, "napster_Search", new Runnable() {
            @Override
            public void run() {
                replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodySearch(), true);
            }
        });
        page(R.id.vrhapsody_posts, "napster_Related_Posts", new Runnable() {
            @Override
            public void run() {
                openPosts();
            }
        });
        // Skipped on recreation, because the child fragment manager restores the tab on its own;
        // adding one again would replace it.
        if (savedInstanceState == null) {
            showTab(new FragRhapsodyStaffPicks());
        }
        return rootView;
    }

    /**
     * buttonId must exist in frag_rhapsody_main, since the button is used without a null check.
     */
    private void page(int buttonId, String textKey, final Runnable open) {
        Button button = rootView.findViewById(buttonId);
        button.setText(SkinResources.getString(textKey));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open.run();
            }
        });
    }

    /** The editors' posts, on their page (which makes no request of its own). */
    private void openPosts() {
        // The loading dialog closes by itself after 5000 ms if no answer arrives first.
        showLoading(SkinResources.getString("napster_Loading____"), true, 5000);
        RhapsodyRequestAction.getPosts(50, new ListCallback<Posts>() {
            @Override
            public void onSuccess(List<Posts> posts) {
                showLoading(null, false, 0);
                FragRhapsodyRelatedPosts frag = new FragRhapsodyRelatedPosts();
                frag.setPosts(posts);
                // The posts page opens only once its posts have arrived, with a back-stack entry.
                replaceFragment(getActivity(), R.id.vfrag, frag, true);
            }

            @Override
            public void onFailure(Throwable error) {
                showLoading(null, false, 0);
                // On failure no page opens; the index page stays with a toast.
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_NO_Result"));
            }
        });
    }

    private void showTab(Fragment tab) {
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state; the change is then lost if that state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.vrhapsody_content, tab)
                .commitAllowingStateLoss();
    }
}
