/*
 * Exposes the stored SoundMachine login as a play-list account and loads that account's favourite
 * stations. loadFavorites checks for a token before any network use. It sends one GET with the
 * token as a bearer header and turns the answer's "items" array into SoundMachinePlayItems. The
 * result is a list titled "Favorites" that carries the account. Errors from a missing login, a
 * non-200 status, a transport failure or a parse failure all end in listener.onError.
 */
package com.lpms.soundmachine;

import com.base.soundmachine.UserInfoStore;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo;
import com.sdk.soundmachine.callback.SoundMachineFavoriteListener;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader;
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SoundMachine module: its account as a play-list account (empty fields when none). */
public class LPMSSoundMachineManager {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final LPMSSoundMachineManager instance = new LPMSSoundMachineManager();

    public static LPMSSoundMachineManager getInstance() {
        return instance;
    }

    /**
     * The source is always set to "SoundMachine". Without stored user info, the id, name and token
     * keep LPAccount's defaults.
     */
    public LPAccount getAccount() {
        SoundMachineUserInfo info = UserInfoStore.getUserInfo();
        LPAccount account = new LPAccount();
        account.setSource("SoundMachine");
        if (info != null) {
            account.setUserId(info.id);
            account.setUserName(info.user_name);
            account.setToken(info.access_token);
        }
        return account;
    }

    private static final String FAVORITES_URL = "https://api.soundmachine.com/favorites";

    /** The account's favourite stations (one request, with the device's SoundMachine token). */
    public void loadFavorites(final SoundMachineFavoriteListener listener) {
        SoundMachineUserInfo info = UserInfoStore.getUserInfo();
        // A null or empty token ends the call here with an error, and no request is sent.
        if (info == null || info.access_token == null || info.access_token.isEmpty()) {
            listener.onError(new Exception("SoundMachine not logged in"));
            return;
        }
        List<HttpRequest.Header> headers = new ArrayList<>();
        headers.add(new HttpRequest.Header("Authorization", "Bearer " + info.access_token));
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", FAVORITES_URL, headers, null), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                HttpResponse response = (HttpResponse) object;
                // Only exactly 200 counts as success, so 204 or any other 2xx also goes to onError
                // with the code in the message.
                if (response.code != 200) {
                    listener.onError(new Exception("SoundMachine favorites: HTTP " + response.code));
                    return;
                }
                try {
                    // The body must be a JSON object with an "items" array. A missing key or a
                    // malformed body throws here and lands in the catch below.
                    JSONArray stations = new JSONObject(response.body).getJSONArray("items");
                    List<LPPlayItem> items = new ArrayList<>();
                    for (int i = 0; i < stations.length(); i++) {
                        JSONObject station = stations.getJSONObject(i);
                        SoundMachinePlayItem item = new SoundMachinePlayItem();
                        // optString yields "" for a missing field, so a station without an image
                        // or title still becomes an item.
                        item.setTrackId(station.optString("id"));
                        item.setTrackName(station.optString("title"));
                        item.setTrackImage(station.optString("image"));
                        items.add(item);
                    }
                    SoundMachineHeader header = new SoundMachineHeader();
                    header.setHeadTitle("Favorites");
                    header.setMediaSource("SoundMachine");
                    LPPlayMusicList list = new LPPlayMusicList();
                    list.setHeader(header);
                    list.setList(items);
                    // getAccount re-reads the store when the answer arrives, not when the request
                    // started.
                    list.setAccount(getAccount());
                    listener.onResult(list);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure is passed through unchanged.
                listener.onError(e);
            }
        });
    }
}
