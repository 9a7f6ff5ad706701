package com.dralabex.recycler.listener

import android.view.View

/** A tap on a row of a recycler list: the row's view and its position in the adapter. */
interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
