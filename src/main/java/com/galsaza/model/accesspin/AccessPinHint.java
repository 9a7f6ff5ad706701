package com.galsaza.model.accesspin;

/**
 * What the side menu tells the user when a source needs the device's access PIN first: where to
 * enter it (the settings entry's "Access PIN" row, EnterPINActivity).
 */
public class AccessPinHint {
    public static final String message = "Enter the device's access PIN first: Settings > Access PIN";
}
