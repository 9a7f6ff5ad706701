// STAND-IN for the pull-to-refresh library (com.pulltorefresh.library), which no registry serves.
// Only the members the app calls.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A pull-to-refresh ListView. */
public class PTRListView extends PullToRefreshBase<ListView> {

    public PTRListView(Context context) {
        super(context);
    }

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setOnScrollListener(new EndListener(this));
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isAtTop(getRefreshableView());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * The listener gets positions as the library gives them: counted with the pull header the
     * library puts above the rows (the first row is position 1).
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                listener.onItemClick(parent, view, position + 1, id);
            }
        });
    }

    static boolean isAtTop(AbsListView view) {
        return view.getChildCount() == 0
                || (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    /** Reports when the last item comes into view. */
    static class EndListener implements AbsListView.OnScrollListener {
        private final PullToRefreshBase<?> owner;

        EndListener(PullToRefreshBase<?> owner) {
            this.owner = owner;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0 && visibleItemCount < totalItemCount
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                owner.onEndReached();
            }
        }
    }
}
