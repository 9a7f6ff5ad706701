/*
 * Hands out fixed analytics event names for music-service requests and clicks through one shared
 * instance; each getter returns a constant string.
 */
package com.galsaza.action.firebase;

/** The names of the app's Firebase analytics events. */
public class FirebaseEventNames {
    public static final FirebaseEventNames instance = new FirebaseEventNames();

    public String getMusicServiceSuccessEvent() {
        return "ms_request_success";
    }

    public String getMusicServiceFailureEvent() {
        return "ms_request_failure";
    }

    public String getMusicServiceClickEvent() {
        return "ms_click";
    }
}
