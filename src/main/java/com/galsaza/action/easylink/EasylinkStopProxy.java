/*
 * Sends one EasyLinkResponseStop command to the device's HTTP API at the given IP. The client is
 * chosen by the https string: "https 3.0" or "https 2.0" uses HttpsV2Client, "https" uses
 * HttpsClient, and anything else uses HttpClient. A failure, or a success with a null response, is
 * retried once, and the outcome is only logged.
 */
package com.galsaza.action.easylink;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.utils.http.HttpsV2Client;
import com.galsaza.utils.http.HttpsClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpHeader;
import com.galsaza.utils.http.ActionResponse;

public class EasylinkStopProxy {
    public static void stopEasylink(String ip, String https) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        boolean actHttps = true;
        if ("http".equalsIgnoreCase(https)) {
            actHttps = false;
        }
        String url = buildStopUrl(ip, actHttps);
        HttpHeader httpXmlClient;

        if ("https 3.0".equalsIgnoreCase(https) || "https 2.0".equalsIgnoreCase(https)) {
            httpXmlClient = HttpsV2Client.getInstance();
        } else if ("https".equalsIgnoreCase(https)) {
            httpXmlClient = HttpsClient.getInstance();
        } else {
            httpXmlClient = HttpClient.getInstance();
        }

        httpXmlClient.sendRequest(url, new HttpCallback() {
            // The counter belongs to this one callback object, which is passed back in on retry,
            // so at most two requests are sent: a first failure sets it to 1 and resends, and a
            // second failure stops.
            int retryCount = 0;

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLog.e("EZLINK", "EasylinkStopHTTPProxy stopEasylink onFailure: " + e.getLocalizedMessage());
                // retry the request once
                if (retryCount < 1) {
                    retryCount++;
                    httpXmlClient.sendRequest(url, this);
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (o == null) {
                    // A null response is treated as a failure, so it also uses the single retry.
                    onFailure(new Exception("err"));
                } else {
                    AppLog.e("EZLINK", "EasylinkStopHTTPProxy stopEasylink onSuccess: " + ((ActionResponse) o).body);
                }
            }
        });
    }

    private static String buildStopUrl(String ip, boolean equalsIgnoreCase) {
        String url = new StringBuilder()
                .append(equalsIgnoreCase ? "https://" : "http://")
                .append(ip).append("/httpapi.asp?command=EasyLinkResponseStop")
                .toString();
        return url;
    }


}
