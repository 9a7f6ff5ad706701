package com.zentalia.lpmdpkit.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the music services' hosts elsewhere: when the system property
 * {@value #URL_PROPERTY} holds a base URL (e.g. "http://127.0.0.1:4711", the music-services
 * stand-in), a request for a service host (a host name, not an IP address or localhost, so the
 * device is left alone) goes to {@code <base>/<original host>/<original path>?<query>}.
 */
public class ServiceHostRewrite implements Interceptor {
    public static final String URL_PROPERTY = "omnia.services.url";

    /** The URL a request for this URL goes to: itself, or its stand-in URL when the setting is on. */
    public static HttpUrl rewrite(HttpUrl url) {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty() || !isServiceHost(url.host())) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(base);
        if (target == null) {
            return url;
        }
        HttpUrl.Builder builder = target.newBuilder().addPathSegment(url.host());
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) {
                builder.addPathSegment(segment);
            }
        }
        return builder.encodedQuery(url.encodedQuery()).build();
    }

    private static boolean isServiceHost(String host) {
        return !host.equalsIgnoreCase("localhost") && !host.matches("[0-9.]+") && !host.contains(":");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = rewrite(request.url());
        if (url != request.url()) {
            request = request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build();
        }
        return chain.proceed(request);
    }
}
