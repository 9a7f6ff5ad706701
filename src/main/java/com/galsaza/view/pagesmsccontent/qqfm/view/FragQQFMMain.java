package com.galsaza.view.pagesmsccontent.qqfm.view;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The QQ FM index page. The menu's "please wait" (startQQFM) ends once the page shows.
 */
public class FragQQFMMain extends FragTitlePage {
    public FragQQFMMain() {
        title = "QQ FM";
    }

    @Override
    public void onResume() {
        super.onResume();
        WAApplication.instance.showLoading(getActivity(), false, null);
    }
}
