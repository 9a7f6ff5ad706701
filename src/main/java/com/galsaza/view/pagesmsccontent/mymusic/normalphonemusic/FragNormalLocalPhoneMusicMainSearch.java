package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragMenuContentSearch;
import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The search page: the unified search of the device's services (FragMenuContentSearch).
 */
public class FragNormalLocalPhoneMusicMainSearch extends FragTitlePage {
    public FragNormalLocalPhoneMusicMainSearch() {
        title = "Search";
    }

    private boolean showBack;

    /** Shows the back button in the page's header. */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout host = new FrameLayout(inflater.getContext());
        // a fixed id: the search fragment comes back into it when this page's view is made again
        host.setId(R.id.vsearch_page);
        return host;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(view.getId()) == null) {
            FragMenuContentSearch search = new FragMenuContentSearch();
            getChildFragmentManager().beginTransaction().add(view.getId(), search).commitNow();
            search.setUserVisibleHint(true);
        }
    }
}
