package com.galsaza.view.pagesmsccenter;

/**
 * On failure, calls updateLoginViews with both flags false, then calls refreshView with the
 * request's refresh flag.
 */
class UserInfoErrorRunnable implements Runnable {
    final UserInfoCallback callback;

    UserInfoErrorRunnable(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.updateLoginViews(false, false);
        callback.fragment.refreshView(callback.refresh);
    }
}
