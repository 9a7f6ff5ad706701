package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

import config.AppConfig;

/**
 * The app's skin: strings, drawables and colour states looked up by their resource name in the
 * app's resources (res/values/strings.xml, res/drawable), through the app context
 * {@link AppConfig#context}.
 */
public class SkinResources {

    /** The states drawn in the "active" colour or drawable: pressed, checked, selected, focused. */
    private static final int[][] ACTIVE_STATES = {
            {android.R.attr.state_pressed},
            {android.R.attr.state_checked},
            {android.R.attr.state_selected},
            {android.R.attr.state_focused},
            {android.R.attr.state_activated},
    };

    private static Resources resources(Context context) {
        return context.getResources();
    }

    private static int identifier(Context context, String name, String type) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return resources(context).getIdentifier(name, type, context.getPackageName());
    }

    /** The string resource named {@code key}; the key itself when there is none. */
    public static String getString(String key) {
        return getString(AppConfig.context, 0, key);
    }

    /** The string {@code resId} when it is set, else the string resource named {@code key}. */
    public static String getString(Context context, int resId, String key) {
        if (context == null) {
            context = AppConfig.context;
        }
        if (context == null) {
            return key;
        }
        if (resId != 0) {
            return context.getString(resId);
        }
        int id = identifier(context, key, "string");
        return id != 0 ? context.getString(id) : key;
    }

    /** {@code color} with its alpha set to {@code alpha} (0..1). */
    public static int getAlphaColor(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /** {@code normal} by default, {@code active} while pressed, checked, selected or focused. */
    public static ColorStateList createColorStateList(int normal, int active) {
        int[][] states = new int[ACTIVE_STATES.length + 1][];
        int[] colors = new int[states.length];
        for (int i = 0; i < ACTIVE_STATES.length; i++) {
            states[i] = ACTIVE_STATES[i];
            colors[i] = active;
        }
        states[ACTIVE_STATES.length] = new int[0];
        colors[ACTIVE_STATES.length] = normal;
        return new ColorStateList(states, colors);
    }

    /** The id of the drawable (or mipmap) named {@code name}, 0 when there is none. */
    public static int getDrawableId(String name) {
        Context context = AppConfig.context;
        int id = identifier(context, name, "drawable");
        return id != 0 ? id : identifier(context, name, "mipmap");
    }

    /** A fresh drawable of resource {@code id}; null for 0. */
    public static Drawable getDrawable(int id) {
        if (id == 0 || AppConfig.context == null) {
            return null;
        }
        return resources(AppConfig.context).getDrawable(id, null).mutate();
    }

    /** A fresh drawable of the resource named {@code name}; null when there is none. */
    public static Drawable getDrawable(String name) {
        return getDrawable(getDrawableId(name));
    }

    /** The drawable {@code resId} when it is set, else the drawable named {@code name}. */
    public static Drawable getDrawable(Context context, int resId, String name) {
        if (resId != 0 && context != null) {
            return resources(context).getDrawable(resId, null).mutate();
        }
        return getDrawable(name);
    }

    /** A drawable that can be tinted without changing the shared resource's other users. */
    public static Drawable wrapDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return DrawableCompat.wrap(drawable.mutate());
    }

    /** {@code drawable} tinted with {@code color}. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    /** {@code drawable} tinted with the colours of {@code colors}, following its state. */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = wrapDrawable(drawable);
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    /** The drawable named {@code name}, tinted with {@code color}. */
    public static Drawable tintDrawable(String name, int color) {
        return tintDrawable(getDrawable(name), color);
    }

    /**
     * A drawable showing {@code normalName} tinted {@code normalColor}, and {@code activeName}
     * tinted {@code activeColor} while pressed, checked, selected or focused.
     */
    public static Drawable createSelectorDrawable(String normalName, int normalColor,
                                                  String activeName, int activeColor) {
        Drawable normal = tintDrawable(normalName, normalColor);
        Drawable active = tintDrawable(activeName, activeColor);
        if (normal == null && active == null) {
            return null;
        }
        StateListDrawable selector = new StateListDrawable();
        if (active != null) {
            for (int[] state : ACTIVE_STATES) {
                selector.addState(state, active);
            }
        }
        if (normal != null) {
            selector.addState(new int[0], normal);
        }
        return selector;
    }
}
