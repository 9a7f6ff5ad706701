/*
 * Holds one mutable static source label shared across the app.
 */
package com.j.l.l;

public class AmazonConstants {
    public static String sourceName = "PrimeMusic";
}
