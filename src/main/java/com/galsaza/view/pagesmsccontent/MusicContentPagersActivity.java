package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;
import com.galsaza.service.errordevice.ErrorDeviceRegistry;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmsrecyclerview.ViewIds;

/**
 * The launcher: the side menu of the current device (FragMenuContentLT, in the menu page),
 * the content page with the content area (R.id.vfrag) the menu opens sources in, and the play
 * area (FragMenuContentCT). On a phone one page shows at a time: the menu, or the content.
 */
public class MusicContentPagersActivity extends DeviceLoserFragmentActivity {

    public static MusicContentPagersActivity instance;

    private View menuPage;
    private View contentPage;
    private View searchFrame;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_music_content_pagers);
        ActivityThemeHelper.applyTheme(this);
        menuPage = findViewById(R.id.vmenu_page);
        contentPage = findViewById(R.id.vcontent_page);
        searchFrame = findViewById(R.id.vsearch_frag);
        loadingView = findViewById(R.id.vloading);
        if (savedInstanceState == null) {
            // Not through FragmentNavigator: its resetContainer must not remove these two.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vplay_frag, new FragMenuContentCT()).commitNow();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vmenu_frag, new FragMenuContentLT()).commitNow();
        }
        // the current device could not be reached: open the repair wizard
        ErrorDeviceRegistry.getInstance().showRepair(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /** Shows (true) or hides the content page. */
    public void showContentPage(boolean show) {
        contentPage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows (true) or hides the side menu page. */
    public void showMenuPage(boolean show) {
        menuPage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Closes the content page and its pages; with showMenu the side menu shows again. */
    public void closeContentPage(boolean showMenu) {
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetNavigation(this);
        FragmentNavigator.resetContainer(this);
        showContentPage(false);
        if (showMenu) {
            showMenuPage(true);
        }
    }

    /**
     * A service's page closes itself (the navigator's closeFragment removes it shortly after):
     * the content page gives way to the side menu.
     */
    public void setClosing(boolean closing) {
        if (closing) {
            showContentPage(false);
            showMenuPage(true);
        }
    }

    /** Back to the start: the side menu, with no page open and no loading shown. */
    public void resetPages() {
        hideLoading();
        setSearchVisible(false);
        closeContentPage(true);
    }

    /** Drops the pages of the content area (the account changed); the side menu shows. */
    public void resetContent() {
        closeContentPage(true);
    }

    /**
     * Shows (true) or hides the search bar above the content area; the search page's back and
     * Cancel show it again, closing the search page (the side menu with its search row shows).
     */
    public void setSearchVisible(boolean visible) {
        searchFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && contentPage.getVisibility() == View.VISIBLE) {
            closeContentPage(true);
        }
    }

    /** Hides the loading indicator of the pages. */
    public void hideLoading() {
        showLoadingState(false);
    }

    /** Shows (true) or hides the loading indicator of the pages. */
    public void showLoadingState(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A page of the content area goes back to the one it came from; the first page goes back
        // to the side menu. Inside a service's pages (a root fragment's child pages) back goes to
        // the page before, as FragmentUtils.dismissFragment does; a removable page closes the service.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.vfrag);
        Fragment child = page == null ? null : page.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (child instanceof BaseFragment && !((BaseFragment) child).isRemovable()
                && page.getChildFragmentManager().getBackStackEntryCount() > 1) {
            page.getChildFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentNavigator.goBack(this);
            getSupportFragmentManager().executePendingTransactions();
            if (getSupportFragmentManager().findFragmentById(R.id.vfrag) == null) {
                closeContentPage(true);
            }
        } else if (contentPage.getVisibility() == View.VISIBLE) {
            closeContentPage(true);
        } else {
            super.onBackPressed();
        }
    }
}
