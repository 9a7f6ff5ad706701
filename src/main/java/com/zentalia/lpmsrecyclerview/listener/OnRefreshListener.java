package com.zentalia.lpmsrecyclerview.listener;

/** An LPRecyclerView asks for its content again (pull down, or refresh()). */
public interface OnRefreshListener {
    void onRefresh();
}
