package com.galsaza.view.pagesmsccontent.qobuz;

import androidx.fragment.app.FragmentActivity;
import com.galsaza.view.pagesmsccontent.FragTitlePage;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/**
 * The Qobuz sign-in page on the web (QobuzApi.isWebLogin).
 */
public class FragQobuzLoginWeb extends FragTitlePage {
    public FragQobuzLoginWeb() {
        title = "Qobuz: Log in";
    }

    /** Opens the web sign-in page in containerId in place of what it holds. */
    public static void show(FragmentActivity activity, int containerId) {
        FragmentNavigator.showFragment(activity, containerId, new FragQobuzLoginWeb(), false, false);
    }
}
