// STAND-IN for the pull-to-refresh library (com.pulltorefresh.library), which no registry serves.
// Only the members the app calls.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A pull-to-refresh ScrollView. */
public class PTRScrollView extends PullToRefreshBase<ScrollView> {

    public PTRScrollView(Context context) {
        super(context);
    }

    public PTRScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scroll = new ScrollView(context);
        scroll.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(android.view.View v, int x, int y, int oldX, int oldY) {
                ScrollView view = (ScrollView) v;
                // Scrolling down to the bottom of the child asks for more at once in this stub;
                // the library needs a pull past the end.
                if (view.getChildCount() > 0
                        && y + view.getHeight() >= view.getChildAt(0).getHeight() && y > oldY) {
                    onEndReached();
                }
            }
        });
        return scroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }
}
