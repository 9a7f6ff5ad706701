package com.zentalia.lpmssoundcloudui.page;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.galsaza.omnia.R;
import com.j.k.f.LogUtil;
import com.music.soundcloud.callback.AccessTokenCallback;
import com.musiccore.res.Strings;
import com.musiccore.soundcloud.callback.RequestCallback;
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
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloudui.view.SoundCloudActionPopup;
import com.zentalia.lpmssoundcloudui.view.SoundCloudCreatePlaylistView;
import com.zentalia.observer.LPMSNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.AppConfig;

/**
 * The SoundCloud index page (the device is logged in to SoundCloud): the playlists, each played
 * on the device when clicked, its item popup on a long press; the device's logout and
 * account-change notices as FragSoundCloudBase takes them. Opened for an entry (setPlayItem), it
 * is the page that puts the entry into one of the user's playlists: the "new playlist" row (its
 * name dialog creates a playlist holding the entry), then the user's playlists.
 */
public class FragSoundCloudIndex extends FragSoundCloudBase {
    static final String API = "https://api.soundcloud.com/";

    private final List<JSONObject> playlists = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** The entry to put into a playlist; null for the plain index. */
    private SoundCloudPlayItem playItem;
    private boolean fromRoot;
    private boolean fromPlayMore;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_soundcloud_page;
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragSoundCloudIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }

    public void setPlayItem(SoundCloudPlayItem playItem) {
        this.playItem = playItem;
    }

    /** The page is the base of a root fragment (not a child of the page that opened it). */
    public void setFromRoot(boolean fromRoot) {
        this.fromRoot = fromRoot;
        setRemovable(fromRoot);
    }

    /** The page was opened from the play screen's "more" menu. */
    public void setFromPlayMore(boolean fromPlayMore) {
        this.fromPlayMore = fromPlayMore;
        setRemovable(true);
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(
                playItem == null ? "SoundCloud" : AppConfig.getString(Strings.copyToPlaylist));
        ListView list = new ListView(getContext());
        list.setId(R.id.soundcloud_index_list);
        if (playItem != null) {
            list.addHeaderView(new SoundCloudCreatePlaylistView(this, playItem.getUrn()));
        }
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        final int first = list.getHeaderViewsCount();
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position < first) return;
            JSONObject playlist = playlists.get(position - first);
            if (playItem == null && playlist.optBoolean("mine")) {
                openDetail(entry(playlist));
            } else if (playItem == null) {
                play(playlist);
            } else {
                addToPlaylist(playlists.get(position - first));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position < first || playItem != null) return false;
            SoundCloudActionPopup.launcher.show(getParentFragment(), entryList(playlists.get(position - first)));
            return true;
        });
        ((LinearLayout) rootView.findViewById(R.id.soundcloud_page_content)).addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {
    }

    /** The user's own playlists first (marked "mine"), then, on the plain index, SoundCloud's. */
    @Override
    protected void loadData() {
        get("me/playlists", new JsonListener() {
            @Override
            public void onItems(final JSONArray mine) {
                if (playItem != null) {
                    showPlaylists(mine, new JSONArray());
                    return;
                }
                get("playlists", new JsonListener() {
                    @Override
                    public void onItems(JSONArray items) {
                        showPlaylists(mine, items);
                    }
                });
            }
        });
    }

    /** The "new playlist" row's dialog made a playlist (SoundCloud's type 3 notice): the playlists again. */
    @Override
    public void onNotification(LPMSNotification notification) {
        if ("SoundCloud".equals(notification.getSource()) && notification.getType() == 3) {
            loadData();
        }
    }

    private void showPlaylists(JSONArray mine, JSONArray others) {
        playlists.clear();
        adapter.clear();
        for (JSONArray items : new JSONArray[]{mine, others}) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject playlist = items.optJSONObject(i);
                if (items == mine) {
                    try {
                        playlist.put("mine", true);
                    } catch (JSONException e) {
                        continue;
                    }
                }
                playlists.add(playlist);
                adapter.add(playlist.optString("title"));
            }
        }
    }

    private static SoundCloudPlayItem entry(JSONObject playlist) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(1);
        item.setTrackId(playlist.optString("id"));
        item.setTrackName(playlist.optString("title"));
        item.setMyPlaylist(playlist.optBoolean("mine"));
        return item;
    }

    /** The user's playlist's page (its tracks), over this one in the root fragment. */
    private void openDetail(SoundCloudPlayItem playlist) {
        FragSoundCloudDetail detail = new FragSoundCloudDetail();
        detail.setPlayItem(playlist);
        FragmentUtils.addChildFragment(getParentFragment(), detail, true);
    }

    /** The playlist as a SoundCloud entry in a list of its own (what its popup acts on). */
    private LPPlayMusicList entryList(JSONObject playlist) {
        SoundCloudPlayItem item = entry(playlist);
        SoundCloudHeader header = new SoundCloudHeader();
        header.setHeadTitle(item.getTrackName());
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(SoundCloudApi.getAccount());
        list.setHeader(header);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        list.setList(items);
        return list;
    }

    /** Puts the page's entry into the user's playlist. */
    private void addToPlaylist(JSONObject playlist) {
        SoundCloudApi.addToPlaylist(playItem, playlist.optString("id"), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.addSuccess));
                FragmentUtils.dismissFragment(getParentFragment());
            }

            @Override
            public void onError(Exception e) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.addFailed));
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
                SoundCloudHeader header = new SoundCloudHeader();
                header.setHeadTitle(playlist.optString("title"));
                LPPlayMusicList musicList = new LPPlayMusicList();
                musicList.setHeader(header);
                musicList.setAccount(SoundCloudApi.getAccount());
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
