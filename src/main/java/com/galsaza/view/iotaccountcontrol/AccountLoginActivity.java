/*
 * Sets the shared container layout after the base class's onCreate and puts the fixed title
 * "Account" in it.
 */
package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.widget.TextView;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;

/**
 * The cloud (IOT) account pages: sign in, switch account, settings ("FRAGMENT_TAG").
 */
public class AccountLoginActivity extends DeviceLoserFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ((TextView) findViewById(R.id.vcontainer_title)).setText("Account");
    }
}
