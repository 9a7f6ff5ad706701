/*
 * Supplies the list's view holders for this music source: every view type gets the same holder
 * bound to the stored fragment, and a type string maps to the gallery type only when it equals
 * "Gallery" in any letter case, otherwise to the default type.
 */
package com.j.l.k;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.j.l.AmazonViewTypes;
import com.j.l.j.AmazonViewHolder;
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder;
import com.zentalia.lpmsrecyclerview.factory.LPViewHolderFactory;

public class AmazonAdapterFactory implements LPViewHolderFactory {

    private Fragment fragment;

    public AmazonAdapterFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public LPViewHolder createViewHolder(View view, int viewType) {
        return new AmazonViewHolder(fragment, view);
    }

    @Override
    public int getItemViewType(String type) {
        if ("Gallery".equalsIgnoreCase(type)) {
            return AmazonViewTypes.GALLERY;
        }

        return AmazonViewTypes.DEFAULT;
    }
}
