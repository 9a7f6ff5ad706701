package com.galsaza.model.playviewmore;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

import java.util.Map;

import config.AppConfig;
import java.util.Observable;

/**
 * Keeps the current device's play queue (one at a time) for the play view: reads it from the
 * device, follows the playing index (the device's status events set it), and puts the playing
 * track into the device's album info. Observers hear the queue after every change.
 */
public class PlayMoreQueueManager extends Observable {
    private static final PlayMoreQueueManager instance = new PlayMoreQueueManager();

    private PlayMoreQueue queue;

    public interface LoadCallback {
        void onLoaded(PlayMoreQueue queue);

        void onFailure(Throwable error);
    }

    public static PlayMoreQueueManager getInstance() {
        return instance;
    }

    /** The cached queue of that device, or null. */
    public synchronized PlayMoreQueue getQueue(String deviceUuid) {
        if (queue == null || deviceUuid == null || !deviceUuid.equals(queue.deviceUuid())) {
            return null;
        }
        return queue;
    }

    /** Reads the device's current queue and playing index through its DLNA helper. Main thread. */
    public void load(final DeviceItem device, final LoadCallback callback) {
        final DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        if (device == null || helper == null) {
            if (callback != null) {
                callback.onFailure(new IllegalStateException("No current device"));
            }
            return;
        }
        helper.browseCurrentQueue(new DlnaHelper.BrowseQueueCallback() {
            @Override
            public void onSuccess(final SourceCurrentQueueItem item) {
                helper.getQueueIndex(new MapResultCallback() {
                    @Override
                    public void onSuccess(Map result) {
                        Object index = result == null ? null : result.get("CurrentIndex");
                        PlayMoreQueue loaded = new PlayMoreQueue(device.uuid, item.Name, item.tracksList,
                                index == null ? "0" : index.toString());
                        synchronized (PlayMoreQueueManager.this) {
                            queue = loaded;
                        }
                        applyCurrentTrack(device, loaded);
                        if (callback != null) {
                            callback.onLoaded(loaded);
                        }
                        changed(loaded);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** The device moved to another track of the cached queue. */
    public void setCurrentIndex(String currentIndex) {
        PlayMoreQueue cached;
        synchronized (this) {
            cached = queue;
            if (cached == null) {
                return;
            }
            cached.setCurrentIndex(currentIndex);
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null && cached.deviceUuid().equals(device.uuid)) {
            applyCurrentTrack(device, cached);
        }
        changed(cached);
    }

    public void clearCache() {
        synchronized (this) {
            queue = null;
        }
        changed(null);
    }

    /** The playing track of the queue becomes the device's album info and what the pages mark as playing. */
    private static void applyCurrentTrack(DeviceItem device, PlayMoreQueue queue) {
        AlbumInfo track = queue.currentTrack();
        if (track != null) {
            device.devInfoExt.getAlbumInfo().parse(track);
            device.devInfoExt.setDlnaTrackMetaData(track.metadata);
            device.devInfoExt.setDlnaTrackSource(track.sourceType);
            AppConfig.updateSource(track.sourceType);
            AppConfig.currentTrackName = track.title;
            AppConfig.currentTrackId = track.id;
        }
    }

    private void changed(PlayMoreQueue current) {
        setChanged();
        notifyObservers(current);
    }
}
