package com.common.kit.callback;

import com.musicsdk.base.callback.AmazonAuthListener;

/**
 * The login-check answer under the name the side menu uses; the same contract as
 * {@link AmazonAuthListener}.
 */
public interface ResultCallback extends AmazonAuthListener {
}
