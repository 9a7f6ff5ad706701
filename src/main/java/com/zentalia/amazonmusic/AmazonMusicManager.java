/*
 * Fetches and searches a music catalog over HTTP and turns the responses into play lists, as a
 * single shared instance. It also builds account and token data for the player and sends and reads
 * thumb ratings. Most listing calls go through loadBrowseNode, which first checks a per-user
 * response cache governed by the server's Cache-Control max-age. On a 5xx error it retries once,
 * and on a 401 it refreshes the token. init must run before any fetch, because loadBrowseNode uses
 * the cache store that init creates. Thumb rating keeps a pending URL and a retried flag across
 * its asynchronous callbacks, so only one rating request runs at a time.
 */
package com.zentalia.amazonmusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.amazonmusic.auth.AmazonAuth;
import com.app.amazonmusic.auth.AmazonWebViewClient;
import com.app.amazonmusic.callback.AmazonGenreListener;
import com.app.amazonmusic.callback.FavoriteCallback;
import com.app.amazonmusic.callback.MusicListListener;
import com.app.amazonmusic.callback.PlayListCallback;
import com.app.amazonmusic.callback.RetryCallback;
import com.app.amazonmusic.callback.StringCallback;
import com.app.amazonmusic.callback.TrackCallback;
import com.app.amazonmusic.callback.WebViewCallback;
import com.app.amazonmusic.data.AmazonHttpClient;
import com.app.amazonmusic.data.AmazonUrls;
import com.app.amazonmusic.data.DatabaseHelper;
import com.app.amazonmusic.data.PlayItemParser;
import com.app.amazonmusic.data.PrimeCacheStore;
import com.app.amazonmusic.data.TimeUtils;
import com.core.media.AmazonCallbackListener;
import com.j.k.f.LogUtil;
import com.j.k.f.JsonUtils;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicFavoriteResult;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicCacheItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackArtistAndAlbum;
import com.zentalia.linkplayamazonmusicsdk.model.TrackDefintionInfo;
import com.zentalia.linkplayamazonmusicsdk.model.TrackInstancesItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance; its fields persist across callers until the
 * process ends.
 */
public class AmazonMusicManager {
    /**
     * Lazily created on the first getInstance call and never reset.
     */
    private static AmazonMusicManager instance;

    private Context context;

    /**
     * Static and public, so any code can reach the handle opened by the latest init call; it stays
     * null until init runs.
     */
    public static SQLiteDatabase database;
    /**
     * Only tested for emptiness in this class; isReady treats null and an empty list alike.
     */
    private List<String> playlistIds;

    private AmazonCallbackListener listener;
    /**
     * Flag stored by setEnabled and returned by isEnabled; nothing else here reads it.
     */
    private boolean enabled;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized AmazonMusicManager getInstance() {
        if (instance == null) {
            instance = new AmazonMusicManager();
        }
        return instance;
    }

    private AmazonMusicManager() {
    }

    /**
     * Ready only when both checks pass: a non-empty playlist id list is set and AmazonAuth reports
     * authorization.
     */
    public boolean isReady() {
        return hasPlaylistIds() && AmazonAuth.isAuthorized();
    }

    public boolean hasPlaylistIds() {
        return playlistIds != null && !playlistIds.isEmpty();
    }

    /**
     * Created by init; loadBrowseNode uses it without a null check, while clearCache tolerates
     * null.
     */
    private PrimeCacheStore cacheStore;

    /**
     * Replaces the context, database handle, cache store and listener on every call, so a second
     * call discards the earlier cache store object.
     */
    public void init(Context context, AmazonCallbackListener listener) {
        this.context = context;
        database = DatabaseHelper.open(context);
        cacheStore = new PrimeCacheStore();
        this.listener = listener;
    }

