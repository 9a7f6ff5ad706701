package com.core.media;

import com.musicsdk.base.callback.AmazonAuthListener;

/**
 * Set on the service managers by the app: asks the device for a source's user info.
 */
public interface AmazonCallbackListener {

    void fetchUserInfo(String source, AmazonAuthListener listener);
}
