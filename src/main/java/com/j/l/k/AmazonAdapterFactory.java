package com.j.l.k;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.j.l.AmazonViewTypes;
import com.j.l.j.AmazonViewHolder;
import com.zentalia.lpmsrecyclerview.l.BaseViewHolder;
import com.zentalia.lpmsrecyclerview.m.ViewHolderFactory;

public class AmazonAdapterFactory implements ViewHolderFactory {

    private Fragment fragment;

    public AmazonAdapterFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new AmazonViewHolder(fragment, view);
    }

    @Override
    public int getViewType(String type) {
        if ("Gallery".equalsIgnoreCase(type)) {
            return AmazonViewTypes.GALLERY;
        }

        return AmazonViewTypes.DEFAULT;
    }
}
