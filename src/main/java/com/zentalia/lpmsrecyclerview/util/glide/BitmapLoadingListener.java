package com.zentalia.lpmsrecyclerview.util.glide;

import android.graphics.Bitmap;

/** The end of an ImageLoader load. */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
