/*
 * Singleton that holds the app context and a cached channel catalogue for the radio source and
 * loads its home-screen data. loadAll clears the shared result fields, starts three independent
 * requests (recently played, browse, videos), and onPartLoaded counts their replies so the caller
 * gets one combined list after the third. Recently played ids are turned into channels through
 * loadChannels, which caches the parsed catalogue and serves later calls from it. init must run
 * first: it stores the context that getPrefs, getStringResource and the account manager rely on,
 * and it prefetches the catalogue. Favorites, quality and account helpers wrap the same API and
 * preferences.
 */
package com.j.m;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.core.calmradio.callback.ListCallback;
import com.j.m.c.ObjectCallback;
import com.j.m.d.CalmRadioApi;
import com.j.m.d.CalmRadioSettings;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmscalmradio.bean.CalmRadioChannelIds;
import com.zentalia.lpmscalmradio.bean.CalmRadioChannels;
import com.zentalia.lpmscalmradio.bean.CalmRadioHeader;
import com.zentalia.lpmscalmradio.bean.CalmRadioMetaData;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;
import com.zentalia.lpmscalmradio.bean.CalmRadioVideos;

import java.util.ArrayList;
import java.util.List;

public class CalmRadioManager {
    /**
     * Kept in a static field together with a context; volatile so the double-checked creation in
     * getInstance publishes a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CalmRadioManager instance;

    private Context context;
    /**
     * Set by every channel response, including one that fails to parse, which leaves null so the
     * next loadChannels fetches again.
     */
    private CalmRadioChannels channels;
    /**
     * These two fields decide whether getQualityParam sends a level number or a bitrate string;
     * only the list's emptiness is checked.
     */
    private boolean qualityEnabled;
    private List<String> qualityList;

    /**
     * Results of loadAll's three requests and the number of replies received so far; all are reset
     * at the start of each loadAll.
     */
    private LPPlayMusicList playedList;
    private LPPlayMusicList browseList;
    private LPPlayMusicList videosList;
    private int pendingCount;

    private CalmRadioManager() {
    }

