/*
 * Shows a "more" menu for whatever the current device is playing and runs the chosen entry through
 * the manager of that source. A singleton holds one shared PlayMoreBase per source name. showMenu
 * picks the manager and binds it to the device. It then checks the login, and the favourite state
 * only when that is needed, before show builds a dialog from the manager's flags. Each tapped
 * position is mapped back to an entry number that run dispatches on. The queue entry loads the
 * device's queue asynchronously through PlayMoreQueueManager and lists its tracks in a second
 * dialog.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreQueue;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.service.DlnaHelper;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The play view's "more" menu: picks the manager of the playing source (DefaultPlayMoreManager
 * for a source without one), asks it what the menu offers (its flags, see PlayMoreBase), shows
 * the entries and runs the chosen one through it. It also holds the play queue of each device
 * (through PlayMoreQueueManager).
 */
public class PlayMoreManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PlayMoreManager instance;

    /** Managers by source name, lower case. */
    private final Map<String, PlayMoreBase> managers = new HashMap<>();

    /**
     * Keys must be lower case because managerFor lower-cases the source before the lookup. A
     * second put under the same key would replace the first.
     */
    private PlayMoreManager() {
        // Each source's manager goes in here once it joins the build; until then its source gets
        // DefaultPlayMoreManager.
        managers.put("radioparadise", RadioParadisePlayMoreManager.getInstance());
        managers.put("zentalia radio", ZentaliaRadioPlayMoreManager.getInstance());
        managers.put("qobuz", QobuzPlayMoreManager.getInstance());
        managers.put("prime", AmazonMusicPlayMoreManager.getInstance());
        managers.put("calmradio", CalmRadioPlayMoreManager.getInstance());
        managers.put("iheartradio", IHeartRadioPlayMoreManager.getInstance());
        managers.put("soundcloud", SoundCloudPlayMoreManager2.getInstance());
    }

    /**
     * Synchronized so that two threads calling this at once cannot each build their own instance
     * and map.
     */
    public static synchronized PlayMoreManager getInstance() {
        if (instance == null) {
            instance = new PlayMoreManager();
        }
        return instance;
    }

    /** The cached play queue of that device, or null. */
    public PlayMoreQueue getQueue(String deviceUuid) {
        return PlayMoreQueueManager.getInstance().getQueue(deviceUuid);
    }

    /** The source the device plays: its track source, else the playing track's source type. */
    public static String sourceOf(DeviceItem device) {
        // Returns an empty string rather than null, so managerFor can lower-case it safely; no key
        // matches it, so DefaultPlayMoreManager is chosen.
        if (device == null || device.devInfoExt == null) {
            return "";
        }
        String source = device.devInfoExt.getDlnaTrackSource();
        // For example, an empty track source with an album sourceType of " Qobuz " gives "Qobuz"
        // after trim, which managerFor turns into "qobuz".
        if (TextUtils.isEmpty(source) && device.devInfoExt.getAlbumInfo() != null) {
            source = device.devInfoExt.getAlbumInfo().sourceType;
        }
        return source == null ? "" : source.trim();
    }

    /** The manager of the device's playing source, bound to the device. */
    public PlayMoreBase managerFor(DeviceItem device) {
        // Locale.ROOT keeps the lower-casing the same whatever language the phone uses.
        PlayMoreBase manager = managers.get(sourceOf(device).toLowerCase(Locale.ROOT));
        if (manager == null) {
            manager = DefaultPlayMoreManager.getInstance();
        }
        // Managers are shared singletons, so they act on whichever device was bound last;
        // bindDevice falls back to setDevice unless a manager overrides it.
        manager.bindDevice(device);
        return manager;
    }

    /** Shows the menu of the current device's playing source over the activity. */
    public void showMenu(final Activity activity, final View parent) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        if (activity == null || device == null) {
            return;
        }
        final PlayMoreBase manager = managerFor(device);
        // The login answer decides which account entries appear; the favourite state is asked only
        // when the user is logged in and flag 0 is set.
        manager.checkLogin(new PlayMoreCallback() {
            @Override
            public void onResult(final boolean loggedIn) {
                boolean[] flags = manager.getMenuFlags();
                if (loggedIn && flags[0]) {
                    manager.checkLiked(new PlayMoreCallback() {
                        @Override
                        public void onResult(boolean liked) {
                            show(activity, parent, device, manager, true, liked);
                        }

                        // If the favourite check fails, the menu still shows, labelled as if the
                        // track were not yet a favourite.
                        @Override
                        public void onFailed() {
                            show(activity, parent, device, manager, true, false);
                        }
                    });
                } else {
                    show(activity, parent, device, manager, loggedIn, false);
                }
            }

            @Override
            public void onFailed() {
                // A failed login check is handled as "not logged in", so the menu still opens,
                // with only the entries that need no account.
                onResult(false);
            }
        });
    }

    /** Entries needing the service account show only when logged in; the queue always. */
    private void show(final Activity activity, final View parent, final DeviceItem device, final PlayMoreBase manager,
                      boolean loggedIn, final boolean liked) {
        // The answers arrive through callbacks, possibly after the activity has closed, so no
        // dialog is built for a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // The order of the checks below sets the order of the dialog's labels.
        boolean[] flags = manager.getMenuFlags();
        // Holds the entry numbers in the same order as labels. For example, flags allowing only 3,
        // 4 and 8 give [3, 4, 8], so tapping position 1 runs entry 4.
        final List<Integer> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (loggedIn && flags[0]) {
            entries.add(0);
            labels.add(SkinResources.getString(liked ? "playview_Remove_from_Favorites" : "playview_Add_to_Favorites"));
        }
        if (loggedIn && flags[1]) {
            entries.add(1);
            labels.add(SkinResources.getString("playview_Add_to_playlist"));
        }
        if (flags[3]) {
            entries.add(3);
            labels.add(SkinResources.getString("playview_Go_to_album"));
        }
        if (flags[4]) {
            entries.add(4);
            labels.add(SkinResources.getString("playview_Go_to_artist"));
        }
        // The preset entry needs a login, flag 6 and the manager's own supportsPreset to all
        // agree.
        if (loggedIn && flags[6] && manager.supportsPreset()) {
            entries.add(6);
            labels.add(SkinResources.getString("playview_Add_to_preset"));
        }
        if (flags[8]) {
            entries.add(8);
            labels.add(SkinResources.getString("playview_Queue"));
        }
        new AlertDialog.Builder(activity)
                .setTitle(device.devInfoExt.getAlbumInfo().getTitle())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the tapped position back into an entry number; liked picks between
                        // removing and adding in run.
                        run(activity, parent, device, manager, entries.get(which), liked);
                    }
                })
                .setNegativeButton(SkinResources.getString("playview_Cancel"), null)
                .show();
    }

    private void run(final Activity activity, View parent, DeviceItem device, PlayMoreBase manager, int entry, boolean liked) {
        AlbumInfo album = device.devInfoExt.getAlbumInfo();
        switch (entry) {
            case 0:
                // Used only for adding: a false result is routed to onFailed, so both cases end in
                // the "cannot be added" toast.
                PlayMoreCallback toast = new PlayMoreCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            onFailed();
                            return;
                        }
                        WAApplication.instance.showToast(activity, true, SkinResources.getString("playview_collect_success"));
                    }

                    @Override
                    public void onFailed() {
                        WAApplication.instance.showToast(activity, true,
                                SkinResources.getString("playview_This_song_cannot_be_added_to_Favorites_"));
                    }
                };
                // A track already liked is removed; otherwise it is added.
                if (liked) {
                    manager.removeFromFavorites(new PlayMoreCallback() {
                        @Override
                        public void onResult(boolean result) {
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    manager.addToFavorites(toast);
                }
                break;
            case 1:
                manager.addToPlaylist(activity);
                break;
            case 3:
                manager.openDetailPage(activity);
                break;
            case 4:
                manager.openIndexPage(activity);
                break;
            case 6:
                // The playing album's play URI and title are passed as the material and title of
                // the preset.
                manager.addToPreset(activity, parent, album.getPlayUri(), album.getTitle());
                break;
            case 8:
                showQueue(activity, device);
                break;
        }
    }

    /** The device's play queue; choosing a track plays it. */
    private void showQueue(final Activity activity, final DeviceItem device) {
        // The queue is loaded asynchronously, so the dialog is built inside the callback.
        PlayMoreQueueManager.getInstance().load(device, new PlayMoreQueueManager.LoadCallback() {
            @Override
            public void onLoaded(final PlayMoreQueue queue) {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(TextUtils.isEmpty(queue.queueName()) ? SkinResources.getString("playview_Queue") : queue.queueName())
                        .setNegativeButton(SkinResources.getString("playview_Cancel"), null);
                // An empty queue shows a message instead of a list, so there is nothing to tap.
                if (queue.tracks().isEmpty()) {
                    builder.setMessage(SkinResources.getString("playview_No_queue"));
                } else {
                    String[] titles = new String[queue.tracks().size()];
                    for (int i = 0; i < titles.length; i++) {
                        titles[i] = queue.tracks().get(i).getTitle();
                    }
                    builder.setItems(titles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
                            if (helper != null) {
                                // Dialog positions start at 0 and the helper receives the position
                                // plus one, so the first track is passed as 1.
                                helper.playQueueWithIndex(queue.queueName(), which + 1);
                            }
                        }
                    });
                }
                builder.show();
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed load shows the same "No queue" dialog as an empty queue, unless the
                // activity is finishing.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(SkinResources.getString("playview_Queue"))
                            .setMessage(SkinResources.getString("playview_No_queue"))
                            .setNegativeButton(SkinResources.getString("playview_Cancel"), null)
                            .show();
                }
            }
        });
    }
}
