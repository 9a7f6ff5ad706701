package com.lpms.tidal.callback;

/** The answer of one TIDAL API request: the url asked and the JSON body, or the error. */
public interface TidalCallback {
    void onResponse(String url, String json);

    void onError(Exception e);
}
