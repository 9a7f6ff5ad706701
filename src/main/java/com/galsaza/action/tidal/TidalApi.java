package com.galsaza.action.tidal;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.lpmstidal.bean.TidalPlayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TIDAL: the device's login check and its TIDAL version; the featured lists and their pages.
 */
public class TidalApi {
    public static final String SOURCE = "Tidal";

    /** Whether the device is logged in to TIDAL: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, AmazonAuthListener callback) {
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }

    /**
     * Whether the device plays the new TIDAL: its ServicesCapability names TIDAL's version;
     * fallback when the device does not say.
     */
    public static boolean isNewTidalSupported(DeviceItem device, boolean fallback) {
        if (device == null || device.getServicesCapability() == null) {
            return fallback;
        }
        String version = device.getServicesCapability().getStreamServiceVersion(SOURCE);
        return version == null ? fallback : !version.isEmpty();
    }

    /** Receives one page of a featured list: its item type, the list's total and the items. */
    public interface SearchCallback {
        void onFailure(Throwable t);

        void onSuccess(String type, int total, List<TiDalTracksBaseItem> result);
    }

    /**
     * A page (offset, limit) of the featured list group/path's items of type ("playlists",
     * "albums", "tracks", "artists"); imageSize is the cover size the page shows.
     */
    public static void getFeaturedItems(String group, String path, final String type, final String imageSize, int offset,
                                        int limit, final SearchCallback callback) {
        LPMSTidalManager.getInstance().request(TidalUrlBuilder.buildFeaturedUrl(group, path, type, offset, limit),
                new TidalCallback() {
                    @Override
                    public void onResponse(String url, String json) {
                        TidalPlayList page = JsonUtils.fromJson(json, TidalPlayList.class);
                        if (page == null) {
                            callback.onFailure(new Exception("error result " + url));
                            return;
                        }
                        List<TiDalTracksBaseItem> items = new ArrayList<>();
                        if (page.getItems() != null) {
                            for (TidalPlayList.ItemsBean bean : page.getItems()) {
                                items.add(toItem(bean.getTidalPlayItem(items.size(), page.getOffset(), url), bean.getType()));
                            }
                        }
                        callback.onSuccess(type, page.getTotalNumberOfItems(), items);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    /** Receives TIDAL's featured lists (e.g. What's New), or the failure. */
    public interface FeaturedCallback {
        void onSuccess(List<TiDalMainBaseItem> lists);

        void onFailure(Throwable t);
    }

    /** TIDAL's featured lists: each one's name, path and the kinds of items it has. */
    public static void getFeaturedLists(final FeaturedCallback callback) {
        LPMSTidalManager.getInstance().request(TidalUrls.BASE + "featured?countryCode="
                + LPMSTidalManager.getInstance().getCountryCode(), new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                TiDalMainBaseItem[] lists = JsonUtils.fromJson(json, TiDalMainBaseItem[].class);
                if (lists == null) {
                    callback.onFailure(new Exception("error result " + url));
                } else {
                    callback.onSuccess(Arrays.asList(lists));
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** A row of the TIDAL list pages from a loaded item; type is TIDAL's item type ("" if none). */
    public static TiDalTracksBaseItem toItem(com.zentalia.lpmdpkit.bean.LPPlayItem playItem, String type) {
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        item.type = type == null ? "" : type;
        item.song_id = playItem.getTrackId();
        item.album_id = playItem.getAlbumId() == null ? "" : playItem.getAlbumId();
        item.artist_id = playItem.getArtistId() == null ? "" : playItem.getArtistId();
        item.title = playItem.getTrackName() == null ? "" : playItem.getTrackName();
        item.album = playItem.getAlbumName() == null ? "" : playItem.getAlbumName();
        item.artist = playItem.getTrackArtist() == null ? "" : playItem.getTrackArtist();
        item.cover = playItem.getTrackImage() == null ? "" : playItem.getTrackImage();
        item.url = playItem.getTrackUrl() == null ? "" : playItem.getTrackUrl();
        item.duration = playItem.getTrackDuration();
        return item;
    }
}
