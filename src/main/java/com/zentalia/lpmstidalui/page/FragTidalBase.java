package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentalia.baseui.BaseFragment;

/**
 * Base of the TIDAL pages: after the views and data are set up, the page binds its listeners;
 * it shows an empty text when a list has nothing, and knows whether it was opened in reveal mode
 * (added over the page, closed by dismissing it) or through the app's navigator.
 */
public abstract class FragTidalBase extends BaseFragment {
    private View emptyView;
    private boolean revealMode;

    protected abstract void bindListeners();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    public void setRevealMode(boolean revealMode) {
        this.revealMode = revealMode;
    }

    /** Opened through the navigator (not added in reveal mode). */
    protected boolean hasNavigator() {
        return !revealMode;
    }

    protected void setEmptyView(View view) {
        emptyView = view;
    }

    /** Shows the empty view (with text, when it is a text view) or hides it. */
    protected void updateEmptyState(boolean empty, String text) {
        if (emptyView == null) {
            return;
        }
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
