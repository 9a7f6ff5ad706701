package com.zentalia.lpmsrecyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a list page; an LPViewHolderFactory makes one per view type.
 */
public abstract class LPViewHolder extends RecyclerView.ViewHolder {

    public LPViewHolder(View itemView) {
        super(itemView);
    }
}
