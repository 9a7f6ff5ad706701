package config;

/**
 * The app's colour theme: dark text on light backgrounds, one blue highlight for selected,
 * checked and active items.
 */
public class ThemeColors {
    /** Text, titles and icons. */
    public static final int textColor = 0xFF1E1E1E;
    /** Subtitles, hints, empty/loading messages and dimmed (disabled) items. */
    public static final int secondaryTextColor = 0xFF757575;
    /** Selected, checked and active items; accent text and indicators. */
    public static final int highlightColor = 0xFF1976D2;
    /** Pages and headers. */
    public static final int backgroundColor = 0xFFFFFFFF;
    /** Filled buttons, normal and pressed, with their text. */
    public static final int buttonNormalColor = 0xFF1976D2;
    public static final int buttonPressedColor = 0xFF0D47A1;
    public static final int buttonTextColor = 0xFFFFFFFF;
    /** Dialog and popup backgrounds, top to bottom. */
    public static final int gradientStartColor = 0xFFFFFFFF;
    public static final int gradientCenterColor = 0xFFF7F7F7;
    public static final int gradientEndColor = 0xFFEEEEEE;
    /** A switch's track while off. */
    public static final int trackColor = 0xFFBDBDBD;
    /** The status bar over the source pages. */
    public static final int statusBarColor = 0xFFF5F5F5;
}
