package com.core.callback;

import androidx.fragment.app.Fragment;

/**
 * Outcome of a login page opened for a waiting caller: on success the caller gets the page's host
 * fragment and decides where to go next; closing the page reports an error ("cancel").
 */
public interface ResultListener {

    void onSuccess(Fragment fragment);

    void onError(Exception e);
}
