package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.lpmsrecyclerview.Dimens;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Page navigation in an activity's content containers: pushes pages (add or replace), goes back,
 * hides a page while another one or a popup covers it and shows it again, and clears everything
 * when the content switches to another source.
 */
public class FragmentNavigator {

    /** Pages hidden by hideFragment, the last hidden one at the end. */
    private static final List<WeakReference<Fragment>> hiddenRecords = new ArrayList<>();

    /** Containers that pages were put into, so resetContainer knows what to clear. */
    private static final Set<Integer> containerIds = new HashSet<>();

    /**
     * Adds fragment on top of what containerId holds.
     */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                   boolean addToBackStack) {
        commit(activity, containerId, fragment, addToBackStack, false, false);
    }

    /**
     * Shows fragment in containerId in place of what it holds.
     */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                    boolean addToBackStack) {
        commit(activity, containerId, fragment, addToBackStack, false, true);
    }

    /**
     * As addFragment; with animate the page slides in and out.
     */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                   boolean addToBackStack, boolean animate) {
        if (!animate) {
            addFragment(activity, containerId, fragment, addToBackStack);
        } else {
            commit(activity, containerId, fragment, addToBackStack, true, false);
        }
    }

    /**
     * As showFragment; with animate the page slides in and out.
     */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                    boolean addToBackStack, boolean animate) {
        if (!animate) {
            showFragment(activity, containerId, fragment, addToBackStack);
        } else {
            commit(activity, containerId, fragment, addToBackStack, true, true);
        }
    }

    private static void commit(FragmentActivity activity, int containerId, Fragment fragment,
                               boolean addToBackStack, boolean animate, boolean replace) {
        if (activity == null || fragment == null) return;
        containerIds.add(containerId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(Dimens.enterAnim, Dimens.exitAnim, Dimens.enterAnim, Dimens.exitAnim);
        }
        if (replace) {
            transaction.replace(containerId, fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Goes back one page and shows the page that was hidden when it opened.
     */
    public static void goBack(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
        restoreFragment(activity);
    }

    /**
     * Hides fragment; restoreFragment (or goBack) shows it again.
     */
    public static void hideFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || fragment == null || !fragment.isAdded()) return;
        hiddenRecords.add(new WeakReference<>(fragment));
        activity.getSupportFragmentManager().beginTransaction().hide(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows again the page hidden last, if it is still there.
     */
    public static void restoreFragment(FragmentActivity activity) {
        if (activity == null || hiddenRecords.isEmpty()) return;
        Fragment fragment = hiddenRecords.remove(hiddenRecords.size() - 1).get();
        if (fragment == null || !fragment.isAdded()) return;
        activity.getSupportFragmentManager().beginTransaction().show(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Forgets the hidden pages.
     */
    public static void clearRecords() {
        hiddenRecords.clear();
    }

    /**
     * Pops the whole back stack.
     */
    public static void resetNavigation(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Removes every page from the containers pages were put into.
     */
    public static void resetContainer(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        boolean removed = false;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && containerIds.contains(fragment.getId())) {
                transaction.remove(fragment);
                removed = true;
            }
        }
        if (removed) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Closes the soft keyboard, then goes back one page (the back and done buttons of input pages).
     */
    public static void hideKeyboard(FragmentActivity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        goBack(activity);
    }
}
