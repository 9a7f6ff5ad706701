// STAND-IN for the pull-to-refresh layout library (com.pulltolist.pulltorefresh, after jingchen's
// PullToRefreshLayout), which no registry serves. Only the members the app calls.
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds one scrollable child (declared inside it in the layout). Pulling down while the child is
 * at its top asks for a refresh; pulling up while it is at its end asks for more. The listener
 * answers with refreshCompleted or loadmoreCompleted.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean atTop;
    private boolean atEnd;
    private final int touchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshCompleted() {
        refreshing = false;
    }

    public void loadmoreCompleted() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                atTop = content == null || !content.canScrollVertically(-1);
                atEnd = content == null || !content.canScrollVertically(1);
                if (content instanceof AbsListView && ((AbsListView) content).getCount() == 0) {
                    atEnd = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (listener != null) {
                    if (atTop && dy > touchSlop * 4 && !refreshing) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else if (atEnd && -dy > touchSlop * 4 && !loadingMore) {
                        loadingMore = true;
                        listener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
