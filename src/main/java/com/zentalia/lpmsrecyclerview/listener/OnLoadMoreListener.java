package com.zentalia.lpmsrecyclerview.listener;

/** An LPRecyclerView reached its end and asks for the next page. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
