package com.galsaza.service.callback;

import java.util.Map;

/**
 * Result of a UPnP action sent through {@link com.galsaza.service.DlnaHelper}: the action's
 * out-arguments by name, or the failure. Called on the main thread.
 */
public interface MapResultCallback {
    void onSuccess(Map map);

    void onFailure(Throwable error);
}