    // Hands the collected lists over once played, browse and videos have all answered.
    private synchronized void onPartLoaded(ListCallback callback) {
        this.pendingCount += 1;
        // Errors count too, so the callback runs once, on the third reply, with only the non-null
        // lists in played, browse, videos order.
        if (this.pendingCount == 3) {
            List<LPPlayMusicList> list = new ArrayList<>();
            if (playedList != null) list.add(playedList);
            if (browseList != null) list.add(browseList);
            if (videosList != null) list.add(videosList);
            callback.onSuccess(list);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static CalmRadioManager getInstance() {
        if (instance == null) {
            synchronized (CalmRadioManager.class) {
                if (instance == null) {
                    instance = new CalmRadioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to the stored context when none is given. If the lookup fails, for example an
     * unknown name gives id 0 and getString throws, or there is no context at all, the key itself
     * is returned.
     */
    private String getStringResource(Context context, String key) {
        try {
            if (context == null) context = this.context;
            int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            return context.getString(stringId);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Returns the first list only if it has at least one item; empty sections become null and are
     * then left out by onPartLoaded.
     */
    private LPPlayMusicList getFirstPlayList(List<LPPlayMusicList> list) {
        if (list == null || list.isEmpty()) return null;
        if (list.get(0) == null || list.get(0).getList() == null || list.get(0).getList().isEmpty())
            return null;
        return list.get(0);
    }

    public boolean isQualityEnabled() { return qualityEnabled; }

    /**
     * Success only needs a non-null response; the body is not inspected, and callback is called
     * without a null check.
     */
    public void removeFavorites(final String favId, final ObjectCallback callback) {
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().buildRemoveFavoriteUrl(favId), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getFavorites null response"));
                    return;
                }

                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "removeFavorites error = " + e.getMessage());
                callback.onError(e);
            }
        });
    }

    public void setLocalQuality(int quality) { CalmRadioAccountManager.saveLocalQuality(quality); }

    public void setQualityList(List<String> qualityList) { this.qualityList = qualityList; }

    public void setQualityEnabled(boolean qualityEnabled) { this.qualityEnabled = qualityEnabled; }

    /**
     * Same handling as removeFavorites, using the add URL.
     */
    public void addFavorites(String favId, final ObjectCallback callback) {
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().buildAddFavoriteUrl(favId), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getFavorites null response"));
                    return;
                }

                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "addFavorites error = " + e.getMessage());
                callback.onError(e);
            }
        });
    }

    /**
     * Parses the browse metadata into one titled list; for a stored user who is not free, a
     * favorites entry is put first. The list passed on always has one element, which may be null
     * if the conversion gives null.
     */
    public void loadBrowse(final Context context, final ListCallback callback) {
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().getBrowseUrl(), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getBrowseData null response"));
                    return;
                }

                HttpResponse httpResp = (HttpResponse) object;

                CalmRadioMetaData metaData = JsonUtils.fromJson(httpResp.body, CalmRadioMetaData.class);
                if (metaData != null) {
                    LPPlayMusicList playList = metaData.getLPPlayMusicList(getStringResource(context, "CalmRadio_Browse"));
                    CalmRadioUserInfo userInfo = CalmRadioAccountManager.getUserInfo();
                    if (userInfo != null && !userInfo.isFree()) {
                        CalmRadioPlayItem playItem = new CalmRadioPlayItem();
                        playItem.setTrackName(getStringResource(context, "CalmRadio_Favorites"));
                        playItem.setFavoriteItem(true);
                        if (playList != null && playList.getList() != null) {
                            playList.getList().add(0, playItem);
                        }
                    }
                    List<LPPlayMusicList> list = new ArrayList<>();
                    list.add(playList);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                } else {
                    onFailure(new Exception("error code = " + httpResp.code + " " + httpResp.body));
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "getBrowseData error = " + e.getMessage());
                callback.onError(e);
            }
        });
    }

    /**
     * Built anew on each call from the stored user info; with none stored only the source is set.
     * Token and password are the stored values, which saveUserInfo has encrypted.
     */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("CalmRadio");
        CalmRadioUserInfo userInfo = CalmRadioAccountManager.getUserInfo();
        if (userInfo != null) {
            account.setToken(userInfo.getAccessToken());
            account.setUserId(userInfo.getUserName());
            account.setUserName(userInfo.getUserName());
            account.setUserPassword(userInfo.getPassword());
        }
        return account;
    }

    /**
     * With a cached catalogue and a callback it answers at once, on the calling thread; a null
     * callback always fetches, which is how init prefetches.
     */
    public void loadChannels(final CalmRadioPlayItem playItem, final boolean reverse, final ListCallback callback) {
        if (channels != null && callback != null) {
            callback.onSuccess(channels.getLPPlayMusicList(playItem, reverse));
            return;
        }
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().getChannelsUrl(), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getChannels null response"));
                    return;
                }

                HttpResponse httpResp = (HttpResponse) object;
                // Assigned before the null check, so a failed parse clears the cache.
                channels = JsonUtils.fromJson(httpResp.body, CalmRadioChannels.class);
                if (channels != null) {
                    if (callback != null) {
                        List<LPPlayMusicList> list = channels.getLPPlayMusicList(playItem, reverse);
                        callback.onSuccess(list);
                    }
                } else {
                    onFailure(new Exception("error code = " + httpResp.code + " " + httpResp.body));
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "getChannels error = " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public Context getContext() { return context; }

    /**
     * Negative stored values are reported as 0.
     */
    public int getQuality() {
        int currentQuality = CalmRadioAccountManager.getLocalQuality();
        LogUtil.log("LPMSCalmRadio", "getCurrentQuality = " + currentQuality);
        if (currentQuality < 0) return 0;
        return currentQuality;
    }

    public void loadFavorites(final ObjectCallback callback) {
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().getFavoritesUrl(), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getFavorites null response"));
                    return;
                }

                HttpResponse httpResp = (HttpResponse) object;

                // Quotes are stripped before parsing, so a body of ["12","34"] parses as the
                // integers 12 and 34.
                if (!TextUtils.isEmpty(httpResp.body)) {
                    httpResp.body = httpResp.body.replace("\"", "");
                }

                List<Integer> list = JsonUtils.parseList(httpResp.body, new TypeToken<List<Integer>>() {});

                if (list == null) {
                    onFailure(new Exception(" error code = " + httpResp.code + " " + httpResp.body));
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "getFavorites error = " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * The lock covers only resetting the fields and starting the requests; replies arrive through
     * onPartLoaded, which locks the same instance. callback must not be null, since onPartLoaded
     * calls it directly.
     */
    public synchronized void loadAll(final Context context, final ListCallback callback) {
        pendingCount = 0;
        playedList = null;
        browseList = null;
        videosList = null;

        loadPlayed(context, new ListCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                onPartLoaded(callback);
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                // Only the first list of each reply is kept.
                playedList = getFirstPlayList(list);
                onPartLoaded(callback);
            }
        });

        loadBrowse(context, new ListCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                onPartLoaded(callback);
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                browseList = getFirstPlayList(list);
                onPartLoaded(callback);
            }
        });

        loadVideos(context, new ListCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                onPartLoaded(callback);
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                videosList = getFirstPlayList(list);
                onPartLoaded(callback);
            }
        });
    }

    public LPPlayMusicList buildPlayList(CalmRadioPlayItem playItem) {
        LPPlayMusicList playList = new LPPlayMusicList();
        LPPlayHeader playHeader = new CalmRadioHeader();
        playHeader.setHeadTitle(playItem.getTrackName());
        playHeader.setSearchUrl("wiimu_search://" + playItem.getTrackId());
        playHeader.setQuality(getQualityParam());
        playHeader.setMediaSource("CalmRadio");
        playHeader.setHeadId(playItem.getTrackId());
        playHeader.setImageUrl(playItem.getTrackImage());
        playHeader.setMediaType("RADIO-NETWORK");
        playHeader.setHeadType(4);

        playList.setAccount(getAccount());
        List items = new ArrayList<>();
        items.add(playItem);
        playList.setHeader(playHeader);
        playList.setList(items);
        return playList;
    }

    /**
     * Chains two steps: the played ids are fetched, then passed in a new item to loadChannels with
     * reverse set, so failures of either request reach callback.onError.
     */
    public void loadPlayed(final Context context, final ListCallback callback) {
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().getPlayedUrl(), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getPlayedData null response"));
                    return;
                }

                HttpResponse httpResp = (HttpResponse) object;
                CalmRadioChannelIds ids = JsonUtils.fromJson(httpResp.body, CalmRadioChannelIds.class);
                if (ids != null) {
                    CalmRadioPlayItem playItem = new CalmRadioPlayItem();
                    // The title resource is looked up by name; if the lookup fails, the name
                    // itself becomes the title.
                    playItem.setTrackName(getStringResource(context, "CalmRadio_You_last_played_channels"));
                    playItem.setChannels(ids.getChannels());
                    loadChannels(playItem, true, callback);
                } else {
                    onFailure(new Exception("error = " + httpResp.body));
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        });
    }

    /**
     * Example: with quality enabled and a non-empty list, level 1 gives "128", 2 gives "192", 3
     * gives "320", and anything else, including 0 for unset, gives "64". Otherwise the level
     * itself is sent, so 3 gives "3".
     */
    public String getQualityParam() {
        int quality = getQuality();
        if (!qualityEnabled) {
            return String.valueOf(quality);
        } else {
            if (qualityList == null || qualityList.isEmpty())
                return String.valueOf(quality);
            if (quality == 1) {
                return "128";
            } else if (quality == 2) {
                return "192";
            } else if (quality == 3) {
                return "320";
            } else {
                return "64";
            }
        }
    }

    /**
     * Returns null until init supplies a context; every preference used by the account manager is
     * read and written through this file.
     */
    public SharedPreferences getPrefs() {
        return context != null ? context.getSharedPreferences("Calm_Radio_Data", Context.MODE_PRIVATE) : null;
    }

    public void loadVideos(final Context context, final ListCallback callback) {
        CalmRadioApi.getInstance().get(CalmRadioApi.getInstance().getVideosUrl(), new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("getVideosData null response"));
                    return;
                }

                HttpResponse httpResp = (HttpResponse) object;

                CalmRadioVideos videos = JsonUtils.fromJson(httpResp.body, CalmRadioVideos.class);
                if (videos != null) {
                    List<LPPlayMusicList> list = new ArrayList<>();
                    // The title is looked up by resource name, which becomes the title if no
                    // resource is found.
                    LPPlayMusicList playList = videos.getLPPlayMusicList(getStringResource(context, "CalmRadio_Videos"));
                    list.add(playList);
                    callback.onSuccess(list);
                } else {
                    onFailure(new Exception("error code = " + httpResp.code + " " + httpResp.body));
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtil.log("LPMSCalmRadio", "getVideosData error = " + e.getMessage());
                callback.onError(e);
            }
        });
    }

    /**
     * Must run before anything that needs the context or preferences; it also starts the settings
     * and prefetches the channel catalogue with no callback.
     */
    public void init(Context context) {
        this.context = context;
        CalmRadioSettings.getInstance().init(this.context);
        loadChannels(null, false, null);
    }
}
