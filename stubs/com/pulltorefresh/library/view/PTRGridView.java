// STAND-IN for the pull-to-refresh library (com.pulltorefresh.library), which no registry serves.
// Only the members the app calls.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A pull-to-refresh GridView. */
public class PTRGridView extends PullToRefreshBase<GridView> {

    public PTRGridView(Context context) {
        super(context);
    }

    public PTRGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        grid.setId(android.R.id.list);
        // Reaching the last item asks for more at once in this stub; the library waits for a pull
        // up past the end.
        grid.setOnScrollListener(new PTRListView.EndListener(this));
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return PTRListView.isAtTop(getRefreshableView());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
