package com.zentalia.lpmdpkit.okhttp;

import java.util.List;

/**
 * One HTTP request for {@link HttpRequestManager}: method ("GET", "POST" or "DELETE"), url, headers and,
 * for a POST, the body text.
 */
public class HttpRequest {
    public final String method;
    public final String url;
    public final List<Header> headers;
    public final String body;

    public HttpRequest(String method, String url, List<Header> headers, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    /** One request header. */
    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
