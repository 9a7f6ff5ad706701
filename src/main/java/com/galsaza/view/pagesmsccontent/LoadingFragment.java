package com.galsaza.view.pagesmsccontent;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;

/**
 * Base of pages that show a loading indicator or an empty notice in place of their content. The
 * page's layout holds them as R.id.loading_view, R.id.empty_view and R.id.content_view (any may
 * be missing).
 */
public class LoadingFragment extends Fragment {

    private View loadingView;
    private View emptyView;
    private View contentView;

    /**
     * Finds the loading and empty views, hides both and sets up the page's listeners. Runs once
     * per view, after it is created.
     */
    protected void initLoading() {
        View root = getView();
        if (root != null) {
            loadingView = root.findViewById(R.id.loading_view);
            emptyView = root.findViewById(R.id.empty_view);
            contentView = root.findViewById(R.id.content_view);
        }
        setLoadingVisible(false);
        setEmptyVisible(false);
        setupListeners();
    }

    /** Hook for the page's listeners, run from initLoading. */
    protected void setupListeners() {
    }

    protected void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the page's content part (R.id.content_view), if it has one. */
    protected void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
