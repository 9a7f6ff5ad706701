/*
 * Singleton entry point for a radio service account: it opens the web sign-in and upgrade pages
 * inside a caller's RelativeLayout, sends logout, favorite add/remove, search and favorites
 * requests through TuneInHttpClient, and reshapes the parsed playlists for the UI. Search, genre
 * search and favorites all funnel into loadPlaylists, which turns a 200 response into
 * LPPlayMusicList objects and routes everything else to the callback's error path. Account data
 * comes from TuneInAuth, and device messages are built from it. init must run before openAuthPage
 * or openFavoritesPage, since their WebViews are built from the stored application context.
 */
package com.zentalia.tunein;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.core.media.AmazonCallbackListener;
import com.j.k.f.LogUtil;
import com.j.k.f.JsonUtils;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.linkplaytuneinsdk.bean.RefreshTokenUpload;
import com.zentalia.linkplaytuneinsdk.bean.TuneInFavoriteResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInItemBean;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.linkplaytuneinsdk.bean.TuneInResult;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.tunein.auth.TuneInAuth;
import com.tunein.auth.WebAuthClient;
import com.tunein.callback.ActionCallback;
import com.tunein.callback.FavoriteCallback;
import com.tunein.callback.GenreSearchCallback;
import com.core.callback.LoginCallback;
import com.tunein.callback.PlayMusicListCallback;
import com.tunein.callback.ResultCallback;
import com.tunein.net.LocationHelper;
import com.tunein.net.TuneInHttpClient;
import com.tunein.net.TuneInUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TuneInManager {

    //region @member
    @SuppressLint("StaticFieldLeak")
    private static TuneInManager instance;
    /**
     * Application context from init; used to build WebViews, open preferences, and as the fallback
     * of getActiveContext.
     */
    private Context appContext;
    private AmazonCallbackListener config;
    private String serial;
    /**
     * Optional context set by the host; getActiveContext prefers it over appContext.
     */
    private Context hostContext;
    //endregion

    private TuneInManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static TuneInManager getInstance() {
        if (instance == null) {
            synchronized (TuneInManager.class) {
                if (instance == null)
                    instance = new TuneInManager();
            }
        }
        return instance;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setHostContext(Context context) {
        this.hostContext = context;
    }

    /**
     * Loads TuneInUrls.premiumUpsellUrl through the same WebView setup as openAuthPage, so
     * callback is wired to the page and its popups the same way.
     */
    public void openFavoritesPage(RelativeLayout viewGroup, LoginCallback callback) {
        openWebPage(viewGroup, TuneInUrls.premiumUpsellUrl, callback);
    }

    public void openAuthPage(RelativeLayout viewGroup, LoginCallback callback) {
        // The authorize URL carries the device serial (empty when unset) and TuneInAuth's current
        // state value.
        String url = TuneInUrls.getAuthorizeUrl(getSerial(), TuneInAuth.getState());
        openWebPage(viewGroup, url, callback);
    }

    /**
     * Revokes the stored refresh token on the server. With no user info, no auth block or an empty
     * refresh token there is nothing to revoke, and callback.onSuccess runs at once without a
     * request; a transport error, null result or non-200 status ends in callback.onFinish instead.
     */
    public void logout(ActionCallback callback) {
        LPTuneInUserInfo userInfo = TuneInAuth.getUserInfo();
        if (userInfo != null && userInfo.getAuth() != null) {
            if (!TextUtils.isEmpty(userInfo.getAuth().getRefresh_token())) {
                String url = "https://account.core-api.tunein.com/account/logout";

                List<HttpRequest.Header> headers = new ArrayList<>();
                // The request carries an API key header and declares the JSON body built below.
                HttpRequest.Header authorizeHeader = new HttpRequest.Header("x-api-key", "YOUR_TUNEIN_API_KEY");
                HttpRequest.Header contentHeader = new HttpRequest.Header(
                        "Content-Type", "application/json");

                headers.add(authorizeHeader);
                headers.add(contentHeader);

                // The body identifies the client by partner id, device serial and a fixed version,
                // alongside the refresh token being revoked.
                RefreshTokenUpload refreshTokenUpload = new RefreshTokenUpload();
                RefreshTokenUpload.ClientIdBean clientIdBean = new RefreshTokenUpload.ClientIdBean();
                clientIdBean.setPartner_id("YOUR_PARTNER_ID");
                clientIdBean.setSerial(this.getSerial());
                clientIdBean.setVersion("1.0");
                refreshTokenUpload.setClient_id(clientIdBean);

                RefreshTokenUpload.LocationBean locationBean = new RefreshTokenUpload.LocationBean();
                Location location = LocationHelper.getInstance().getLastLocation();
                // Coordinates default to empty strings when no last location is known; otherwise
                // the doubles are appended to "", e.g. 51.5 becomes "51.5".
                String lat = "";
                String lng = "";
                if (location != null) {
                    lat += location.getLatitude();
                    lng += location.getLongitude();
                }
                locationBean.setLatitude(lat);
                locationBean.setLongitude(lng);
                refreshTokenUpload.setLocation(locationBean);
                refreshTokenUpload.setRefresh_token(userInfo.getAuth().getRefresh_token());

                TuneInHttpClient.getInstance().postAuthorizedWithBody(url, new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.log("LPMSTuneIn", "TuneIn Logout error = " + e.getMessage());
                        callback.onFinish();
                    }

                    @Override
                    public void onResponse(Object result) {
                        if (result == null) {
                            // A null result is treated as a failure, so the callback still gets
                            // onFinish.
                            onFailure(new Exception("null response"));
                            return;
                        }
                        HttpResponse response = (HttpResponse) result;
                        if (response.code == 200) {
                            callback.onSuccess();
                        } else {
                            onFailure(new Exception("code = " + response.code + " result = " + response.body));
                        }
                    }
                }, headers, JsonUtils.toJson(refreshTokenUpload));
            } else {
                callback.onSuccess();
            }

        } else {
            callback.onSuccess();
        }
    }

    /**
     * Adds guideId to favorites with an authorized POST and no extra headers; e.g. guideId s123
     * fills the %s so the path ends in /favorites/s123? before the common parameters are appended.
     * Only a 200 reaches onSuccess; a null result, other status or transport error calls onError.
     */
    public void addFavorite(String guideId, ResultCallback callback) {
        String url = String.format("https://api.radiotime.com/favorites/%s?", guideId);
        url += TuneInUrls.buildCommonParams(true);
        TuneInHttpClient tuneInHttpClient = TuneInHttpClient.getInstance();
        tuneInHttpClient.postAuthorizedWithHeaders(url, null, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.log("LPMSTuneIn", "addFavorite error = " + e.getMessage());
                callback.onError();
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("null response"));
                    return;
                }
                HttpResponse response = (HttpResponse) result;
                if (response.code == 200) {
                    callback.onSuccess();
                } else {
                    onFailure(new Exception("code = " + response.code + " result = " + response.body));
                }
            }
        });
    }

    /**
     * Uses the same URL as addFavorite but sends an authorized DELETE; status handling is the
     * same.
     */
    public void removeFavorite(String guideId, ResultCallback callback) {
        String url = String.format("https://api.radiotime.com/favorites/%s?", guideId);
        url += TuneInUrls.buildCommonParams(true);
        TuneInHttpClient tuneInHttpClient = TuneInHttpClient.getInstance();
        tuneInHttpClient.deleteAuthorized(url, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.log("LPMSTuneIn", "delFavorite error = " + e.getMessage());
                callback.onError();
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("null response"));
                    return;
                }
                HttpResponse response = (HttpResponse) result;
                if (response.code == 200) {
                    callback.onSuccess();
                } else {
                    onFailure(new Exception("code = " + response.code + " result = " + response.body));
                }
            }
        });
    }

    /**
     * Builds a full-text profile search URL and loads it through loadPlaylists. The key is
     * URL-encoded as UTF-8, e.g. "jazz fm" becomes "jazz+fm"; if encoding throws, the raw key is
     * used. The trailing & lets the common parameters follow directly.
     */
    public void search(String key, PlayMusicListCallback callback) {
        String url = "https://api.radiotime.com/profiles?";
        String search = "true";
        String keyword = key;
        try {
            keyword = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = String.format(url + "fulltextsearch=%s&query=%s&", search, keyword);
        url += TuneInUrls.buildCommonParams(true);
        loadPlaylists(url, callback);
    }

    /**
     * Runs search and sorts the resulting lists into artist, station, show and episode slots. Each
     * slot starts as an empty LPPlayMusicList, so none is null in the result; when several lists
     * match one slot the last one wins, and lists matching none are dropped. A null or empty
     * search result goes to onError.
     */
    public void searchGenres(String key, GenreSearchCallback callback) {
        search(key, new PlayMusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                if (musicLists != null && !musicLists.isEmpty()) {
                    TuneInGenreSearchResult genreSearchResult = new TuneInGenreSearchResult();
                    genreSearchResult.artist = new LPPlayMusicList();
                    genreSearchResult.show = new LPPlayMusicList();
                    genreSearchResult.episode = new LPPlayMusicList();
                    genreSearchResult.station = new LPPlayMusicList();

                    for (LPPlayMusicList musicList : musicLists) {
                        // Only lists with a TuneInHeader can be classified; all others are
                        // skipped.
                        if (musicList == null || musicList.getHeader() == null || !(musicList.getHeader() instanceof TuneInHeader)) {
                            continue;
                        }

                        TuneInHeader header = (TuneInHeader) musicList.getHeader();
                        // Unless the header hides it, a "Browse" item titled with the container's
                        // navigation title and pointing at its navigation URL is appended as the
                        // list's last entry, serving as a see-more entry.
                        if (!header.isHideMore()) {
                            List<LPPlayItem> items = musicList.getList();
                            if (items != null) {
                                TuneInPlayItem moreItem = new TuneInPlayItem();
                                moreItem.setSeeMoreItem(true);
                                moreItem.setActionName("Browse");
                                moreItem.setTrackName(header.getContainerNavigationTitle());

                                TuneInItemBean.ActionsBean actionsBean = new TuneInItemBean.ActionsBean();
                                TuneInItemBean.ActionsBean.BrowseBean browseBean = new TuneInItemBean.ActionsBean.BrowseBean();
                                String url = header.getContainerNavigationUrl();
                                browseBean.setUrl(url);
                                actionsBean.setBrowse(browseBean);
                                moreItem.setActions(actionsBean);
                                items.add(moreItem);
                            }
                        }
                        // Head types 3 and 4 are checked before the show and episode flags, so a
                        // type 3 or 4 header goes to artist or station even if it also reports
                        // shows or episodes.
                        if (header.getHeadType() == 3) {
                            genreSearchResult.artist = musicList;
                        } else if (header.getHeadType() == 4) {
                            genreSearchResult.station = musicList;
                        } else if (header.isShows()) {
                            genreSearchResult.show = musicList;
                        } else if (header.isEpisodes()) {
                            genreSearchResult.episode = musicList;
                        }
                    }
                    callback.onGenreSearchResult(genreSearchResult);
                } else {
                    // Goes through this callback's own onError, which tolerates a null callback.
                    onError(new Exception("no result"));
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });

    }

    /**
     * Loads the follows list and splits it into artists, episodes, stations and shows for
     * FavoriteCallback. Lists without a TuneInHeader or with an empty head title are ignored; a
     * null or empty response reports onError.
     */
    public void loadFavorites(FavoriteCallback callback) {
        String url = TuneInUrls.getFollowsUrl();
        loadPlaylists(url, new PlayMusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                if (musicLists != null && !musicLists.isEmpty()) {
                    TuneInFavoriteResult favoriteResult = new TuneInFavoriteResult();
                    for (LPPlayMusicList musicList : musicLists) {
                        if (musicList == null
                                || !(musicList.getHeader() instanceof TuneInHeader)
                        ) {
                            continue;
                        }

                        TuneInHeader tuneInHeader = (TuneInHeader) musicList.getHeader();
                        if (TextUtils.isEmpty(tuneInHeader.getHeadTitle())) {
                            continue;
                        }
                        // Head type 3 lists are kept unchanged as artists.
                        if (tuneInHeader.getHeadType() == 3) {
                            favoriteResult.artists = musicList;
                            continue;
                        }

                        // Episode lists get a cloned header set to type 8, so the response's
                        // original header object is not modified.
                        if (tuneInHeader.isEpisodes()) {
                            LPPlayHeader newHeader = tuneInHeader.cloneHeader();
                            newHeader.setHeadType(8);
                            musicList.setHeader(newHeader);
                            favoriteResult.episodes = musicList;
                            continue;
                        }
                        // Any other list is split item by item, so one with no items contributes
                        // nothing.
                        if (musicList.getList() == null
                                || musicList.getList().isEmpty()
                        ) {
                            continue;
                        }
                        // Items with a "Play" action are stations, everything else is a show
                        List<LPPlayItem> stations = new ArrayList<>();
                        List<LPPlayItem> shows = new ArrayList<>();
                        // Items that are not TuneInPlayItem are dropped. E.g. items with actions
                        // Play, Browse, Play give two stations and one show.
                        for (LPPlayItem item : musicList.getList()) {
                            if (item instanceof TuneInPlayItem) {
                                TuneInPlayItem tuneInPlayItem = (TuneInPlayItem) item;
                                if ("Play".equals(tuneInPlayItem.getActionName())) {
                                    stations.add(tuneInPlayItem);
                                } else {
                                    shows.add(tuneInPlayItem);
                                }
                            }
                        }

                        // Each part gets a copy of the header with type 4 for stations or 7 for
                        // shows, plus the source list's account; a later list with stations or
                        // shows replaces an earlier one's.
                        if (!stations.isEmpty()) {
                            LPPlayMusicList stationsMusicList = new LPPlayMusicList();
                            stationsMusicList.setAccount(musicList.getAccount());
                            LPPlayHeader stationHeader = tuneInHeader.cloneHeader();
                            stationHeader.setHeadType(4);
                            stationsMusicList.setHeader(stationHeader);
                            stationsMusicList.setList(stations);
                            favoriteResult.stations = stationsMusicList;
                        }

                        if (!shows.isEmpty()) {
                            LPPlayMusicList showsMusicList = new LPPlayMusicList();
                            showsMusicList.setAccount(musicList.getAccount());
                            LPPlayHeader showHeader = tuneInHeader.cloneHeader();
                            showHeader.setHeadType(7);
                            showsMusicList.setHeader(showHeader);
                            showsMusicList.setList(shows);
                            favoriteResult.shows = showsMusicList;
                        }
                    }
                    if (callback != null) {
                        callback.onFavoriteResult(favoriteResult);
                    }
                } else {
                    onError(new Exception("null result"));
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * Shared loader behind search, searchGenres and loadFavorites: posts an authorized request
     * and, on a 200, parses the body as TuneInResult and passes its LPMusicLists to onSuccess. A
     * URL that is empty or lacks "http" anywhere fails at once, without a request.
     */
    public void loadPlaylists(String url, PlayMusicListCallback callback) {
        LogUtil.log("LPMSTuneIn", "url = " + url);
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            callback.onError(new Exception("url error = " + url));
            return;
        }
        TuneInHttpClient tuneInHttpClient = TuneInHttpClient.getInstance();
        tuneInHttpClient.postAuthorized(url, new HttpRequestManager.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                LogUtil.log("LPMSTuneIn", "getDataByUrl error = " + e.getMessage());
                callback.onError(e);
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onFailure(new Exception("null response"));
                    return;
                }
                HttpResponse response = (HttpResponse) result;
                if (response.code == 200) {
                    // A body that fails to parse is reported like a bad status, with the code and
                    // raw body in the message; an exception thrown from callback.onSuccess is
                    // caught here too and turns into onError.
                    try {
                        TuneInResult tuneInResult = JsonUtils.fromJson(response.body, TuneInResult.class);
                        List<LPPlayMusicList> playLists = tuneInResult.getLPMusicLists();
                        callback.onSuccess(playLists);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(new Exception("code = " + response.code + " result = " + response.body));
                    }
                } else {
                    onFailure(new Exception("code = " + response.code + " result = " + response.body));
                }
            }
        });
    }

    /**
     * Builds the account record from TuneInAuth: the source is fixed, and the user id defaults to
     * "tunein" plus the auth state, replaced by the username when the stored user has auth and a
     * non-empty username. Expiry and both tokens are copied only when auth data exists.
     */
    public LPAccount createAccount() {
        LPAccount lpAccount = new LPAccount();
        lpAccount.setSource("newTuneIn");
        lpAccount.setUserId("tunein" + TuneInAuth.getState());
        LPTuneInUserInfo userInfo = TuneInAuth.getUserInfo();
        if (userInfo != null && userInfo.getAuth() != null) {
            if (!TextUtils.isEmpty(userInfo.getUsername()))
                lpAccount.setUserId(userInfo.getUsername());
            lpAccount.setExpiredIn(userInfo.getAuth().getExpires());
            lpAccount.setRefreshToken(userInfo.getAuth().getRefresh_token());
            lpAccount.setToken(userInfo.getAuth().getAccess_token());
        }
        return lpAccount;
    }

    public AmazonCallbackListener getConfig() {
        return config;
    }

    public Context getAppContext() {
        return appContext;
    }

    //region @private method

    private static void openWebPage(RelativeLayout viewGroup, String url, LoginCallback callback) {
        LogUtil.log("LPMSTuneIn", "open web url = " + url);
        // CookieManager is process-wide, so accepting cookies here applies to both the page and
        // its popup.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is created now but stays detached; PopupChromeClient adds it to viewGroup only
        // when the page opens a new window.
        WebView popupView = new WebView(TuneInManager.getInstance().getAppContext());
        WebView webView = new WebView(TuneInManager.getInstance().getAppContext());
        webView.setLayoutParams(params);
        viewGroup.addView(webView);

        WebSettings settings = webView.getSettings();
        // Multiple-window support plus automatic window opening make window.open reach
        // PopupChromeClient.onCreateWindow instead of loading in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportMultipleWindows(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 9;en-us) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.1 Mobile Safari/537.36");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Third-party cookies can only be enabled per WebView from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // The chrome client shares viewGroup and callback with the popup, and WebAuthClient on the
        // main page receives the same callback.
        webView.setWebChromeClient(new PopupChromeClient(popupView, cookieManager, viewGroup, callback));
        webView.setWebViewClient(new WebAuthClient(callback));
        webView.loadUrl(url);
    }

    //endregion

    //region @public method
    public void init(Context context, AmazonCallbackListener config) {
        // Must run before the web pages are opened or preferences are read; nothing else sets
        // appContext.
        appContext = context;
        this.config = config;
    }

    /**
     * Returns null until init supplies a context.
     */
    public SharedPreferences getPreferences() {
        if (appContext != null) {
            return appContext.getSharedPreferences("LP_TuneIn_Data", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * Never returns null: an unset or empty serial becomes "".
     */
    public String getSerial() {
        if (TextUtils.isEmpty(serial)) {
            return "";
        } else {
            return serial;
        }
    }

    /**
     * E.g. guideId s123 and stateStr 1 give setTuneinFavoriteState:songId=s123:statu:1.
     */
    public String buildFavoriteStateMessage(String guideId, String stateStr) {
        String msg = "";
        msg += "setTuneinFavoriteState:songId=" + guideId + ":statu:" + stateStr;
        return msg;
    }

    /**
     * Builds a colon-separated token message from createAccount; the token and refresh token are
     * each passed through LogUtil.encrypt with deviceId and appContext, while the user id and
     * expiry go in as they are.
     */
    public String buildTokenMessage(String deviceId) {
        String msg = "";
        LPAccount lpAccount = createAccount();


        msg += "setTuneinToken:username=" + lpAccount.getUserId() + ":token=" + LogUtil.encrypt(deviceId, lpAccount.getToken(),appContext) + ":refreshToken=" + LogUtil.encrypt(deviceId, lpAccount.getRefreshToken(),appContext) + ":expires_in=" + lpAccount.getExpiredIn();

        // Every '+' in the finished message, including any in the user id or encrypted values,
        // becomes %2B, the percent-encoded plus, so form decoding does not read it as a space.
        return msg.replace("+", "%2B");
    }

    /**
     * Prefers the host context when set, otherwise the application context, which is null before
     * init.
     */
    public Context getActiveContext() {
        if (hostContext == null) {
            return appContext;
        } else {
            return hostContext;
        }
    }
    //endregion

}
