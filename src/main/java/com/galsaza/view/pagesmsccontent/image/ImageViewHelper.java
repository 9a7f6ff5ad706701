package com.galsaza.view.pagesmsccontent.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Puts loaded pictures into image views. */
public class ImageViewHelper {
    /** Shows the bitmap in the view with that scale type; nothing for a null view or bitmap. */
    public static void setBitmap(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) {
        if (view == null || bitmap == null) {
            return;
        }
        view.setScaleType(scaleType);
        view.setImageBitmap(bitmap);
    }
}
