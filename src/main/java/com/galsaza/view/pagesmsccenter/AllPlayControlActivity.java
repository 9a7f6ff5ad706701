/*
 * Hosts the play-control screen: on creation it sets the container layout, applies the theme and
 * shows a prepared FragMenuContentCT in the playcontrol container without adding it to the back
 * stack or animating it, judging by the two false flags.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.AppConfig;

public class AllPlayControlActivity extends DeviceLoserFragmentActivity {

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish() so the exit animation replaces the default one; 0 means
        // the activity underneath gets no enter animation.
        overridePendingTransition(0, R.anim.dlg_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_allplaycontrol_container);
        // The layout is set before the fragment is shown because showFragment needs
        // R.id.playcontrol_container to exist in the view hierarchy.
        ActivityThemeHelper.applyTheme(this);

        FragMenuContentCT fragMenuContentCT = new FragMenuContentCT();
        fragMenuContentCT.prepare();
        FragmentNavigator.showFragment(this, R.id.playcontrol_container, fragMenuContentCT, false, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the shared handler with the app-wide keyDownConfig first; only unhandled keys
        // reach the default activity handling.
        boolean handled = handleKeyDown(keyCode, AppConfig.keyDownConfig, event);
        if (handled) return handled;

        return super.onKeyDown(keyCode, event);
    }

}
