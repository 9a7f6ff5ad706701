package com.zentalia.baseui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/** Test-only host: an activity whose whole content is one container for pages. */
public class PageHostActivity extends FragmentActivity {
    static final int CONTAINER_ID = 0x7f0f1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }
}
