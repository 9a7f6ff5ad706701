package com.zentalia.lpmsrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;

/**
 * A RecyclerView that asks for its content again when pulled down at its top (or on refresh())
 * and for the next page when scrolled to its end. The listener ends either with refreshComplete.
 * With a WrapperAdapter, a "loading" line shows below the rows while the next page loads.
 */
public class LPRecyclerView extends RecyclerView {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private int arrowImageRes;
    private String loadingHint = "Loading...";
    private String noMoreHint = "";
    private String noNetworkHint = "";
    private TextView footerView;
    private float downY = -1;
    private final int touchSlop;

    public LPRecyclerView(Context context) {
        this(context, null);
    }

    public LPRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        updateFooter();
    }

    /** Spinner styles and the pull arrow of the original widget; this plain view draws a text line. */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    /** Drawable of the pull-down arrow. */
    public void setArrowImageView(int resId) {
        arrowImageRes = resId;
    }

    /** Texts of the footer: while loading, when there is no more, when the network failed. */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        loadingHint = loading;
        noMoreHint = noMore;
        noNetworkHint = noNetwork;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Asks the listener for the content again, as a pull down does. */
    public void refresh() {
        if (refreshing || loadingMore || refreshListener == null) return;
        refreshing = true;
        refreshListener.onRefresh();
    }

    /**
     * The refresh or next page the listener was asked for is done; pageSize is how many rows there
     * are now.
     */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        updateFooter();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof WrapperAdapter) {
            if (footerView == null) {
                footerView = new TextView(getContext());
                footerView.setGravity(Gravity.CENTER);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                footerView.setPadding(padding, padding, padding, padding);
                footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ((WrapperAdapter) adapter).setFooterView(footerView);
            updateFooter();
        }
    }

    private void startLoadMore() {
        if (!loadMoreEnabled || loadingMore || refreshing || loadMoreListener == null) return;
        loadingMore = true;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        if (footerView == null) return;
        footerView.setText(loadingHint);
        footerView.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && pullRefreshEnabled && event.getY() - downY > touchSlop * 4) {
                    refresh();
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