    /**
     * Enables JavaScript, DOM storage, overview-mode loading and zoom with built-in controls, and
     * gives the view focus. It then installs an AmazonWebViewClient that reports to the given
     * callback.
     */
    public void setupWebView(WebView webView, WebViewCallback viewInterface) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new AmazonWebViewClient(viewInterface));
    }

    /**
     * The search results come back through the same cached browse-node path as any other listing,
     * with no parse lab.
     */
    public void search(String keywords, final MusicListListener listener) {
        try {
            // URLEncoder turns "rock & roll" into "rock+%26+roll". If the encoding is rejected,
            // the exception is only printed and the raw keywords go into the URL.
            keywords = URLEncoder.encode(keywords, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fetchBrowseNode(AmazonUrls.ROOT_URL + "search/?keywords=" + keywords, null, listener);
    }

    /**
     * Runs a normal search, then splits the result into album, station, artist, playlist and song
     * sections for the genre listener. Every failure, fail and login-required case reaches that
     * listener as onError.
     */
    public void searchGenre(String keywords, final AmazonGenreListener listener) {
        search(keywords, new MusicListListener() {
            @Override
            public void onSuccess(LPPlayMusicList musicList) {
                if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
                    AmazonMusicGenreSearchResult genreSearchResult = new AmazonMusicGenreSearchResult();
                    for (LPPlayItem playItem : musicList.getList()) {
                        // Only entries whose track name equals "Amazon Music", ignoring case,
                        // carry the nested result that is split into sections.
                        if (playItem instanceof AmazonPlayItem && "Amazon Music".equalsIgnoreCase(((AmazonPlayItem) playItem).getTrackName())) {
                            AmazonPlayItem amazonPlayItem = (AmazonPlayItem) playItem;
                            if (!TextUtils.isEmpty(amazonPlayItem.getNowResult())) {
                                // The stored response text is parsed again, using the item's own
                                // search URL and parse lab, to get its section entries.
                                LPPlayMusicList musicListItems = PlayItemParser.getInstance().parse(amazonPlayItem.getCurrentSearchUrl(), amazonPlayItem.getNowResult(), amazonPlayItem.getParseLab());
                                if (musicListItems != null && musicListItems.getList() != null && !musicListItems.getList().isEmpty()) {
                                    for (LPPlayItem item : musicListItems.getList()) {
                                        if (item instanceof AmazonPlayItem) {
                                            AmazonPlayItem sectionItem = (AmazonPlayItem) item;
                                            // Each section is matched by its parse lab and parsed
                                            // a third time into the matching field. A later
                                            // section with the same lab overwrites an earlier one,
                                            // and unknown labs are ignored.
                                            if ("catalog_albums_search_desc".equalsIgnoreCase(sectionItem.getParseLab())) {
                                                genreSearchResult.album = PlayItemParser.getInstance().parse(sectionItem.getCurrentSearchUrl(), sectionItem.getNowResult(), sectionItem.getParseLab());
                                            } else if ("catalog_stations_search_desc".equalsIgnoreCase(sectionItem.getParseLab())) {
                                                genreSearchResult.station = PlayItemParser.getInstance().parse(sectionItem.getCurrentSearchUrl(), sectionItem.getNowResult(), sectionItem.getParseLab());
                                            } else if ("catalog_artists_search_desc".equalsIgnoreCase(sectionItem.getParseLab())) {
                                                genreSearchResult.artist = PlayItemParser.getInstance().parse(sectionItem.getCurrentSearchUrl(), sectionItem.getNowResult(), sectionItem.getParseLab());
                                            } else if ("catalog_playlists_search_desc".equalsIgnoreCase(sectionItem.getParseLab())) {
                                                genreSearchResult.playlist = PlayItemParser.getInstance().parse(sectionItem.getCurrentSearchUrl(), sectionItem.getNowResult(), sectionItem.getParseLab());
                                            } else if ("catalog_tracks_search_desc".equalsIgnoreCase(sectionItem.getParseLab())) {
                                                genreSearchResult.song = PlayItemParser.getInstance().parse(sectionItem.getCurrentSearchUrl(), sectionItem.getNowResult(), sectionItem.getParseLab());
                                            }
                                        }
                                    }
                                } else {
                                    // A matching entry whose nested parse yields no items ends the
                                    // whole search with an "empty" error, even if other entries
                                    // would have matched.
                                    if (listener != null) {
                                        listener.onError(new Exception("empty"));
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // Reached even when no entry matched, in which case every section field keeps
                    // the value the result object was constructed with.
                    listener.onResult(genreSearchResult);
                } else {
                    if (listener != null) {
                        listener.onError(new Exception("empty"));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onError(new Exception(message));
                }
            }

            // The status code is dropped; login-required is reported only as the message "need
            // login".
            @Override
            public void onLoginRequired(int code) {
                if (listener != null) {
                    listener.onError(new Exception("need login"));
                }
            }
        });
    }

    /**
     * Clears the whole cache store for every user, not only the current user's entries; before
     * init this does nothing.
     */
    public void clearCache() {
        if (cacheStore != null) {
            cacheStore.clear();
        }
    }

    /**
     * Builds a one-item play list headed by a copy of childHeader, using songItem's details. For
     * item type 5 with findParent set, the item's parent is used instead.
     */
    public LPPlayMusicList buildPlayList(AmazonPlayHeader childHeader, AmazonPlayItem songItem, boolean findParent) {
        LPPlayMusicList musicList = new LPPlayMusicList();

        // A JSON round trip gives an independent copy, so the setters below do not change the
        // caller's childHeader.
        AmazonPlayHeader averagePlayHeader = JsonUtils.fromJson(JsonUtils.toJson(childHeader), AmazonPlayHeader.class);
        if (averagePlayHeader != null && songItem != null) {
            averagePlayHeader.setSearchUrl(songItem.getCurrentSearchUrl());
            AmazonPlayItem albumItem = songItem;
            // For any type other than 5, the header takes its title, track URL, image and type
            // from the item; the track URL overrides the search URL set just above.
            if (songItem.getItemType() != 5) {
                averagePlayHeader.setHeadTitle(songItem.getTrackName());
                averagePlayHeader.setSearchUrl(songItem.getTrackUrl());
                averagePlayHeader.setImageUrl(songItem.getTrackImage());
                averagePlayHeader.setHeadType(songItem.getItemType());
            }
            // Type 5 with findParent, under a header whose type is not 5, uses the father's type
            // and image, and the list's single entry becomes the father. If there is no father,
            // that entry is null.
            if (findParent && songItem.getItemType() == 5 && averagePlayHeader.getHeadType() != 5) {
                AmazonPlayItem father = childHeader.getFatherPlayItem();
                if (father != null) {
                    averagePlayHeader.setHeadType(father.getItemType());
                    averagePlayHeader.setImageUrl(father.getTrackImage());
                }
                albumItem = father;
            }

            musicList.setHeader(averagePlayHeader);

            // The index comes from songItem before it is swapped for albumItem, so it keeps the
            // original item's position.
            musicList.setIndex(songItem.getCurrentPosition());
            songItem = albumItem;
        }
        // If the header copy or songItem is null, the list holds songItem as given, possibly null,
        // with no header or index set.
        List<LPPlayItem> list = new ArrayList<>();
        list.add(songItem);
        musicList.setList(list);
        musicList.setAccount(AmazonMusicManager.getInstance().getAccount());
        return musicList;
    }

    /**
     * Builds a new LPAccount on every call from the current auth state, so later token refreshes
     * show up in the next call.
     */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("Prime");

        // Default user id for when no user info, or an empty user id, is available; a non-empty id
        // from user info replaces it below.
        String defaultUserId = "amazon_music" + LogUtil.getDeviceId();
        account.setUserId(defaultUserId);

        AMTokenInfo tokenInfo = AmazonAuth.getTokenInfo();
        if (tokenInfo != null) {
            account.setToken(tokenInfo.getAccess_token());
            account.setRefreshToken(tokenInfo.getRefresh_token());
            account.setExpiredIn(tokenInfo.getExpires_in());
        }
        AMUserInfo userInfo = AmazonAuth.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUser_id())) {
                account.setUserId(userInfo.getUser_id());
            }
            account.setUserName(userInfo.getName());
        }
        return account;
    }

    /**
     * Packs the account into one colon-separated command string. The token and refresh token are
     * passed through LogUtil.encrypt with the url and context, and every '+' in the finished
     * string becomes %2B, including any inside the encrypted values.
     */
    public String buildPrimeTokenParams(String url) {
        LPAccount lpAccount = getAccount();
        return ("setPrimeToken:username=" + lpAccount.getUserId()
                + ":token=" + LogUtil.encrypt(url, lpAccount.getToken(), context)
                + ":refreshToken=" + LogUtil.encrypt(url, lpAccount.getRefreshToken(), context)
                + ":expires_in=" + lpAccount.getExpiredIn()).replace("+","%2B");
    }

    /**
     * Entry point for a first attempt; loadBrowseNode is started with fromRetry false, so one
     * retry on a server error is still allowed.
     */
    public void fetchBrowseNode(String nodeUrl, String lab, MusicListListener listener) {
        loadBrowseNode(false, nodeUrl, lab, listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlaylistIds(List<String> playlistIds) {
        this.playlistIds = playlistIds;
    }

    /**
     * Serves a fresh cached copy when there is one, and otherwise fetches over HTTP, caches by
     * max-age and parses with the lab. Status codes map to listener calls: 200 to onSuccess, 401
     * and 403 to onLoginRequired, 409 to onFail or onSuccess, 5xx to one retry and anything else
     * to onError.
     */
    public void loadBrowseNode(final boolean fromRetry, final String nodeUrl, final String lab, final MusicListListener listener) {
        LogUtil.log("LPMSAmazonMusic", "getBrowseNodeData = " + nodeUrl + " lab = " + lab);
        // The key adds the current user id in front of the URL, so entries saved under one account
        // are not found under another.
        if (cacheStore.exists(userScopedKey(nodeUrl))) {
            try {
                PrimeMusicCacheItem cacheItem = cacheStore.load(userScopedKey(nodeUrl));
                if (cacheItem != null) {
                    // Save time is in epoch seconds and cache time is the max-age in seconds. For
                    // example, saved at 1000 with max-age 300 and read at 1200 gives an age of
                    // 200, so the cached data is used.
                    long cachetime = Long.parseLong(cacheItem.getSaveTime());
                    long cur = System.currentTimeMillis() / 1000 - cachetime;
                    long saveTime = Long.parseLong(cacheItem.getCacheTime().replace(" ", ""));
                    // serve the cached data while it is younger than its max-age
                    if (cur < saveTime) {
                        String result = cacheItem.getLoaddata();
                        if (listener != null) {
                            listener.onSuccess(PlayItemParser.getInstance().parse(nodeUrl, result, lab));
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                // A bad number in a stored entry, or a load error, is only logged; the method then
                // falls through to a network fetch.
                LogUtil.error("getPrimeBaseData", "e)=" + e);
                e.printStackTrace();
            }
        }
        // Reached on a cache miss, a stale entry or a read error; the response is handled on the
        // HTTP client's callback.
        AmazonHttpClient.instance().get(nodeUrl, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.info("LPMSAmazonMusic", "getBrowseNodeData error = " + e.getMessage());
                listener.onError(e);
            }

            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    listener.onError(new Exception("response is null"));
                    return;
                }
                HttpResponse response = (HttpResponse) object;
                String result = response.body;
                if (response.code == 200) {
                    try {
                        // Only responses whose Cache-Control header mentions max-age are stored;
                        // without it, every call fetches again.
                        String cacheControl = response.headers.get("Cache-Control");
                        if (cacheControl != null && cacheControl.contains("max-age")) {
                            PrimeMusicCacheItem cacheItem = new PrimeMusicCacheItem();
                            cacheItem.setSaveTime(System.currentTimeMillis() / 1000 + "");
                            // The key is built from response.url, the URL the response reports,
                            // while the lookup above is built from nodeUrl.
                            cacheItem.setLoadurl(userScopedKey(response.url));
                            cacheItem.setLoaddata(result + "");
                            // Stores the text after the first '='. "max-age=300" gives "300",
                            // which the read path parses after removing spaces; any other text
                            // after the number makes that later parse throw, and the entry is then
                            // bypassed.
                            cacheItem.setCacheTime(cacheControl.substring(cacheControl.indexOf("=") + 1) + "");
                            cacheStore.save(cacheItem);
                        }

                        if (listener != null) {
                            listener.onSuccess(PlayItemParser.getInstance().parse(response.url, result, lab));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A save or parse error becomes a failure, so the listener gets onError
                        // instead of onSuccess.
                        onFailure(ex);
                    }
                } else if (response.code == 403 || response.code == 401) {
                    // Only 401 starts a token refresh, with no callback, so the listener is not
                    // told when it finishes; 403 only reports that login is required.
                    if (response.code == 401) {
                        AmazonAuth.refreshToken(null);
                    }
                    LogUtil.info("LPMSAmazonMusic", "code = " + response.code + " result = " + result);
                    listener.onLoginRequired(response.code);
                } else if (response.code == 409) {
                    LogUtil.info("LPMSAmazonMusic", "code = 409 result = " + result);
                    // A 409 whose body contains "upsell_banner" goes to onFail with the raw body;
                    // any other 409 body is parsed with an empty lab and treated as success.
                    if (result.contains("upsell_banner")) {
                        listener.onFail(result);
                    } else {
                        if (listener != null) {
                            listener.onSuccess(PlayItemParser.getInstance().parse(nodeUrl, result, ""));
                        }
                    }
                } else if (response.code >= 500 && response.code < 600 && !fromRetry) {
                    // retry once on a server error
                    loadBrowseNode(true, nodeUrl, lab, listener);
                } else {
                    // Also covers a 5xx that came back on the retry, because fromRetry is true by
                    // then.
                    onFailure(new Exception("code = " + response.code + " result = " + result));
                }
            }
        });
    }

    /**
     * Posts a thumb rating for the track at the given progress, allowing one request at a time and
     * one token-refresh resend after a 401. Synchronized, so the in-flight check and the setting
     * of pendingThumbUrl cannot interleave between callers.
     */
    public synchronized void sendThumbStatus(final String url, final String type, final String currentProgress, final MusicListListener listener) {
        LogUtil.info("LPMSAmazonMusic", "sendThumbStatus url = " + url);
        // Any URL containing "http" passes, since "https" contains it too; anything else is
        // rejected at once with an error naming the URL.
        if (TextUtils.isEmpty(url) || !(url.contains("http") || url.contains("https"))) {
            if (listener != null) {
                listener.onError(new Exception("error url = " + url));
            }
        } else {
            // While an earlier rating is still pending, the call returns without calling the
            // listener, so that listener is never told anything.
            if (!TextUtils.isEmpty(pendingThumbUrl)) {
                return;
            }
            pendingThumbUrl = url;
            // currentProgress goes in unquoted, so it must be numeric text for valid JSON. For
            // example, type "UP" and progress "30" give {"thumbRating":"UP","trackPosition":
            // 30,...} with the current time.
            String body = String.format("{\"thumbRating\":\"%s\",\"trackPosition\": %s,\"wallClockTime\": \"%s\"}", type, "" + currentProgress, TimeUtils.now());
            AmazonHttpClient.instance().post(url, body, new HttpRequestManager.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("LPMSAmazonMusic", "sendThumbStatus error = " + e.getMessage());
                    if (listener != null) {
                        listener.onError(e);
                    }
                    // Clearing both markers lets the next rating request go out and gives it its
                    // own single 401 retry.
                    pendingThumbUrl = null;
                    thumbAuthRetried = false;
                }

                @Override
                public void onResponse(Object object) {
                    if (object == null) {
                        onFailure(new Exception("response is null"));
                        return;
                    }
                    HttpResponse response = (HttpResponse) object;
                    String result = response.body;
                    LogUtil.info("LPMSAmazonMusic", "sendThumbStatus = " + result);
                    if (response.code == 200) {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                        pendingThumbUrl = null;
                        thumbAuthRetried = false;
                    } else if (response.code == 401 && !thumbAuthRetried) {
                        // A first 401 refreshes the token and resends once it succeeds; a second
                        // 401 goes through onFailure. A refresh error also goes through onFailure,
                        // which reports it and clears the pending marker.
                        thumbAuthRetried = true;
                        AmazonAuth.refreshToken(new RetryCallback() {
                            @Override
                            public void onError(Exception e) {
                                onFailure(e);
                            }

                            @Override
                            public void onSuccess(String response) {
                                // The marker is cleared before the resend, or the in-flight check
                                // would drop the resend. thumbAuthRetried stays true, so a second
                                // 401 goes to onFailure.
                                pendingThumbUrl = null;
                                sendThumbStatus(url, type, currentProgress, listener);
                            }
                        });
                    } else {
                        onFailure(new Exception("code = " + response.code + " result = " + result));
                    }
                }
            });
        }
    }

    /**
     * Reads the rating at the URL and parses a 200 body with an empty lab. Callers pass fromRetry
     * false, which allows one retry after a network failure or after a 401 token refresh.
     */
    public void getThumbStatus(final String url, final boolean fromRetry, final MusicListListener listener) {
        LogUtil.info("LPMSAmazonMusic", "getThumbStatus url = " + url);
        if (TextUtils.isEmpty(url) || !(url.contains("http") || url.contains("https"))) {
            if (listener != null) {
                listener.onError(new Exception("error url = " + url));
            }
        } else {
            AmazonHttpClient.instance().get(url, new HttpRequestManager.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("LPMSAmazonMusic", "getThumbStatus error = " + e.getMessage());
                    // On the retry, the failure reaches the listener; on the first attempt it only
                    // triggers one more request.
                    if (fromRetry) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    } else {
                        // A first-attempt failure of any kind, including a non-200 status routed
                        // here, is retried once without refreshing the token.
                        getThumbStatus(url, true, listener);
                    }
                }

                @Override
                public void onResponse(Object object) {
                    if (object == null) {
                        listener.onError(new Exception("response is null"));
                        return;
                    }
                    HttpResponse response = (HttpResponse) object;
                    String result = response.body;
                    LogUtil.info("LPMSAmazonMusic", "getThumbStatus = " + result);
                    if (response.code == 200) {
                        if (listener != null) {
                            listener.onSuccess(PlayItemParser.getInstance().parse(response.url, result, ""));
                        }
                    } else if (response.code == 401 && !fromRetry) {
                        // After a refresh the request is sent once more with fromRetry true, so a
                        // second 401 or a network failure reaches the listener.
                        AmazonAuth.refreshToken(new RetryCallback() {
                            @Override
                            public void onError(Exception e) {
                                onFailure(e);
                            }

                            @Override
                            public void onSuccess(String response) {
                                getThumbStatus(url, true, listener);
                            }
                        });
                    } else {
                        onFailure(new Exception("code = " + response.code + " result = " + result));
                    }
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public AmazonCallbackListener getListener() {
        return listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Private preferences file "Amazon_Music_Data"; returns null until init has provided a
     * context.
     */
    public SharedPreferences getPreferences() {
        if (context != null) {
            return context.getSharedPreferences("Amazon_Music_Data", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Parses already-fetched data synchronously with the same parser as the network path, without
     * touching the cache.
     */
    public void parseResult(String url, String lab, String data, MusicListListener listener) {
        if (listener != null) {
            listener.onSuccess(PlayItemParser.getInstance().parse(url, data, lab));
        }
    }

    /**
     * Package-visible; holds the URL of the rating request in flight, and is null or empty when
     * none is pending.
     */
    String pendingThumbUrl;
    /**
     * Set on the first 401 of a rating request so a second 401 is not retried; reset on success
     * and in onFailure.
     */
    private boolean thumbAuthRetried;

    /**
     * Follows the JSON references from the result id to the track instance and its track
     * definition, then copies the audio expiry, headers and URI onto the given item. Returns the
     * same item, changed in place.
     */
    final AmazonPlayItem fillPlayItem(String result, AmazonPlayItem item) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String trackId = "";
            if (!jsonObject.isNull("result")) {
                // References are stored with a '#' in front, which is removed so the id can be
                // used as a key; for example, "#abc" becomes "abc".
                trackId = jsonObject.getString("result").replace("#", "");
            }
            if (!TextUtils.isEmpty(trackId)) {
                JSONObject trackDefinitions = null;
                if (!jsonObject.isNull("trackDefinitions")) {
                    trackDefinitions = jsonObject.getJSONObject("trackDefinitions");
                }
                JSONObject trackInstances = null;
                if (!jsonObject.isNull("trackInstances")) {
                    trackInstances = jsonObject.getJSONObject("trackInstances");
                }
                // Without a matching track instance, the item is returned with none of its fields
                // changed.
                if (trackInstances != null && !trackInstances.isNull(trackId)) {
                    trackId = trackInstances.getJSONObject(trackId).toString();
                    TrackInstancesItem trackInstancesItem = JsonUtils.fromJson(trackId, TrackInstancesItem.class);

                    if (trackInstancesItem != null) {
                        // Set before the definition lookup, so if a later step throws, the item
                        // keeps this value and no audio fields are changed.
                        item.setPlaybackEventCollector(trackInstancesItem.getPlaybackEventCollector());
                        String trackDefinition = trackInstancesItem.getTrackDefinition();
                        trackDefinition = trackDefinition.replace("#", "");
                        // Uses the definition reference, with its '#' removed, as the key into
                        // trackDefinitions.
                        trackDefinition = trackDefinitions.getJSONObject(trackDefinition).toString();
                        TrackDefintionInfo trackDefList = JsonUtils.fromJson(trackDefinition, TrackDefintionInfo.class);

                        if (trackDefList != null && trackDefList.getAudio() != null) {
                            item.setExpires(trackDefList.getAudio().getExpires());
                            item.setHeaders(JsonUtils.toJson(trackDefList.getAudio().getHeaders()));
                            item.setPlayUrl(trackDefList.getAudio().getUri());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or lookup error is only printed; the caller still gets the item back,
            // possibly only partly filled.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Fills the header's fast-play list with the current item and the optional next item, first
     * refreshing their track data when the current play URL is close to expiring. Calls the
     * callback exactly once on every path.
     */
    public void fastPlay(final LPPlayMusicList musicList, AmazonPlayItem item, final AmazonPlayItem nextItem, final PlayListCallback callback) {
        // Items that are null or not of type 5, and a null list, are passed through unchanged,
        // without a fast-play list.
        if (musicList == null || item == null || item.getItemType() != 5) {
            callback.onResult(musicList);
            return;
        }
        AmazonPlayHeader header = null;
        if (musicList.getHeader() instanceof AmazonPlayHeader) {
            header = (AmazonPlayHeader) musicList.getHeader();
        }
        if (header == null) {
            callback.onResult(musicList);
            return;
        }
        long offTime = 0;
        try {
            // Turns a trailing "Z" into " UTC" so the pattern's zone field, which is matched
            // against the text after the space, can parse it.
            String expires = item.getExpires().replace("Z", " UTC");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.US);
            Date dt = format.parse(expires);
            long now = System.currentTimeMillis();
            // If the expiry is missing or will not parse, offTime stays 0, which counts as about
            // to expire and forces a reload below.
            offTime = dt.getTime() - now;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The list is attached to the header before any request, and items are added later from
        // the callbacks, so the header sees them fill in.
        final List<AmazonPlayItem> fastPlayItems = new ArrayList<>();
        header.setFastPlayItems(fastPlayItems);
        final AmazonPlayItem finalPlayItem = item;
        final AmazonPlayItem finalNextPlayItem = nextItem;

        // reload the track data when its play url expires within five minutes
        if (offTime <= 5 * 60 * 1000 && !TextUtils.isEmpty(item.getTrackUrl())) {
            // Example: an expiry 240000 ms away is within the 300000 ms limit, so the track is
            // fetched again; one 600000 ms away uses the stored items.
            fetchRaw(item.getTrackUrl(), new StringCallback() {
                @Override
                public void onError() {
                    // If the refetch fails, both items go in unchanged, current first, so the list
                    // order matches the success path.
                    fastPlayItems.add(finalPlayItem);
                    if (finalNextPlayItem != null) {
                        fastPlayItems.add(finalNextPlayItem);
                    }
                    callback.onResult(musicList);
                }

                @Override
                public void onSuccess(String res) {
                    // The next item is fetched only after the current one succeeds, so the current
                    // item always stays first in the list.
                    fastPlayItems.add(fillPlayItem(res, finalPlayItem));
                    if (finalNextPlayItem != null) {
                        // The next item's track URL is not checked for emptiness here as the
                        // current one's is.
                        fetchRaw(nextItem.getTrackUrl(), new StringCallback() {
                            @Override
                            public void onError() {
                                fastPlayItems.add(finalNextPlayItem);
                                callback.onResult(musicList);
                            }

                            @Override
                            public void onSuccess(String res) {
                                fastPlayItems.add(fillPlayItem(res, finalNextPlayItem));
                                callback.onResult(musicList);
                            }
                        });
                    } else {
                        callback.onResult(musicList);
                    }
                }
            });
        } else {
            // Also taken when the URL is near expiry but the track URL is empty, since there is
            // nothing to refetch.
            fastPlayItems.add(item);
            if (nextItem != null) {
                fastPlayItems.add(nextItem);
            }
            callback.onResult(musicList);
        }
    }

    private String userScopedKey(String nodeUrl) {
        return getAccount().getUserId() + nodeUrl;
    }

    /**
     * Starts one browse request per requested type at the same time; each result, or null on any
     * failure, is handed to the shared result object with the callback.
     */
    public void fetchFavoriteResults(final FavoriteCallback callback, int... types) {
        // Built with the number of requested types; duplicate types still count separately.
        final AmazonMusicFavoriteResult amazonMusicFavoriteResult = new AmazonMusicFavoriteResult(types.length);
        for (final int type : types) {
            // The path for each type comes from the result object; the empty lab is passed to the
            // parser.
            fetchBrowseNode(AmazonUrls.ROOT_URL + amazonMusicFavoriteResult.getPaths(type), "", new MusicListListener() {
                @Override
                public void onSuccess(LPPlayMusicList musicList) {
                    amazonMusicFavoriteResult.setResultByPath(type, musicList, callback);
                }

                @Override
                public void onError(Exception e) {
                    // Error, fail and login-required all record null for the type, so every type
                    // still reports a result.
                    amazonMusicFavoriteResult.setResultByPath(type, null, callback);
                }

                @Override
                public void onFail(String message) {
                    amazonMusicFavoriteResult.setResultByPath(type, null, callback);
                }

                @Override
                public void onLoginRequired(int code) {
                    amazonMusicFavoriteResult.setResultByPath(type, null, callback);
                }
            });
        }
    }

    /**
     * Loads the catalog root and, when it has a list, appends a settings entry to the end before
     * passing it on. Other outcomes are forwarded unchanged.
     */
    public void fetchSettingsRoot(final MusicListListener listener) {
        fetchBrowseNode(AmazonUrls.ROOT_URL, null, new MusicListListener() {

            @Override
            public void onSuccess(LPPlayMusicList musicList) {
                if (listener != null) {
                    if (musicList != null && musicList.getList() != null) {
                        // Placeholder entry marked only by the settings flag; it has no track
                        // data.
                        AmazonPlayItem settingItem = new AmazonPlayItem();
                        settingItem.setSettingItem(true);
                        musicList.getList().add(settingItem);
                    }
                    listener.onSuccess(musicList);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onFail(message);
                }
            }

            @Override
            public void onLoginRequired(int code) {
                if (listener != null) {
                    listener.onLoginRequired(code);
                }
            }
        });
    }

    /**
     * Two chained lookups: the artist URL gives the artist, then the artist's page gives the album
     * whose name matches the track's album. The listener always gets artistAndAlbum exactly once,
     * with whatever was found.
     */
    public void fetchArtistAndAlbum(final String artistUrl, final TrackCallback listener) {
        final TrackArtistAndAlbum artistAndAlbum = new TrackArtistAndAlbum();
        fetchBrowseNode(AmazonUrls.artistUrl(artistUrl), "", new MusicListListener() {
            @Override
            public void onSuccess(LPPlayMusicList musicList) {
                if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
                    // Only the first entry is used, as the source of both the artist and the album
                    // name to match.
                    LPPlayItem item = musicList.getList().get(0);
                    if (item instanceof AmazonPlayItem) {
                        AmazonPlayItem artist = (AmazonPlayItem) item;
                        artistAndAlbum.setArtist(artist.getArtist());
                        // The artist's page URL is the base URL plus the artist id and a trailing
                        // slash.
                        fetchBrowseNode(AmazonUrls.getBaseUrl() + artist.getArtistId() + "/", "", new MusicListListener() {
                            @Override
                            public void onSuccess(LPPlayMusicList musicList) {
                                if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
                                    for (LPPlayItem item : musicList.getList()) {
                                        // Matches by exact, case-sensitive equality between the
                                        // artist entry's album name and each entry's track name;
                                        // the first match wins.
                                        if (item != null && TextUtils.equals(artist.getAlbumName(), item.getTrackName())
                                                && item instanceof AmazonPlayItem) {
                                            artistAndAlbum.setAlbum(((AmazonPlayItem) item));
                                            if (listener != null) {
                                                listener.onResult(artistAndAlbum);
                                            }
                                            return;
                                        }
                                    }
                                }
                                // No match is routed through onError, so the listener still gets
                                // the result, holding the artist without an album.
                                onError(new Exception("get album error"));
                            }

                            @Override
                            public void onError(Exception e) {
                                // Every failure on the second lookup reports the artist found so
                                // far instead of an error.
                                if (listener != null) {
                                    listener.onResult(artistAndAlbum);
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                if (listener != null) {
                                    listener.onResult(artistAndAlbum);
                                }
                            }

                            @Override
                            public void onLoginRequired(int code) {
                                if (listener != null) {
                                    listener.onResult(artistAndAlbum);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onResult(artistAndAlbum);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(artistAndAlbum);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onResult(artistAndAlbum);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onResult(artistAndAlbum);
                }
            }

            @Override
            public void onLoginRequired(int code) {
                if (listener != null) {
                    listener.onResult(artistAndAlbum);
                }
            }
        });
    }

    /**
     * Plain GET with no cache, no retry and no token refresh. Only a 200 reaches onSuccess with
     * the body; a null response, a network failure or any other status reaches onError with no
     * detail.
     */
    final void fetchRaw(String url, final StringCallback callback) {
        AmazonHttpClient.instance().get(url, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    callback.onError();
                    return;
                }
                HttpResponse response = (HttpResponse) object;
                if (response.code == 200) {
                    try {
                        String result = response.body;
                        callback.onSuccess(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onError();
                    }
                } else {
                    // Routed through onFailure so a non-200 status, like a network failure, prints
                    // a stack trace before onError.
                    onFailure(new Exception());
                }
            }
        });
    }
}
