package com.galsaza.adapter.rhapsody;

/**
 * How the Napster / Aldi Life Musik lists show their rows.
 */
public class RhapsodyAdapterConfig {
    /** Napster (true) or Aldi Life Musik (false): how the lists show their rows. */
    private static boolean napsterMode = true;

    public static void setNapsterMode(boolean napster) {
        napsterMode = napster;
    }

    public static boolean isNapsterMode() {
        return napsterMode;
    }
}
