package com.galsaza.view.pagesmsccontent.menu_settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;

/**
 * A web page of the app (FAQ, privacy policy, about, release notes): the "faq_url" the settings
 * page passes, shown in a WebView under its address. A bare file name (a manual) is one of the
 * app's assets.
 */
public class FragWebPage extends Fragment {
    public static final String ARG_URL = "faq_url";

    public static FragWebPage newInstance(String url) {
        FragWebPage page = new FragWebPage();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        page.setArguments(args);
        return page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_web_page, container, false);
        String url = getArguments() == null ? "" : getArguments().getString(ARG_URL, "");
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = "file:///android_asset/" + url;
        }
        ((TextView) view.findViewById(R.id.web_page_url)).setText(url);
        WebView webView = view.findViewById(R.id.web_page_view);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }
}
