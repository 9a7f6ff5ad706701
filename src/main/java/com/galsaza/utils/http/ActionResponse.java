package com.galsaza.utils.http;

/**
 * A reply of the device's HTTP API: the status code and the body text.
 */
public class ActionResponse {
    public int code;
    public String body;

    public ActionResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "ActionResponse{code=" + code + ", body=" + body + "}";
    }
}
