/*
 * Turns play and queue requests from the app into queue XML strings and sends them to a device's
 * DLNA helper, normally the current device's helper from WAApplication and in a few methods one
 * looked up by uuid in DlnaServiceProviderPool. Most play methods follow one order: get the helper
 * and stop if it is null, report the source play through reportAutoTrack, build a queue context
 * with PlayQueueXml, then call createQueueAndPlay with a start index. The query methods wrap the
 * helper's callbacks, take the "QueueContext", "CurrentIndex" or "Result" value out of the reply
 * and hand a converted value to the caller's callback. playTracks and playAlbumList cut long track
 * lists down to a window around the chosen track before queueing it. They also record that track's
 * playUri on the current device. lastActionTime is static state that playTracks and
 * playDeezerTracks write when they queue tracks.
 */
package com.galsaza.service;

import android.content.Intent;
import android.os.Build;

import com.j.k.f.LogUtil;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.util.version.Version;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.source.qobuz.api.QobuzUrlHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.ItemWrapper;
import com.galsaza.presenter.autotrack.TrackReporter;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.utils.AlbumUtils;
import com.galsaza.utils.NetworkUtil;
import config.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.c.a.a.x.PresetSlot;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.PresetQueue;
import org.xml.sax.SAXException;

public class QueueUtils {

