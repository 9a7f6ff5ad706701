/*
 * Inflates the layout referenced by AmazonViewTypes.detailHeadLayout into this RelativeLayout.
 * Each of the three constructors calls init after the superclass constructor, so the inflated
 * children exist however the view is created.
 */
package com.zentalia.lpmsamazonmusicui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.musickit.amazonui.AmazonViewTypes;

/**
 * 表头
 */
public class AMDetailHeadView extends RelativeLayout {
    public AMDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public AMDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passes this as the root, so the inflated children attach directly to this view.
     */
    public void init(Context context) {
        RelativeLayout.inflate(context, AmazonViewTypes.detailHeadLayout, this);
    }
}
