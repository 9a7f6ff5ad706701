package com.galsaza.utils.http;

import com.galsaza.model.DeviceItem;

/**
 * Picks the client and the base URL of a device's HTTP API from its security mode
 * ({@code devStatus.security}: "http", "https", "https 2.0", "https 3.0").
 */
public class HttpRequestUtils {

    public static HttpHeader getRequestUtils(DeviceItem device) {
        String security = security(device);
        if ("https 3.0".equalsIgnoreCase(security) || "https 2.0".equalsIgnoreCase(security)) {
            return HttpsV2Client.getInstance();
        } else if ("https".equalsIgnoreCase(security)) {
            return HttpsClient.getInstance();
        }
        return HttpClient.getInstance();
    }

    /** "http(s)://<ip>/httpapi.asp?command=", to which the command is appended. */
    public static String baseUrl(DeviceItem device) {
        String security = security(device);
        String scheme = security != null && security.toLowerCase().startsWith("https") ? "https://" : "http://";
        String ip = device == null ? "" : device.ip;
        return scheme + ip + "/httpapi.asp?command=";
    }

    private static String security(DeviceItem device) {
        if (device == null || device.devStatus == null) {
            return null;
        }
        return device.devStatus.security;
    }
}
