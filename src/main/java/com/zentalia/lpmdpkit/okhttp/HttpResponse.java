package com.zentalia.lpmdpkit.okhttp;

import java.util.Map;

/**
 * The answer to an {@link HttpRequest}: status code, body text, response headers and the url
 * that answered (after redirects).
 */
public class HttpResponse {
    public int code;
    public String body;
    public Map<String, String> headers;
    public String url;
}