    /**
     * Set to System.currentTimeMillis() by playTracks and playDeezerTracks just before they build
     * a queue; playTracks skips it for the local, USB and favourite sources it hands to
     * playAlbumList.
     */
    public static long lastActionTime;
    /**
     * Passes the request straight to the current helper; when there is no current helper it
     * returns without ever calling the callback.
     */
    public static void addToQueue(PresetQueue queueContext, String queueContextMetadata, List<PresetSlot> AlbumsList, int index, final MapResultCallback callback) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.addToQueue(queueContext, queueContextMetadata, AlbumsList, index, callback);
    }

    /**
     * Same pass-through as addToQueue but with AlbumInfo entries plus their metadata slots; with
     * no helper the callback is never called.
     */
    public static void addAlbumsToQueue(PresetQueue queueContext, List<AlbumInfo> AlbumsList, List<PresetSlot> AlbumsListMetadata, int position, MapResultCallback callback) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.addAlbumsToQueue(queueContext, AlbumsList, AlbumsListMetadata, position, callback);
    }

    /**
     * Inserts preset slots at itemIndex through the current helper; a missing helper means a
     * silent return with no callback.
     */
    public static void insertTracks(PresetQueue queueContext, List<PresetSlot> item, int itemIndex, MapResultCallback callback) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) {
            return;
        }
        dlnaHelper.insertTracks(queueContext, item, itemIndex, callback);
    }

    /**
     * Browses the device's current queue and relays the result to the caller first. If that queue
     * has tracks, is a local queue according to SourceChecks and the app flag needReplaceQueue is
     * set, it rebuilds the queue XML from those tracks and sends it back with replaceQueue. A
     * successful replace clears the flag, so the rewrite happens once until something sets
     * needReplaceQueue again.
     */
    public static void replaceLocalQueueFromCurrent(final boolean isRadio, final DlnaHelper.BrowseQueueCallback callback) {
        final DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) {
            // callback is null-checked on this path, as in the inner callbacks.
            if (callback != null) {
                callback.onFailure(new Exception("queryCurrentQueueAndReplaceLocalQueue Failed."));
            }
            return;
        }

        dlnaHelper.browseCurrentQueue(new DlnaHelper.BrowseQueueCallback() {

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(SourceCurrentQueueItem sourceQueueContextSQCI) {
                if (callback != null) {
                    callback.onSuccess(sourceQueueContextSQCI);
                }
                // The caller has already been given the result at this point, so an empty queue
                // only skips the replacement step.
                if (sourceQueueContextSQCI.tracksList.size() <= 0)
                    return;
                String sourceQueueContext = sourceQueueContextSQCI.Name;
                List<AlbumInfo> uscAlbumList = new ArrayList<AlbumInfo>();
                // Each track is tagged with the queue's Name as its sourceType; the AlbumInfo
                // objects in the result's list are changed in place, so the caller sees the new
                // sourceType as well.
                for (int i = 0; i < sourceQueueContextSQCI.tracksList.size(); i++) {
                    AlbumInfo ai = sourceQueueContextSQCI.tracksList.get(i);
                    ai.sourceType = sourceQueueContext;
                    uscAlbumList.add(ai);
                }

                // Both conditions must hold; a local queue is left alone while needReplaceQueue is
                // false.
                if (org.teleal.cling.c.a.a.z.SourceChecks.isLocalQueue(sourceQueueContext) && WAApplication.instance.needReplaceQueue) {
                    List<AlbumInfo> mAlbumList = AlbumUtils.convertAlbumList(uscAlbumList);
                    // A SourceItemBase is built just for the XML, with the queue name as both Name
                    // and Source, an empty SearchUrl and the caller's radio flag.
                    SourceItemBase rNetContext = new SourceItemBase();
                    rNetContext.Name = sourceQueueContext;
                    rNetContext.Source = sourceQueueContext;
                    rNetContext.SearchUrl = "";
                    rNetContext.isRadio = isRadio;
                    String mContext = PlayQueueXml.currentQueue(rNetContext, mAlbumList);

                    if (dlnaHelper == null) {
                        callback.onFailure(new Exception("queryCurrentQueueAndReplaceLocalQueue provider is null."));
                        return;
                    }

                    // A failed replace is ignored, which leaves needReplaceQueue set, so a later
                    // call to this method tries the replacement again.
                    dlnaHelper.replaceQueue(mContext, new MapResultCallback() {
                        @Override
                        public void onSuccess(Map map) {
                            WAApplication.instance.needReplaceQueue = false;
                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Relays the range browse without changing the result; the callback is called without a null
     * check, so it must be non-null. With no current helper, nothing is called.
     */
    public static void browseQueueRange(int from, int count, final MapResultCallback callback) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.browseQueueRange(from, count, new MapResultCallback() {
            @Override
            public void onFailure(Throwable e1) {
                callback.onFailure(e1);
            }

            @Override
            public void onSuccess(Map map) {
                callback.onSuccess(map);
            }
        });
    }

    /**
     * Sends a source-play report with the item's login flag, user id, source version and Source
     * name. The device id is the current device's devStatus.uuid, or the literal "unknow" when no
     * device is selected.
     */
    private static void reportAutoTrack(SourceItemBase item) {
        DeviceItem mDevice = WAApplication.instance.currentDevice;
        String deviceID = mDevice != null ? mDevice.devStatus.uuid : "unknow";
        TrackReporter.getInstance().reportSourcePlay(item.isLogin, deviceID, item.userID, item.sourceVersion, item.Source);
    }

    /**
     * Result of queryQueueContext: onSuccess gets the raw "QueueContext" string, and onError gets
     * the helper's error or any exception raised while reading the reply.
     */
    public interface QueueContextCallback {
        void onError(Throwable ex);

        void onSuccess(String queueContext);
    }

    /**
     * Result of browseQueueList and queryCurrentQueueList: onSuccess gets the "QueueContext" reply
     * parsed into PresetSlot entries by PresetSlotParser.
     */
    public interface QueueListCallback {
        void onError(Throwable ex);

        void onSuccess(List<PresetSlot> playQueueList);
    }


    /**
     * Unlike most methods here, a missing helper is reported to the callback as a failure, so the
     * callback must be non-null.
     */
    public static void setSpotifyPreset(List<PresetSlot> spotifyPreset, int index, final MapResultCallback callback) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) {
            callback.onFailure(new Throwable("Set Spotify Preset Failed."));
        } else {
            dlnaHelper.setSpotifyPreset(spotifyPreset, index, callback);
        }
    }


    /**
     * Runs only when AppConfig.enablePingService is set. From Android 8.0 (API 26) on, apps face
     * limits on starting background services, so startForegroundService is used there and
     * startService on older versions.
     */
    public static void startPingService() {
        if (AppConfig.enablePingService) {
            Intent intent = new Intent(WAApplication.instance, PingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WAApplication.instance.startForegroundService(intent);
            } else {
                WAApplication.instance.startService(intent);
            }
        }
    }

    /**
     * Asks the device for its current queue index first, then plays queueContext with both the
     * device's current index and the requested one. A failed index query is reported as a generic
     * "GetQueueIndex Failed." exception, and the original error is not passed on.
     */
    public static void playFromQueueContext(final String queueContext, final int index, final MapResultCallback callback) {
        final DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.getQueueIndex(new MapResultCallback() {

            @Override
            public void onSuccess(Map actionResult) {
                // "CurrentIndex" must be present and hold a decimal integer; a missing key throws
                // NullPointerException and a non-numeric value throws NumberFormatException inside
                // this callback.
                int currentIndex = Integer.parseInt(actionResult.get("CurrentIndex").toString());
                LogUtil.log("ACME-UI", "queueContext: " + queueContext);
                dlnaHelper.playQueueContext(queueContext, currentIndex, index, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new Exception("GetQueueIndex Failed."));
            }
        });
    }

    /**
     * Uses the same index query as playFromQueueContext, then builds a one-track queue whose XML
     * builder depends on album.sourceType. Tidal, Rhapsody/AldiLife and Deezer wrap the album in a
     * one-element list, Qobuz has its own single-track builder, and every other value uses
     * singleTrack. sourceType must be non-null because equals is called on it.
     */
    public static void playAlbumFromIndex(final SourceItemBase sourceItem, final AlbumInfo album, final int index, final MapResultCallback callback) {
        final DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.getQueueIndex(new MapResultCallback() {

            @Override
            public void onSuccess(Map actionResult) {
                int currentIndex = Integer.parseInt(actionResult.get("CurrentIndex").toString());
                String queueContext;
                if (album.sourceType.equals("Tidal")) {
                    queueContext = PlayQueueXml.tidalTracks(sourceItem, Arrays.asList(album));
                } else if (album.sourceType.equals("Rhapsody") || album.sourceType.equals("AldiLife")) {
                    queueContext = PlayQueueXml.rhapsodyTracks(sourceItem, Arrays.asList(album));
                } else if (album.sourceType.equals("Deezer")) {
                    queueContext = PlayQueueXml.deezerTracks(sourceItem, Arrays.asList(album));
                } else if (album.sourceType.equals("Qobuz")) {
                    queueContext = PlayQueueXml.qobuzTrack(sourceItem, album);
                } else {
                    queueContext = PlayQueueXml.singleTrack(sourceItem, album);
                }
                LogUtil.log("ACME-UI", "queueContext: " + queueContext);
                dlnaHelper.playQueueContext(queueContext, currentIndex, index, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new Exception("GetQueueIndex Failed."));
            }
        });
    }

    /**
     * When no helper exists, onFailure is called with null, so the callback must accept a null
     * error. Helper failures are replaced by a generic "Browse Current Queue Failed." exception.
     */
    public static void browseCurrentQueue(final DlnaHelper.BrowseQueueCallback callback) {
        final DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) {
            callback.onFailure(null);
            return;
        }

        dlnaHelper.browseCurrentQueue(new DlnaHelper.BrowseQueueCallback() {

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new Exception("Browse Current Queue Failed."));
            }

            @Override
            public void onSuccess(SourceCurrentQueueItem sourceCurrentQueueItem) {
                callback.onSuccess(sourceCurrentQueueItem);
            }
        });
    }


    /**
     * Looks up the DLNA helper for a given device by its uuid instead of using the current one,
     * and asks it for the queue context of the given partition. A missing helper is reported
     * through callback.onError, which must then be non-null.
     */
    public static void queryQueueContext(final DeviceItem operation, String partition, final QueueContextCallback callback) {
        if (operation == null && callback != null) {
            callback.onError(new IllegalArgumentException("Device operation is  null"));
            return;
        }
        DlnaHelper dlnaSerivceProvider = DlnaServiceProviderPool.getInstance().getDlnaHelper(operation.uuid);
        if (dlnaSerivceProvider == null) {
            callback.onError(new IllegalArgumentException("Device operation dlnaSerivceProvider is  null"));
            return;
        }
        dlnaSerivceProvider.queryQueueContext(partition, new MapResultCallback() {
            @Override
            public void onFailure(Throwable e1) {
                if (callback != null) {
                    callback.onError(e1);
                }
            }

            @Override
            public void onSuccess(Map actionResult) {
                if (callback != null) {
                    try {
                        // toString on a missing "QueueContext" entry throws NullPointerException,
                        // which the catch below turns into an error report.
                        callback.onSuccess(actionResult.get("QueueContext").toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // This calls the anonymous callback's own onFailure, so a bad reply or an
                        // exception thrown by the caller's onSuccess ends up in callback.onError.
                        onFailure(ex);
                    }
                }
            }
        });
    }

    /**
     * Same device lookup as queryQueueContext, but browses the whole queue and parses the
     * "QueueContext" reply into a list of PresetSlot entries.
     */
    public static void browseQueueList(final DeviceItem operation, final QueueListCallback callback) {
        if (operation == null && callback != null) {
            callback.onError(new IllegalArgumentException("Device operation is  null"));
            return;
        }
        DlnaHelper dlnaSerivceProvider = DlnaServiceProviderPool.getInstance().getDlnaHelper(operation.uuid);
        if (dlnaSerivceProvider == null) {
            callback.onError(new IllegalArgumentException("Device operation dlnaSerivceProvider is  null"));
            return;
        }
        dlnaSerivceProvider.browseQueue(new MapResultCallback() {
            @Override
            public void onFailure(Throwable e1) {

                if (callback != null) {
                    callback.onError(e1);
                }
            }

            @Override
            public void onSuccess(Map actionResult) {
                if (callback != null) {
                    try {
                        callback.onSuccess(org.teleal.cling.c.a.a.x.PresetSlotParser.parse(actionResult.get("QueueContext").toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // As in queryQueueContext, parse errors and exceptions from the caller's
                        // onSuccess go to the caller's onError through this object's onFailure.
                        onFailure(ex);
                    }
                }
            }
        });
    }



    /**
     * Same as browseQueueList but uses the current device's helper; with no helper the caller gets
     * an exception naming the missing provider.
     */
    public static void queryCurrentQueueList(final QueueListCallback callback) {
        if (WAApplication.instance.getCurrentDlnaHelper() == null) {
            if (callback != null) {
                callback.onError(new Exception(" has no dlna provider"));
            }
            return;
        }
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.browseQueue(new MapResultCallback() {
            @Override
            public void onFailure(Throwable e1) {

                if (callback != null) {
                    callback.onError(e1);
                }
            }

            @Override
            public void onSuccess(Map actionResult) {
                if (callback != null) {
                    try {
                        callback.onSuccess(org.teleal.cling.c.a.a.x.PresetSlotParser.parse(actionResult.get("QueueContext").toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onFailure(ex);
                    }
                }
            }
        });
    }

    /**
     * Makes an album entry playable on the chosen source. If the local media server is not running
     * and the album's sourceType matches the whole pattern "Android…_RemoteLocal", the server is
     * started first. For the local music queue, device holds the source name, and a new AlbumInfo
     * is filled from the input; its playUri and albumArtURI are rewritten with deviceName, which
     * callers set to this phone's local address. Every other source gets the same input object
     * back.
     */
    public static AlbumInfo toPlayableAlbum(String device, String deviceName, AlbumInfo PlaylistAlbum) {

        if (!org.wireme.mediaserver.LocalMediaServer.running && PlaylistAlbum.sourceType != null && PlaylistAlbum.sourceType.matches("^Android.*_RemoteLocal$")) {
            org.wireme.mediaserver.LocalMediaServer.start();
        }
        if (device.equals(org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE)) {
            AlbumInfo album = new AlbumInfo();
            // The URI rewrites below change only the new object, so the caller's list entries keep
            // their original URIs.
            album.parse(PlaylistAlbum);
            album.playUri = AlbumUtils.rewriteUri(deviceName, album.playUri);
            album.albumArtURI = AlbumUtils.rewriteUri(deviceName, album.albumArtURI);

            return album;
        } else {
            return PlaylistAlbum;
        }
    }

    /**
     * The callback gets the normalized queue listing XML. onError(null) is used both when there is
     * no helper and when the reply has no "Result" output, so callers must allow a null error.
     */
    public static void queryQueueXml(final XmlResultCallback callback) {
        if (WAApplication.instance.getCurrentDlnaHelper() == null) {
            callback.onError(null);
            return;
        }


        WAApplication.instance.getCurrentDlnaHelper().queryQueueXml(new DlnaHelper.ActionResultCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(ActionInvocation actionResult) {
                if (!actionResult.getOutputMap().containsKey("Result")) {
                    callback.onError(null);
                    return;
                }
                String xmlStr = actionResult.getOutput("Result").toString();
                // A parse failure is printed and reported to the callback through onError.
                try {
                    // Parser configuration, SAX and I/O exceptions from normalize are printed and
                    // passed to onError; onSuccess is not called in those cases.
                    String xml = org.teleal.cling.c.a.a.y.QueueListingXml.normalize(xmlStr);
                    callback.onSuccess(xml);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    callback.onError(e);
                } catch (SAXException e) {
                    e.printStackTrace();
                    callback.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Queues the whole source described by sourceItem with an empty appended context and starts at
     * index 0.
     */
    public static void playSource(SourceItemBase sourceItem) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = PlayQueueXml.sourceList(sourceItem);
        dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, 0);
    }

    /**
     * Same as playSource but builds the XML with sourceListAt and starts at the caller's index.
     */
    public static void playSourceAt(SourceItemBase sourceItem, int index) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = PlayQueueXml.sourceListAt(sourceItem);
        dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, index);
    }

    /**
     * Builds a SourceItemBase with Source "Deezer2" only for the play report and the queue name.
     * The queue XML itself comes from the header and userID.
     */
    public static void playDeezerHeader(LPDeezerHeader album, String userID, int index) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        SourceItemBase item = new SourceItemBase();
        item.Name = album.getHeadTitle();
        item.Source = "Deezer2";
        item.SearchUrl = album.getSearchUrl();
        item.Quality = album.getQuality();
        item.userID = userID;
        reportAutoTrack(item);
        String queueContext = PlayQueueXml.deezerHeader(album, userID);
        LogUtil.log("LPMSDeezerUI", "queueContext = " + queueContext);
        dlnaHelper.createQueueAndPlay(queueContext, "", item.Name, index);
    }

    /**
     * The queue comes from the music list, and the start index is taken from playList.getIndex().
     * The second argument is the fixed string "Acme Spotify 1.0", where the other play methods
     * pass either "" or an appended context.
     */
    public static void playSpotifyList(SourceItemBase sourceItem, LPPlayMusicList playList) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = PlayQueueXml.musicList(playList);
        dlnaHelper.createQueueAndPlay(data, "Acme Spotify 1.0", sourceItem.Name, playList.getIndex());
    }

    /**
     * Sends at most a window of the list around the selected track, split into three XML parts:
     * the tracks before it, the current pair, and the tracks after. It uses
     * createSplitQueueAndPlay for this. index must be within the list, or subList throws. The
     * window is bucketSize tracks plus the current pair.
     */
    public static void playAlbumList(SourceItemBase sourceItem, List<AlbumInfo> AlbumsList, int index) {
        if (AlbumsList == null || AlbumsList.isEmpty()) return;
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;

        // deviceName is only set for the local music queue, the one case where toPlayableAlbum
        // rewrites URIs.
        String deviceName = null;
        if (sourceItem.Source.equals(org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE)) {
            deviceName = NetworkUtil.getLocalAddress(WAApplication.instance);
        }

        List<AlbumInfo> playlist = new ArrayList<>();
        for (AlbumInfo ai : AlbumsList) {
            playlist.add(toPlayableAlbum(sourceItem.Source, deviceName, ai));
        }

        reportAutoTrack(sourceItem);

        // The window holds 200 tracks around the current pair, or 500 when the device's services
        // capability version is at least "1.1". With no device or capability info, it stays at
        // 200.
        int bucketSize = 200;
        if (WAApplication.instance.currentDevice != null && WAApplication.instance.currentDevice.getServicesCapability() != null) {
            Version requirement = new Version(WAApplication.instance.currentDevice.getServicesCapability().getVersion());
            if (requirement.isAtLeast("1.1")) {
                bucketSize = 500;
            }
        }

        // Only a window of tracks around the selected one is sent: the current pair plus neighbours before and after it.
        int selectIndex = index;
        int startIndex, endIndex;

        // offsetBehind counts the tracks after the current pair: with 10 tracks and index 3 it is
        // 10 - 3 - 2 = 5, and it is clamped to 0 when index is one of the last two.
        int offsetBehind = playlist.size() - selectIndex - 2;
        offsetBehind = offsetBehind < 0 ? 0 : offsetBehind;
        int bucketBehind = bucketSize / 2;
        // When fewer than half a bucket follow the pair, the window runs to the end of the list
        // and reaches further back to use the rest of the bucket. With 300 tracks, bucket 200 and
        // index 250, offsetBehind is 48, so startIndex = 250 - 152 = 98 and endIndex = 300.
        if (offsetBehind < bucketBehind) {
            startIndex = selectIndex - (bucketSize - offsetBehind);
            if (startIndex < 0) {
                startIndex = 0;
            }
            endIndex = playlist.size();
        } else {
            // Otherwise the window is centred: with 1000 tracks and index 400 it covers 300 to
            // 502. When index is below half a bucket, say 30, it starts at 0 and ends at
            // bucketSize + 2 = 202, capped at the list size.
            if (selectIndex >= bucketBehind) {
                startIndex = selectIndex - bucketBehind;
                endIndex = selectIndex + bucketBehind + 2;
            } else {
                startIndex = 0;
                endIndex = bucketSize - selectIndex + selectIndex + 2;
                if (endIndex > playlist.size()) {
                    endIndex = playlist.size();
                }
            }
        }

        List<AlbumInfo> beforerList = null;
        List<AlbumInfo> rearList = null;
        String queueContext = null;
        String beforeContext = "";
        String rearContext = "";
        // With index 0 there is nothing before the selected track and beforeContext stays empty.
        if (index > 0) {
            beforerList = playlist.subList(startIndex, index);
            beforeContext = PlayQueueXml.tracksFrom(sourceItem, beforerList, 0);
        }

        // The rear part starts after the current pair and exists only when at least one track
        // follows it.
        if (index < playlist.size() - 2) {
            rearList = playlist.subList(index + 2, endIndex);
            rearContext = PlayQueueXml.tracksFrom(sourceItem, rearList, 0);
        }

        // The current part is the selected track and the one after it, or just the selected track
        // when it is the last in the list.
        List<AlbumInfo> currentList = playlist.subList(index, index + 2 > playlist.size() ? playlist.size() : index + 2);
        queueContext = PlayQueueXml.tracksFrom(sourceItem, currentList, 0);

        // The ping service is started for local-music playback before the queue is sent.
        if (sourceItem.Source.equals(org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE)) {
            startPingService();
        }
        // The three contexts are passed in the order current, rear, before, which differs from
        // their order in the list.
        dlnaHelper.createSplitQueueAndPlay(queueContext, rearContext, beforeContext, sourceItem.Name);

        if (WAApplication.instance.currentDevice != null) {
            // Records the selected track's URI, taken from the converted list, on the current
            // device.
            WAApplication.instance.currentDevice.devInfoExt.setDlnaTrackURI(playlist.get(index).playUri);
        }
    }

    /**
     * Queues the source context for sourceItem and starts at position.
     */
    public static void playSourceContext(SourceItemBase sourceItem, int position) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = PlayQueueXml.sourceContext(sourceItem);
        dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, position);

    }

    /**
     * Builds the queue from the Tidal header alone; sourceItem supplies only the report data and
     * the queue name.
     */
    public static void playTidalHeader(SourceItemBase sourceItem, TidalHeader album, int position) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = PlayQueueXml.tidalHeader(album);
        dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, position);

    }

    /**
     * Picks between a node-list queue and a plain Amazon list. The node list is used only when the
     * call is not from an artist page and the current device reports a new "prime" capability
     * version. Any exception while checking, for example when no device or capability is set,
     * leaves isNewVersion false.
     */
    public static void playNodeList(SourceItemBase sourceItem, int position, List<NodeInfo> nodeInfos, boolean fromArtist) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = null;
        boolean isNewVersion = false;
        try {
            isNewVersion = WAApplication.instance.currentDevice.getServicesCapability().isNewVersion("prime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The node-list XML already includes position, so it starts at 0. The other path queues
        // the whole list and uses position as the start index.
        if (!fromArtist && isNewVersion) {
            data = PlayQueueXml.nodeList(sourceItem, nodeInfos, position);
            dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, 0);
        } else {
            data = PlayQueueXml.amazonList(sourceItem);
            dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, position);
        }


    }

    /**
     * Queues the prime source with the builder flag set to false and starts at index.
     */
    public static void playPrimeSource(SourceItemBase amazonPlayItem, int index) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(amazonPlayItem);
        String data = PlayQueueXml.primeSource(amazonPlayItem, false);
        dlnaHelper.createQueueAndPlay(data, "", amazonPlayItem.Name, index);
    }


    /**
     * Plays the entry after index by passing index + 1 to playQueueWithIndex.
     */
    public static void playQueueNext(String queueContext, int index) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        dlnaHelper.playQueueWithIndex(queueContext, index + 1);
    }


    /**
     * Drops null and container entries, converts the remaining items to AlbumInfo and plays them
     * through playAlbumList. rootIndex indexes the filtered list, so for [container, trackA,
     * trackB] a rootIndex of 1 plays trackB.
     */
    public static void playItemList(SourceItemBase sourceItem, List<ItemWrapper> items, int rootIndex) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<AlbumInfo> albumInfos = new ArrayList<>();
        for (ItemWrapper item : items) {
            if (item != null) {
                if (item.isContainer()) {
                    continue;
                }
                albumInfos.add(AlbumInfo.convertFromItem(item.getItem()));
            }
        }

        playAlbumList(sourceItem, albumInfos, rootIndex);
    }


    /**
     * Qobuz gets its SearchUrl rewritten, and local music, USB and favourite sources are handed to
     * playAlbumList instead. All other sources queue up to 100 tracks, starting with the chosen
     * one. The first two become the current context and the rest the appended context, each built
     * with a source-specific XML builder. params[0], when given, is used only for RadioNet as a
     * MapResultCallback.
     */
    public static void playTracks(SourceItemBase sourceItem, List<AlbumInfo> items, int position, Object... params) {
        if (null == WAApplication.instance.getCurrentDlnaHelper()) {
            return;
        }
        if ("Qobuz".equalsIgnoreCase(sourceItem.Source)) {
            // This rewrites SearchUrl on the caller's sourceItem object, and the Qobuz path then
            // continues with the general logic below.
            sourceItem.SearchUrl = QobuzUrlHelper.buildSearchUrl(WAApplication.instance.currentDevice, sourceItem.SearchUrl);
        } else if (org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE.equalsIgnoreCase(sourceItem.Source)
                || "USBDiskQueue".equalsIgnoreCase(sourceItem.Source)
                || "MyFavouriteQueue".equalsIgnoreCase(sourceItem.Source)) {
            playAlbumList(sourceItem, items, position);
            return;
        }
        reportAutoTrack(sourceItem);
        lastActionTime = System.currentTimeMillis();
        // An empty or null list, or a position past the end, queues nothing; the play report and
        // lastActionTime have already been written by then.
        if (items != null && items.size() > 0 && position < items.size()) {
            List<AlbumInfo> lastItems = new ArrayList<>();
            List<AlbumInfo> currentItems = new ArrayList<>();
            List<AlbumInfo> nextItems = new ArrayList<>();
            String deviceName = null;
            if (sourceItem.Source.equals(org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE)) {
                deviceName = NetworkUtil.getLocalAddress(WAApplication.instance);
            }

            // At most 100 tracks are queued, starting with the selected one and wrapping around to the start.
            if (items.size() <= 100) {
                // The list is rotated so the chosen track comes first: with 5 tracks and position
                // 2, the order is 2, 3, 4, 0, 1.
                List<AlbumInfo> nextRoot = new ArrayList<>();
                List<AlbumInfo> afterRoot = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (i >= position) {
                        afterRoot.add(toPlayableAlbum(sourceItem.Source, deviceName, items.get(i)));
                    } else {
                        nextRoot.add(toPlayableAlbum(sourceItem.Source, deviceName, items.get(i)));
                    }
                }
                lastItems.addAll(afterRoot);
                lastItems.addAll(nextRoot);
            } else {
                // For more than 100 tracks, the 100 start at position and wrap to the list start
                // if needed. With 150 tracks and position 120, that is tracks 120 to 149 followed
                // by 0 to 69; with position 20 it is tracks 20 to 119.
                List<AlbumInfo> needBehind = items.subList(position, items.size());
                if (needBehind.size() >= 100) {
                    List<AlbumInfo> before = needBehind.subList(0, 100);
                    for (AlbumInfo ai : before) {
                        lastItems.add(toPlayableAlbum(sourceItem.Source, deviceName, ai));
                    }
                } else if (needBehind.size() < 100) {
                    List<AlbumInfo> needBefore = items.subList(0, 100 - needBehind.size());
                    for (AlbumInfo ai : needBehind) {
                        lastItems.add(toPlayableAlbum(sourceItem.Source, deviceName, ai));
                    }
                    for (AlbumInfo ai : needBefore) {
                        lastItems.add(toPlayableAlbum(sourceItem.Source, deviceName, ai));
                    }
                }
            }

            // A single track fills both slots of the current pair, except for vTuner, which gets
            // the track only once.
            if (lastItems.size() == 1) {
                currentItems.add(lastItems.get(0));
                if (!"vTuner".equalsIgnoreCase(sourceItem.Source)) {
                    currentItems.add(lastItems.get(0));
                }
            } else {
                currentItems.add(lastItems.get(0));
                currentItems.add(lastItems.get(1));
                for (int i = 2; i < lastItems.size(); i++) {
                    nextItems.add(lastItems.get(i));
                }
            }

            DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
            if (dlnaHelper == null) return;

            String queueContext = null;
            String queueContextAppended = null;
            // Tidal, RadioNet, iHeartRadio, local music and the default case build XML from the
            // trimmed lists. Rhapsody/AldiLife, Deezer and Qobuz build one source-level XML from
            // sourceItem and use it for both contexts.
            if (sourceItem.Source.equals("Tidal")) {
                queueContext = PlayQueueXml.tidalTracks(sourceItem, currentItems);
                queueContextAppended = PlayQueueXml.tidalTracks(sourceItem, nextItems);
            } else if (sourceItem.Source.equals("RadioNet")) {
                queueContext = PlayQueueXml.radioNetStations(sourceItem, currentItems);
                queueContextAppended = PlayQueueXml.radioNetStations(sourceItem, nextItems);
            } else if (sourceItem.Source.equals("iHeartRadio")) {
                queueContext = PlayQueueXml.iHeartRadioStations(sourceItem, currentItems);
                queueContextAppended = PlayQueueXml.iHeartRadioStations(sourceItem, nextItems);
            } else if (sourceItem.Source.equals("Rhapsody")
                    || sourceItem.Source.equals("AldiLife")) {
                queueContext = PlayQueueXml.sourceContext(sourceItem);
                queueContextAppended = queueContext;
            } else if (sourceItem.Source.equals("Deezer")) {
                queueContext = PlayQueueXml.sourceListAt(sourceItem);
                queueContextAppended = queueContext;
            } else if (sourceItem.Source.equals("Qobuz")) {
                queueContext = PlayQueueXml.primeSource(sourceItem, false);
                queueContextAppended = queueContext;
            } else if (sourceItem.Source.equals(org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE)) {
                queueContext = PlayQueueXml.tracksFrom(sourceItem, currentItems, 0);
                queueContextAppended = PlayQueueXml.tracksFrom(sourceItem, nextItems, 0);
            } else {
                queueContext = PlayQueueXml.tracksFrom(sourceItem, currentItems, 0);
                queueContextAppended = PlayQueueXml.tracksFrom(sourceItem, nextItems, 0);
            }

            // The start index is position + 1 for Rhapsody/AldiLife, Deezer and Qobuz, whose queue
            // holds the whole source, and 0 for the others, whose queue already begins with the
            // chosen track.
            if (sourceItem.Source.equals(org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE)) {
                startPingService();
                dlnaHelper.createQueueAndPlay(queueContext, queueContextAppended, sourceItem.Name, 0);
            } else if (sourceItem.Source.equals("Rhapsody")
                    || sourceItem.Source.equals("AldiLife")
                    || sourceItem.Source.equals("Deezer")) {
                dlnaHelper.createQueueAndPlay(queueContext, queueContextAppended, sourceItem.Name, position + 1);
            } else if (sourceItem.Source.equals("Qobuz")) {
                dlnaHelper.createQueueAndPlay(queueContext, queueContextAppended, sourceItem.Name, position + 1);
            } else if (sourceItem.Source.equals("RadioNet")) {
                if (params != null && params.length > 0) {
                    // The extra argument must be a MapResultCallback, or the cast throws
                    // ClassCastException.
                    MapResultCallback callback = (MapResultCallback) params[0];
                    dlnaHelper.createQueueAndPlayWithCallback(queueContext, queueContextAppended, sourceItem.Name, 0, callback);
                } else {
                    dlnaHelper.createQueueAndPlay(queueContext, queueContextAppended, sourceItem.Name, 0);
                }
            } else {
                dlnaHelper.createQueueAndPlay(queueContext, queueContextAppended, sourceItem.Name, 0);
            }

            if (WAApplication.instance.currentDevice != null) {
                // Uses the caller's untrimmed list, so position still picks the chosen track even
                // though the queued copy was rotated.
                WAApplication.instance.currentDevice.devInfoExt.setDlnaTrackURI(items.get(position).playUri);
            }
        }
    }

    /**
     * Uses the helper of the given device, so operation must be non-null. Only the Deezer source
     * builds and plays a queue; for any other source the log calls still run and the device's
     * track URI is still set, while the queue context stays empty. position must be valid for
     * items.
     */
    public static void playDeezerTracks(DeviceItem operation, SourceItemBase sourceItem, List<AlbumInfo> items, int position) {
        DlnaHelper dlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(operation.uuid);
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        lastActionTime = System.currentTimeMillis();
        String queueContext = "";
        if (sourceItem.Source.equals("Deezer")) {
            queueContext = PlayQueueXml.deezerTracks(sourceItem, items);
        }
        AppLogger.AppLog.log("ACME-UI", "queueContext:" + queueContext);

        // The same Deezer XML is sent as both the current and the appended context, and play
        // starts at position + 1.
        String queueContextAppended = queueContext;
        AppLogger.AppLog.log("ACME-UI", "queueContextAppended:" + queueContextAppended);

        if (sourceItem.Source.equals("Deezer")) {
            dlnaHelper.createQueueAndPlay(queueContext, queueContextAppended, sourceItem.Name, position + 1);
        }
        operation.devInfoExt.setDlnaTrackURI(items.get(position).playUri);

    }


    /**
     * Builds a SourceItemBase with Source "RadioParadise", quality "0" and empty user and search
     * fields, only for the play report and queue name. The queue itself comes from the play item
     * and its track name.
     */
    public static void playRadioParadise(LPPlayItem item) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Name = item.getTrackName();
        sourceItem.Source = "RadioParadise";
        sourceItem.SearchUrl = "";
        sourceItem.Quality = "0";
        sourceItem.userID = "";
        reportAutoTrack(sourceItem);
        String queueContext = org.teleal.cling.c.a.a.z.PlayItemQueueXml.radioParadiseQueue(item, item.getTrackName(), false);
        LogUtil.log("LPMDPKit", "queueContext = " + queueContext);
        dlnaHelper.createQueueAndPlay(queueContext, "", sourceItem.Name, 0);
    }

    /**
     * Queues the Amazon source and starts at itemIndex.
     */
    public static void playAmazonSource(SourceItemBase amazonPlayItem, int itemIndex) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(amazonPlayItem);
        String data = PlayQueueXml.amazonSource(amazonPlayItem);
        dlnaHelper.createQueueAndPlay(data, "", amazonPlayItem.Name, itemIndex);
    }

    /**
     * Queues the last-played source description and starts at 0.
     */
    public static void playLastSource(SourceItemBase sourceItem) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(sourceItem);
        String data = PlayQueueXml.lastSource(sourceItem);
        dlnaHelper.createQueueAndPlay(data, "", sourceItem.Name, 0);
    }

    /**
     * No play report is sent here; the source string is used as the queue name, and play starts at
     * index + 1.
     */
    public static void playPlayMusicList(List<LPPlayMusicList> musicLists, int index, String source) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        String data = PlayQueueXml.musicLists(musicLists, source);
        dlnaHelper.createQueueAndPlay(data, "", source, index + 1);
    }

    /**
     * s selects the builder: true uses singleQueue and false uses ownQueue; both start at 0.
     */
    public static void playLocalSource(SourceItemBase singleQueue, boolean s) {
        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
        if (dlnaHelper == null) return;
        reportAutoTrack(singleQueue);
        String queueContext = s ? PlayQueueXml.singleQueue(singleQueue) : PlayQueueXml.ownQueue(singleQueue);
        dlnaHelper.createQueueAndPlay(queueContext, "", singleQueue.Name, 0);
    }

    /**
     * Result of queryQueueXml: onError may receive null when there is no helper or no "Result" in
     * the reply.
     */
    public interface XmlResultCallback {
        void onError(Throwable error);

        void onSuccess(String xml);
    }
}
