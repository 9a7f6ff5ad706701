package com.galsaza.view.pagesmsccontent.easylink.utils.shape;

import android.graphics.drawable.GradientDrawable;

/** Builds the rounded, outlined shapes the menu and setup pages draw behind labels. */
public class ShapeDrawableBuilder {

    /**
     * A rounded rectangle with a stroke of strokeWidth px in strokeColor and corners of radius px;
     * filled with fillColor when filled is true; alpha 0-255.
     */
    public GradientDrawable build(int strokeWidth, int strokeColor, int radius, boolean filled, int fillColor, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        if (filled) {
            drawable.setColor(fillColor);
        }
        drawable.setAlpha(alpha);
        return drawable;
    }
}
