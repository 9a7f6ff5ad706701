package com.galsaza.view.pagesmsccontent.search.adapter

import com.google.android.material.tabs.TabLayout

/** A tab listener that only needs the selection: unselect and reselect do nothing. */
abstract class TabSelectListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
