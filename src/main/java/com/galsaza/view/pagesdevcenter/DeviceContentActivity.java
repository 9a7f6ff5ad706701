package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.widget.TextView;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;

/**
 * The current device's presets.
 */
public class DeviceContentActivity extends DeviceLoserFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ((TextView) findViewById(R.id.vcontainer_title)).setText("Presets");
    }
}
