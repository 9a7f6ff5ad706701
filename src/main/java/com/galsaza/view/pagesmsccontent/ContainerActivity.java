package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galsaza.omnia.R;
import com.skin.SkinResources;

/**
 * Opens one page on its own screen, named by the "FRAGMENT_TAG" extra ("help center",
 * "app pre FAQ", "spotify_instructions", ...); "header_title" overrides the title.
 */
public class ContainerActivity extends DeviceLoserFragmentActivity {

    public static final String FRAGMENT_TAG = "FRAGMENT_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        String tag = getIntent().getStringExtra(FRAGMENT_TAG);
        String title = getIntent().getStringExtra("header_title");
        if (TextUtils.isEmpty(title)) {
            title = tag == null ? "" : SkinResources.getString(tag);
        }
        ((TextView) findViewById(R.id.vcontainer_title)).setText(title);
        // the app settings page's pages (version, feedback, FAQ and other web pages)
        androidx.fragment.app.Fragment page = com.galsaza.view.pagesmsccontent.menu_settings.SettingPages.pageFor(tag, getIntent());
        if (page != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.vcontainer_frag, page).commit();
        }
    }
}
