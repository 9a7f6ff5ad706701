/*
 * Shows the stations of the device's SoundMachine account and plays the one the user taps.
 * loadData asks DeviceLoginCheck for the device's token, and fetchStations GETs the station list
 * with it. Every outcome, including login-required, error, a non-200 answer or a failed request,
 * ends in showStations. showStations replaces the shared stations list that both StationAdapter
 * and play() index by position. A tap wraps one station in a single-item LPPlayMusicList and hands
 * it to the navigator. Separately, SoundMachine error notices passed through from the device raise
 * an error dialog on whichever activity is on top.
 */
package com.zentalia.lpmssoundmachineui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.action.lpmslib.bean.LPMSNotifyBase;
import com.galsaza.action.lpmslib.soundmachine.bean.SoundMachineErrorNotify;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.lpms.soundmachine.LPMSSoundMachineManager;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.j.k.f.JsonUtils;
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader;
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;

/**
 * The SoundMachine index (the device is logged in): the account's stations, asked for with the
 * device's SoundMachine token; a station plays on the device (or, in the alarm page, becomes the
 * alarm's music).
 */
public class FragSoundMachineIndex extends BaseFragment {
    /**
     * The answer is expected to be a JSON object whose "items" array holds the stations, each read
     * by "id", "title" and "image".
     */
    private static final String STATIONS_URL = "https://api.soundmachine.com/stations";

    /**
     * List positions map one-to-one to indices here, because the ListView has no header views.
     * That way getView and play(position) read the same station.
     */
    private final List<SoundMachinePlayItem> stations = new ArrayList<>();
    private final StationAdapter adapter = new StationAdapter();

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        // The same show pattern as the other pages: the fragment becomes the removable base of
        // root, and animation follows AppConfig.disableAnimation.
        BaseFragment fragment = new FragSoundMachineIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_sound_machine_index;
    }

    @Override
    protected void initView() {
        // showStations drives this tip view, showing the no-content text whenever the station list
        // is empty.
        setTipView(rootView.findViewById(R.id.tip_view));
        ((ListView) rootView.findViewById(R.id.sm_list)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Back closes the hosting parentFragment through the navigator; with no navigator the
        // click does nothing.
        rootView.findViewById(R.id.back).setOnClickListener(v -> {
            if (AppConfig.navigator != null) {
                AppConfig.navigator.closeFragment(parentFragment);
            }
        });
        ((ListView) rootView.findViewById(R.id.sm_list)).setOnItemClickListener((parent, view, position, id) -> play(position));
    }

    @Override
    protected void loadData() {
        ((TextView) rootView.findViewById(R.id.title)).setText(AppConfig.getString(R.string.soundmachine_title));
        // All three callbacks end in a showStations call, so the list and its tip are always
        // settled. A login-required answer shows the empty state rather than opening a login page.
        DeviceLoginCheck.check(WAApplication.instance.currentDevice, "SoundMachine", false, new AmazonAuthListener() {
            @Override
            public void onSuccess(String token) {
                fetchStations(token);
            }

            @Override
            public void onLoginRequired(String url) {
                showStations(Collections.<SoundMachinePlayItem>emptyList());
            }

            @Override
            public void onError(Exception e) {
                showStations(Collections.<SoundMachinePlayItem>emptyList());
            }
        });
    }

    /** A SoundMachine play error the device tells of (passed through as the account's status text): its dialog. */
    @Override
    public void updateMediaInfo(LPNotification notification) {
        // Only passthrough messages can carry a SoundMachine play error; every other notice type
        // is ignored here.
        if (notification.getType() != LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED) {
            return;
        }
        // The payload is an envelope whose own payload is parsed as an error only when its source
        // is "SoundMachine". A null envelope or any other source leaves error null.
        LPMSNotifyBase message = JsonUtils.fromJson(notification.getPayload(), LPMSNotifyBase.class);
        final SoundMachineErrorNotify error = message == null || !"SoundMachine".equals(message.source) ? null
                : JsonUtils.fromJson(message.payload, SoundMachineErrorNotify.class);
        // The error must have an errorType and the page must still have an activity to post to.
        // Otherwise nothing is shown.
        if (error != null && error.errorType != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // on the screen the user is on (the play screen's Next, say), not on the page behind it
                if (isAdded()) SoundMachineManager.INSTANCE.showPlayError((FragmentActivity) ActivityUtils.getTopActivity(), error);
            });
        }
    }

    private void fetchStations(String token) {
        List<HttpRequest.Header> headers = new ArrayList<>();
        // A null token is still sent, as "Bearer " followed by an empty string, rather than
        // skipping the request.
        headers.add(new HttpRequest.Header("Authorization", "Bearer " + (token == null ? "" : token)));
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", STATIONS_URL, headers, null), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                List<SoundMachinePlayItem> list = new ArrayList<>();
                HttpResponse response = (HttpResponse) object;
                try {
                    // A non-200 answer leaves list empty, so the page shows the no-content tip.
                    if (response.code == 200) {
                        JSONArray items = new JSONObject(response.body).getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            // getJSONObject throws on a non-object entry. The catch then keeps the
                            // stations parsed before it: with entries object, object, string, two
                            // stations are shown.
                            JSONObject station = items.getJSONObject(i);
                            SoundMachinePlayItem item = new SoundMachinePlayItem();
                            item.setTrackId(station.optString("id"));
                            item.setTrackName(station.optString("title"));
                            item.setTrackImage(station.optString("image"));
                            list.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch as well, so partial or empty results still replace
                // the old list.
                showStations(list);
            }

            @Override
            public void onFailure(Exception e) {
                showStations(Collections.<SoundMachinePlayItem>emptyList());
            }
        });
    }

    private void showStations(List<SoundMachinePlayItem> list) {
        // Responses can arrive after the page has left its activity; the guard keeps the adapter
        // and tip from being touched then.
        if (!isAdded()) {
            return;
        }
        stations.clear();
        stations.addAll(list);
        adapter.notifyDataSetChanged();
        showTip(stations.isEmpty(), AppConfig.getString(R.string.no_content));
    }

    private void play(int position) {
        if (AppConfig.navigator == null) {
            return;
        }
        // A one-station list whose header carries the station's id, title and image, with source
        // "SoundMachine" and type "STATION".
        SoundMachinePlayItem station = stations.get(position);
        SoundMachineHeader header = new SoundMachineHeader();
        header.setHeadTitle(station.getTrackName());
        header.setHeadId(station.getTrackId());
        header.setMediaSource("SoundMachine");
        header.setMediaType("STATION");
        header.setImageUrl(station.getTrackImage());
        List<LPPlayItem> items = new ArrayList<>();
        items.add(station);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(items);
        // The list carries the account held by LPMSSoundMachineManager rather than the token used
        // to fetch the stations.
        list.setAccount(LPMSSoundMachineManager.getInstance().getAccount());
        // On the alarm page the station goes back through openSourcePage to become the alarm's
        // music; otherwise openMusicList plays it under source "SoundMachine".
        if (AppConfig.inAlarmPage) {
            AppConfig.navigator.openSourcePage(this, list);
        } else {
            AppConfig.navigator.openMusicList(getActivity(), list, "SoundMachine");
        }
    }

    private class StationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stations.size();
        }

        @Override
        public Object getItem(int position) {
            return stations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, matching the positional mapping onto stations.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView and a shared row layout whose section part is hidden, so only
            // the station name shows.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calm_radio_row, parent, false);
            view.findViewById(R.id.cr_row_section).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.cr_row_name)).setText(stations.get(position).getTrackName());
            return view;
        }
    }
}
