package com.galsaza.utils.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A setting that points one server's host elsewhere: when the system property named by the
 * rewrite (e.g. {@value #CLOUD_URL_PROPERTY}, {@value #STATS_URL_PROPERTY}) holds a base URL, a
 * request of that client for a host name (not an IP address or localhost, so a device is left
 * alone) goes to {@code <base>/<original path>?<query>}, with the original host in
 * "X-Original-Host".
 */
public class HostRewrite implements Interceptor {
    /** The cloud API (ApiRequest's checks, device state). */
    public static final String CLOUD_URL_PROPERTY = "omnia.cloud.url";
    /** The statistics API (events, config, log-upload credentials). */
    public static final String STATS_URL_PROPERTY = "omnia.stats.url";

    private final String property;

    public HostRewrite(String property) {
        this.property = property;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String base = System.getProperty(property);
        HttpUrl target = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        String host = url.host();
        if (target == null || host.equalsIgnoreCase("localhost") || host.matches("[0-9.]+") || host.contains(":")) {
            return chain.proceed(request);
        }
        HttpUrl.Builder builder = target.newBuilder();
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) {
                builder.addPathSegment(segment);
            }
        }
        HttpUrl rewritten = builder.encodedQuery(url.encodedQuery()).build();
        return chain.proceed(request.newBuilder().url(rewritten).header("X-Original-Host", host).build());
    }
}
