/*
 * Posts JSON to the statistics server through one shared OkHttp client, whose interceptor can
 * redirect the host. reportEvents and getUpMessage block the calling thread and return or call
 * back there. initDevice starts its own thread and calls its listener from it. Every call goes
 * through post, and the response is closed by try-with-resources so the connection is released.
 */
package com.zentalia.statisticslibrary.model;

import android.app.Application;

import com.galsaza.utils.http.HostRewrite;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j.k.f.JsonUtils;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The statistics server's API: the app's config (device info), event batches and the
 * credentials of a log upload. JSON over HTTPS; the host can be pointed elsewhere with
 * {@link HostRewrite#STATS_URL_PROPERTY}.
 */
public class StatisticModel {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    static final String EVENTS_URL = "https://api.statistics.example/datav2/app/events";
    static final String UPLOAD_URL = "https://api.statistics.example/datav2/app/log/upload";

    /**
     * A connection or a single read may take up to 15 s, and the whole call, redirects included,
     * at most 30 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new HostRewrite(HostRewrite.STATS_URL_PROPERTY))
            .build();

    public StatisticModel(Application app) {
    }

    /** Sends one batch: a JSON array of the events' contents. True when the server took it. */
    public boolean reportEvents(List<LocalEventData> events) {
        // Each content is parsed, so the array holds JSON values, not quoted strings. For example,
        // two events with contents {"a":1} and {"b":2} are sent as [{"a":1},{"b":2}].
        JsonArray array = new JsonArray();
        for (LocalEventData event : events) {
            array.add(JsonParser.parseString(event.getReport_content()));
        }
        try (Response response = post(EVENTS_URL, array.toString())) {
            LPLogRecordUtil.d("reportEvents: " + events.size() + " events, code = " + response.code());
            // Only a 2xx status counts as taken. Any thrown exception, such as a timeout, is
            // logged and gives false.
            return response.isSuccessful();
        } catch (Exception e) {
            LPLogRecordUtil.d("reportEvents: error = " + e.getMessage());
            return false;
        }
    }

    /** Asks for the app's config, on a thread of its own; the listener is called there. */
    public void initDevice(final String url, final InitDeviceBean bean, final OnUpDeviceListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the "statistics-init" thread, not the caller's, so UI work
                // in it has to be moved to the main thread.
                try (Response response = post(url, JsonUtils.toJson(bean))) {
                    String text = bodyOf(response);
                    if (!response.isSuccessful()) {
                        // A non-2xx answer gives onError with its status and body, for example
                        // "HTTP 500: " followed by the server's text. onSuccess is not called.
                        listener.onError("HTTP " + response.code() + ": " + text);
                        return;
                    }
                    listener.onSuccess(JsonUtils.fromJson(text, DeviceBackData.class));
                } catch (Exception e) {
                    listener.onError(e.toString());
                }
            }
        }, "statistics-init").start();
    }

    /** Asks for the S3 credentials and key of a log upload; the listener is called on this thread. */
    public void getUpMessage(String appName, String uploadParams, String uuid, OnGetUpLoadMessageListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("appName", appName);
        body.addProperty("uuid", uuid);
        // params is embedded as parsed JSON rather than as a string, so the body looks like
        // {"appName":…,"uuid":…,"params":{…}}.
        body.add("params", JsonParser.parseString(uploadParams));
        try (Response response = post(UPLOAD_URL, body.toString())) {
            String text = bodyOf(response);
            UpLoadMessage message = response.isSuccessful() ? JsonUtils.fromJson(text, UpLoadMessage.class) : null;
            // A failed status, an unparsable body or a body without api.data all end in onFailed
            // with the HTTP status. Only an exception, where no status is at hand, reports code 0.
            if (message == null || message.getApi() == null || message.getApi().getData() == null) {
                listener.onFailed(new Exception("getUpMessage: " + text), response.code());
                return;
            }
            listener.onSuccess(message);
        } catch (Exception e) {
            listener.onFailed(e, 0);
        }
    }

    /**
     * Blocks until the response headers arrive. The caller owns the returned Response and must
     * close it.
     */
    private Response post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        return client.newCall(request).execute();
    }

    private static String bodyOf(Response response) throws IOException {
        ResponseBody body = response.body();
        // string() reads the whole body into memory. A missing body becomes "".
        return body == null ? "" : body.string();
    }
}
