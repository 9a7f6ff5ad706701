/*
 * Handles the result of one featured request for the page index fixed when it was made. On either
 * outcome it hides the loading indicator. A non-empty success is passed to a PageResultMerger
 * posted on the fragment's main handler, so the page is stored on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.util.Log;

import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import config.AppConfig;

import java.util.List;

class PageResultCallback implements TidalApi.SearchCallback {
    /**
     * The page slot the response is stored in, computed from the loaded count when the request was
     * made.
     */
    final int page;
    final FragTiDalWhatsNewDetail detail;

    PageResultCallback(FragTiDalWhatsNewDetail d, int p) {
        this.detail = d;
        this.page = p;
    }

    @Override
    public void onFailure(Throwable t) {
        if (AppConfig.useCustomProgressDialog) {
            detail.hideProgressDialog();
        } else {
            WAApplication.instance.showLoading(detail.getActivity(), false, null);
        }

        t.printStackTrace();
    }

    @Override
    public synchronized void onSuccess(String type, int total, List<TiDalTracksBaseItem> result) {
        Log.e("FragTiDalWhatsNewDetail", "search success trackType = " + type + " total = " + total);
        if (AppConfig.useCustomProgressDialog) {
            detail.hideProgressDialog();
        } else {
            WAApplication.instance.showLoading(detail.getActivity(), false, null);
        }

        // A null or empty result leaves the lists unchanged. This is how loading more past the
        // last item ends.
        if (result == null || result.isEmpty()) {
            return;
        }

        Log.e("FragTiDalWhatsNewDetail", "list size = " + result.size() + "\n" + result);

        // merge the page on the main thread
        detail.mainHandler.post(new PageResultMerger(this, type, result));
    }
}
