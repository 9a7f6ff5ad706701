package config.skin.background;

/**
 * The skin's page-background setting: pages show the blurred cover of the playing album behind
 * their content when one is available.
 */
public class BlurBackgroundConfig {
    /** Pages use the blurred album cover as their background. */
    public static boolean enabled = true;
}
