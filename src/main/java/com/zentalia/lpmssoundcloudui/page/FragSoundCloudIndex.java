package com.zentalia.lpmssoundcloudui.page;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.omnia.R;
import com.music.soundcloud.callback.AccessTokenCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;

/**
 * The SoundCloud index page (the device is logged in to SoundCloud): the playlists, each played
 * on the device when clicked; the device's logout and account-change notices as FragSoundCloudBase takes them.
 */
public class FragSoundCloudIndex extends FragSoundCloudBase {
    static final String API = "https://api.soundcloud.com/";

    private final List<JSONObject> playlists = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_title_page;
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragSoundCloudIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText("SoundCloud");
        ListView list = new ListView(getContext());
        list.setId(R.id.soundcloud_index_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> play(playlists.get(position)));
        ((LinearLayout) rootView).addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        get("playlists", new JsonListener() {
            @Override
            public void onItems(JSONArray items) {
                playlists.clear();
                adapter.clear();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject playlist = items.optJSONObject(i);
                    playlists.add(playlist);
                    adapter.add(playlist.optString("title"));
                }
            }
        });
    }

    /** Plays the playlist's tracks on the device, from its first. */
    private void play(final JSONObject playlist) {
        get("playlists/" + playlist.optString("id") + "/tracks", new JsonListener() {
            @Override
            public void onItems(JSONArray items) {
                List<LPPlayItem> tracks = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject track = items.optJSONObject(i);
                    LPPlayItem item = new LPPlayItem();
                    item.setTrackId(track.optString("id"));
                    item.setTrackName(track.optString("title"));
                    item.setTrackArtist(track.optString("artist"));
                    item.setAlbumName(track.optString("album"));
                    item.setTrackUrl(track.optString("url"));
                    item.setTrackDuration(track.optLong("duration") * 1000);
                    tracks.add(item);
                }
                LPPlayHeader header = new LPPlayHeader();
                header.setHeadTitle(playlist.optString("title"));
                LPAccount account = new LPAccount();
                account.setSource("SoundCloud");
                LPPlayMusicList musicList = new LPPlayMusicList();
                musicList.setHeader(header);
                musicList.setAccount(account);
                musicList.setList(tracks);
                AppConfig.navigator.openMusicList(getActivity(), musicList, null);
            }
        });
    }

    private interface JsonListener {
        void onItems(JSONArray items);
    }

    /** GETs an API path with the kept token; the answer's items reach the listener on the main thread. */
    private void get(final String path, final JsonListener listener) {
        LPSoundCloudTokenManager.INSTANCE.requestAccessToken(new AccessTokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                HttpRequest request = new HttpRequest("GET", API + path, Collections.singletonList(
                        new HttpRequest.Header("Authorization", "Bearer " + accessToken)), null);
                HttpRequestManager.getInstance().execute(request, new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        if (response.code != 200 || !isAdded()) {
                            return;
                        }
                        try {
                            listener.onItems(new JSONObject(response.body).getJSONArray("items"));
                        } catch (JSONException e) {
                            onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
