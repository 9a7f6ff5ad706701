/*
 * Loads the vTuner stations for the current device and lists them by name; a tap opens a station
 * as a music list through the app's navigator. onCreateView sets up the list and calls
 * loadStations, which prepares the account token for the device, builds the request URL and sends
 * it. Every answer, good or failed, ends in show. show hides the loading indicator and replaces
 * stations and the adapter's rows together, so list positions index stations.
 */
package com.galsaza.view.pagesmsccontent.vtuner;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.action.token.TokenParams;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * The vTuner index page: the account's token is made for the current device (its uuid as the
 * radio id), the stations vTuner lists for that token are shown, and a tap plays one on the
 * device with the account.
 */
public class FragTabVTunerMain extends FragTabBackBase {

    static final String STATIONS_URL = "https://api.vtuner.com/stations";

    /**
     * Kept in the same order as the adapter's rows; the item click reads it by position.
     */
    private final List<VTunerStationItem> stations = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vtuner_main, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText("vTuner");
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        emptyView = rootView.findViewById(R.id.vemptyHint);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = rootView.findViewById(R.id.vlist);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> play(stations.get(position)));
        loadStations();
        return rootView;
    }

    private void loadStations() {
        // With no current device there is no token or radio id, so nothing is requested, the
        // loading indicator is not shown and the list stays empty.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }
        VTunerTokerItem tokerItem = VTunerTokerItem.getInstance();
        // The token is set up with the device's uuid before the account is read, so the token sent
        // belongs to this device.
        tokerItem.setEncryptedToken(device.uuid);
        LPAccount account = tokerItem.getAccount();
        // Each value is URL-encoded. The mac value is the account's user id with every colon and
        // dash removed; for example "AA:BB-CC" gives "AABBCC".
        String url = STATIONS_URL + "?token=" + Uri.encode(account.getToken())
                + "&radioid=" + Uri.encode(device.uuid)
                + "&mac=" + Uri.encode(account.getUserId().replaceAll(":", "").replaceAll("-", ""))
                + "&model=" + Uri.encode(TokenParams.getDeviceModel())
                + "&fw=" + Uri.encode(TokenParams.getFirmwareVersion())
                + "&lang=eng";
        // Shown here and hidden only in show, which both the success path and the failure path
        // reach.
        WAApplication.instance.showLoading(getActivity(), true, null);
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", url, null, null), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                HttpResponse response = (HttpResponse) object;
                List<VTunerStationItem> loaded = new ArrayList<>();
                try {
                    // Any status other than 200 is thrown into the catch below, like a parse
                    // error, and handled by onFailure.
                    if (response.code != 200) {
                        throw new Exception("vTuner answered " + response.code);
                    }
                    JSONArray items = new JSONObject(response.body).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject o = items.getJSONObject(i);
                        VTunerStationItem station = new VTunerStationItem();
                        // optString gives an empty string for a missing field, so a station with
                        // no title appears as a blank row instead of failing the whole list.
                        station.StationId = o.optString("id");
                        station.StationName = o.optString("title");
                        station.Logo = o.optString("image");
                        station.StationUrl = o.optString("url");
                        loaded.add(station);
                    }
                } catch (Exception e) {
                    // return keeps the partly parsed list from being shown after onFailure has
                    // already shown an empty one.
                    onFailure(e);
                    return;
                }
                show(loaded);
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("FragTabVTunerMain", "vTuner stations could not be loaded", e);
                // show sets the no-result text; the error text is set after it so that it replaces
                // that message.
                show(new ArrayList<>());
                emptyView.setText("vTuner stations could not be loaded");
            }
        });
    }

    private void show(List<VTunerStationItem> loaded) {
        WAApplication.instance.showLoading(getActivity(), false, null);
        stations.clear();
        stations.addAll(loaded);
        adapter.clear();
        for (VTunerStationItem station : stations) {
            adapter.add(station.StationName);
        }
        // Set on every show, which also replaces an earlier error message once a later load
        // succeeds.
        emptyView.setText(SkinResources.getString("search_No_search_result"));
        emptyView.setVisibility(stations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void play(VTunerStationItem station) {
        // With no navigator set, the tap does nothing.
        if (AppConfig.navigator != null) {
            AppConfig.navigator.openMusicList(getActivity(), PlaylistConverter.INSTANCE.createVTunerList(station), null);
        }
    }
}
