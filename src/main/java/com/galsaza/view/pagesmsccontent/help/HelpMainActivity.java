/*
 * Help screen that reuses the shared container layout and sets the title view that the layout
 * provides to "Help".
 */
package com.galsaza.view.pagesmsccontent.help;

import android.os.Bundle;
import android.widget.TextView;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;

/**
 * The help pages.
 */
public class HelpMainActivity extends DeviceLoserFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first: before setContentView, findViewById on the next line
        // finds no title view.
        setContentView(R.layout.activity_container);
        ((TextView) findViewById(R.id.vcontainer_title)).setText("Help");
    }
}
