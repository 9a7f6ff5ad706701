package com.galsaza.view.pagesmsccenter.playmore;

/**
 * The answer of a play-more manager: a yes/no result, or a failure.
 */
public interface PlayMoreCallback {
    void onResult(boolean result);

    void onFailed();

    /** The same failure, under the name some managers call. */
    default void onFailure() {
        onFailed();
    }
}
