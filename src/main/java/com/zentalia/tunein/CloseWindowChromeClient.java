/*
 * Chrome client for a popup WebView: when the popup's page closes its window, it removes the popup
 * view held by the owning PopupChromeClient from that client's layout.
 */
package com.zentalia.tunein;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CloseWindowChromeClient extends WebChromeClient {
    final PopupChromeClient popupClient;

    CloseWindowChromeClient(PopupChromeClient popupClient) {
        this.popupClient = popupClient;
    }

    @Override
    public void onCloseWindow(WebView view) {
        popupClient.layout.removeView(popupClient.popupView);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
