package com.zentalia.lpmsrecyclerview.factory;

import android.view.View;

import com.zentalia.lpmsrecyclerview.holder.LPViewHolder;

/**
 * Makes the rows of a list page: the view type of an item type ("Gallery", "Normal List"...) and
 * the holder of a view type.
 */
public interface LPViewHolderFactory {

    int getItemViewType(String itemType);

    LPViewHolder createViewHolder(View itemView, int viewType);
}
