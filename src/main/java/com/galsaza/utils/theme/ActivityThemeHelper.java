package com.galsaza.utils.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galsaza.omnia.R;

import config.ThemeColors;

/**
 * Applies the app's colour theme ({@link ThemeColors}) to activities and page views, and sizes
 * page content around the status and navigation bars.
 */
public class ActivityThemeHelper {

    /** Themes an activity: its window background and status bar. */
    public static void applyTheme(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().setBackgroundColor(ThemeColors.backgroundColor);
        setStatusBarStyle(activity, false, ThemeColors.statusBarColor);
    }

    /** Gives a page's root view the theme's background colour when {@code withBackground}. */
    public static void applyTheme(View rootView, boolean withBackground) {
        if (rootView != null && withBackground) {
            rootView.setBackgroundColor(ThemeColors.backgroundColor);
        }
    }

    /**
     * Colours the status bar with {@code color}, with dark icons on a light colour and light
     * icons on a dark one. {@code translucent} lets the content draw under the bar (the content
     * then needs {@link #setStatusBarPadding}).
     */
    public static void setStatusBarStyle(Activity activity, boolean translucent, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightColor(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Adds (or with {@code add} false removes) the status bar's height as top padding. */
    public static void setStatusBarPadding(View view, boolean add) {
        if (view == null) {
            return;
        }
        int height = getStatusBarHeight(view.getResources());
        Object applied = view.getTag(R.id.tag_status_bar_padding);
        boolean hasPadding = applied instanceof Boolean && (Boolean) applied;
        if (add == hasPadding) {
            return;
        }
        int top = view.getPaddingTop() + (add ? height : -height);
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(R.id.tag_status_bar_padding, add);
    }

    /** Whether the activity's screen shows a navigation bar below its content. */
    public static boolean isNavigationBarShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels > 0 && getNavigationBarHeight(activity) > 0;
    }

    /** The navigation bar's height in pixels, 0 when the system names none. */
    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen(activity.getResources(), "navigation_bar_height");
    }

    private static int getStatusBarHeight(Resources resources) {
        return systemDimen(resources, "status_bar_height");
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
