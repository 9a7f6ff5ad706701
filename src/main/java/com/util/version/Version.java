package com.util.version;

/**
 * A dotted version number ("1.1", "4.2.8020"), compared part by part as numbers; a missing or
 * non-numeric part counts as 0.
 */
public class Version {
    private final int[] parts;

    public Version(String version) {
        String[] texts = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = number(texts[i]);
        }
    }

    /** Whether this version is the given one or later. */
    public boolean isAtLeast(String other) {
        Version o = new Version(other);
        int n = Math.max(parts.length, o.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < o.parts.length ? o.parts[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static int number(String text) {
        StringBuilder digits = new StringBuilder();
        for (char ch : text.trim().toCharArray()) {
            if (!Character.isDigit(ch)) {
                break;
            }
            digits.append(ch);
        }
        try {
            return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
