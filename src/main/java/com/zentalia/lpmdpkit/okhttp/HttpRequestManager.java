/*
 * Runs HTTP requests through one shared OkHttp client and posts every outcome back to the main
 * thread. execute turns an HttpRequest into an OkHttp Request and enqueues it on OkHttp's own
 * threads. It copies the status, final url, headers and body into an HttpResponse, then posts
 * onResponse or onFailure through the main-looper handler. A request that cannot be built fails
 * before anything is sent, and that failure takes the same main-thread path. The client's
 * interceptor rewrites service hosts on every request before it goes out.
 */
package com.zentalia.lpmdpkit.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs {@link HttpRequest}s with OkHttp and hands each result to its {@link ResponseCallback} on
 * the main thread: an {@link HttpResponse} for every answer (whatever its status code), or the
 * exception when no answer came.
 */
public class HttpRequestManager {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpRequestManager instance;
    /**
     * Body type for a POST whose headers carry no Content-Type.
     */
    private static final MediaType DEFAULT_BODY_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client;
    /**
     * Every callback is posted through this main-looper handler, so callers may touch views inside
     * onResponse and onFailure.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Receives the answer of one request. */
    public interface ResponseCallback {
        /** @param object the {@link HttpResponse} */
        void onResponse(Object object);

        /**
         * Gets an IllegalArgumentException when the request could not be built, or an IOException
         * when the call failed or its body could not be read.
         */
        void onFailure(Exception e);
    }

    private HttpRequestManager() {
        // Connecting gives up after 15 seconds and reading after 30; ServiceHostRewrite sees every
        // request's url before it is sent.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServiceHostRewrite())
                .build();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building a client.
     */
    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    public void execute(HttpRequest request, final ResponseCallback callback) {
        Request okRequest;
        try {
            Request.Builder builder = new Request.Builder().url(request.url);
            // Header names are compared ignoring case, and a later Content-Type overwrites an
            // earlier one, so the last one wins.
            String contentType = null;
            if (request.headers != null) {
                for (HttpRequest.Header header : request.headers) {
                    if ("Content-Type".equalsIgnoreCase(header.name)) {
                        contentType = header.value;
                    }
                    builder.addHeader(header.name, header.value);
                }
            }
            // The method is matched ignoring case; any other value, null included, is sent as GET.
            if ("POST".equalsIgnoreCase(request.method)) {
                MediaType type = contentType != null ? MediaType.parse(contentType) : DEFAULT_BODY_TYPE;
                // A null body is sent as an empty string, so a POST always carries a body of the
                // chosen type.
                builder.post(RequestBody.create(request.body != null ? request.body : "", type));
            } else if ("DELETE".equalsIgnoreCase(request.method)) {
                builder.delete();
            } else {
                builder.get();
            }
            okRequest = builder.build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, e);
            return;
        }
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every status, 404 or 500 included, arrives here as a response rather than a
                // failure.
                final HttpResponse httpResponse = new HttpResponse();
                try {
                    httpResponse.code = response.code();
                    httpResponse.url = response.request().url().toString();
                    // header names are matched whatever their case, as HTTP says
                    Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    httpResponse.headers = headers;
                    // string() reads the whole body; if the connection breaks mid-read, the
                    // IOException is reported as a failure instead of a response.
                    httpResponse.body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverFailure(callback, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on both paths; it happens before
                    // the post, so the callback only sees the copied values.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(httpResponse);
                        }
                    }
                });
            }
        });
    }

    /**
     * With a null callback the request still runs and its result is dropped.
     */
    private void deliverFailure(final ResponseCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
