package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.dialog.DialogUtil;
import com.galsaza.view.pagesmsccontent.FragTitlePage;
import com.pulltorefresh.library.view.PTRGridView;
import com.zentalia.baseui.FragmentUtils;

/**
 * Base of the Napster (Rhapsody) and Aldi Life Musik pages.
 */
public class FragRhapsodyBase extends FragTitlePage {
    /** Napster (true) or Aldi Life Musik (false): the catalogue the pages show. */
    protected static boolean napsterMode = true;

    /** The grid of a grid page (staff picks, new releases). */
    protected PTRGridView gridView;
    protected Resources resources;

    public static void setNapsterMode(boolean napster) {
        napsterMode = napster;
    }

    /** The pages were opened from the alarm screen: a picked item becomes the alarm's music. */
    public static void setAlarmMode(boolean on) {
        alarmMode = on;
    }

    /** The service's name for the page titles. */
    protected static String serviceName() {
        return napsterMode ? "Napster" : "Aldi Life Musik";
    }

    /** Shows frag in the container containerId, on the back stack when addToBackStack. */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment frag, boolean addToBackStack) {
        FragmentUtils.replaceFragment(activity, frag, containerId, addToBackStack);
    }

    /** Shows frag in the container containerId, on the back stack when addToBackStack. */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment frag, boolean addToBackStack) {
        replaceFragment(activity, containerId, frag, addToBackStack);
    }

    /** Called once the page's views are made and bound. */
    public void onViewReady() {
    }

    /** Looks up the page's views (pages that name the step so). */
    public void findViews() {
    }

    /** Fills the page once its views are bound (pages that name the step so). */
    public void setupContent() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resources = context.getResources();
    }

    /** Shows (or hides) the loading dialog with message, for at most timeoutMs. */
    protected void showLoading(String message, boolean show, long timeoutMs) {
        DialogUtil.showLoading(getActivity(), show, timeoutMs, message);
    }
}
