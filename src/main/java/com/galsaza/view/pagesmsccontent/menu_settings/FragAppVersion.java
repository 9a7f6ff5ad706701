/*
 * Shows the installed version and the result of a cloud version check. onCreateView fills the
 * current-version text, sets a "checking" message and subscribes to ApiRequest.checkAppVersion.
 * The answer goes to showResult, which parses the JSON, compares the cloud version with the
 * installed one through compareVersions, and reveals the update button only for a newer release
 * that comes with a url. The subscription is kept in check so that onDestroyView can dispose it.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.skin.SkinResources;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The app's version (the settings page's version row): the installed version, and what the cloud's
 * version check (ApiRequest.checkAppVersion) says: a newer release, with its store link, or none.
 */
public class FragAppVersion extends Fragment {
    private TextView checkView;
    private Button updateButton;
    /**
     * Holds the pending check from onCreateView until onDestroyView disposes it, so a late answer
     * is not delivered to views that are gone.
     */
    private Disposable check;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_app_version, container, false);
        ((TextView) view.findViewById(R.id.app_version_current)).setText(
                SkinResources.getString("setting_Ver") + " " + WAApplication.instance.getAppVersionName());
        checkView = view.findViewById(R.id.app_version_check);
        updateButton = view.findViewById(R.id.app_version_update);
        checkView.setText(SkinResources.getString("setting_Checking_version"));
        // observeOn puts both the answer and the error on the main thread, because both handlers
        // set text on views.
        check = ApiRequest.INSTANCE.checkAppVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResult, e -> checkView.setText(SkinResources.getString("setting_Version_check_failed")));
        return view;
    }

    /** The check's answer: {"code":0,"data":{"version","url",...}}; another code is a failed check. */
    private void showResult(String answer) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // A code other than 0, or a missing data object, counts as failed and shows the same
        // message as the error path.
        if (json.get("code").getAsInt() != 0 || !json.has("data")) {
            checkView.setText(SkinResources.getString("setting_Version_check_failed"));
            return;
        }
        JsonObject data = json.getAsJsonObject("data");
        String latest = data.get("version").getAsString();
        // Only a strictly newer cloud version goes on to the update text. For example, latest
        // "1.10.0" against installed "1.9.2" compares as 1, while an equal or older version shows
        // the up-to-date message.
        if (compareVersions(latest, WAApplication.instance.getAppVersionName()) <= 0) {
            checkView.setText(SkinResources.getString("setting_Latest_version"));
            return;
        }
        checkView.setText(String.format(SkinResources.getString("setting_New_version"), latest));
        // Without a url the new version is only announced, and the update button keeps whatever
        // visibility the layout gave it.
        if (data.has("url")) {
            final String url = data.get("url").getAsString();
            updateButton.setText(SkinResources.getString("setting_Update"));
            updateButton.setVisibility(View.VISIBLE);
            // ACTION_VIEW lets the system choose an app that can open the url.
            updateButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
    }

    /** Compares dotted versions number by number ("1.10.0" is after "1.9.2"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Runs to the longer of the two lengths and counts a missing part as 0, so "1.2" equals
        // "1.2.0". The first differing part decides: in "1.10.0" against "1.9.2" the parts 1 and 1
        // match, then 10 against 9 returns 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        // Strips every non-digit, so "3b" reads as 3 and a part with no digits reads as 0.
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check is tied to the view rather than the fragment: a new view starts a new check,
        // so the old one is disposed here.
        if (check != null) {
            check.dispose();
        }
    }
}
