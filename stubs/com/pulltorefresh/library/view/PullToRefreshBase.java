// STAND-IN for the pull-to-refresh library (com.pulltorefresh.library, after Chris Banes'
// Android-PullToRefresh), which no registry serves. Only the members the app calls.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view holding one scrollable view (getRefreshableView). Pulling down at its top asks for a
 * refresh (PULL_FROM_START), reaching its end asks for more (PULL_FROM_END); the listener answers
 * with onRefreshComplete. With just-scrolling set, pulls only scroll and ask for nothing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback for both directions. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull down at the top and a pull up at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The texts of the loading indicator. */
    public interface ILoadingLayout {
        void setLoadingTextColor(ColorStateList color);

        void setLoadingTextSize(float size);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean justScrolling;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /** Shown below the content while a refresh runs. */
    private final TextView loadingView;
    private float downY = -1;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        T view = createRefreshableView(context, attrs);
        super.addView(view, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshableView = view;
        ((LayoutParams) view.getLayoutParams()).weight = 1;
        ((LayoutParams) view.getLayoutParams()).height = 0;
        loadingView = new TextView(context);
        loadingView.setText("…");
        loadingView.setGravity(android.view.Gravity.CENTER);
        loadingView.setVisibility(GONE);
        super.addView(loadingView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The scrollable view is at its top, so a pull down can start. */
    protected abstract boolean isReadyForPullStart();

    /** Children declared inside this view in a layout go into the scrollable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView != null && child != refreshableView && child != loadingView
                && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode != null ? mode : Mode.DISABLED;
    }

    public Mode getMode() {
        return mode;
    }

    public void setJustScrolling(boolean justScrolling) {
        this.justScrolling = justScrolling;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        loadingView.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLoadingTextColor(ColorStateList color) {
                if (color != null) {
                    loadingView.setTextColor(color);
                }
            }

            @Override
            public void setLoadingTextSize(float size) {
                loadingView.setTextSize(size);
            }
        };
    }

    /** The loading layout of the start and/or the end: here one loading view serves both. */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return getLoadingLayoutProxy();
    }

    /** Asks the listener for more, when the end of the content is reached. */
    protected void onEndReached() {
        if (mode.allowsEnd()) {
            requestRefresh(false);
        }
    }

    private void requestRefresh(boolean fromStart) {
        if (justScrolling || refreshing) return;
        if (onRefreshListener == null && onRefreshListener2 == null) return;
        refreshing = true;
        loadingView.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isReadyForPullStart() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && mode.allowsStart() && event.getY() - downY > touchSlop * 4) {
                    requestRefresh(true);
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
