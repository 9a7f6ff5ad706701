package com.j.l;

/** The row kinds of the Amazon Music lists. */
public class AmazonViewTypes {
    public static final int DEFAULT = 0;
    public static final int GALLERY = 1;
}
