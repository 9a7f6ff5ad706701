/*
 * Holds a single message string, empty until something sets it.
 */
package com.galsaza.view.pagesmsccenter.playmore;

public class QualityShowMessage {
    private final String tagName = "QualityShowMsg";
    public String message = "";

}
