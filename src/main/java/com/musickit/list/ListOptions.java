package com.musickit.list;

/** How a list page shows its rows: view type and layout type. */
public class ListOptions {
    public int viewType;
    public int layoutType;
}
