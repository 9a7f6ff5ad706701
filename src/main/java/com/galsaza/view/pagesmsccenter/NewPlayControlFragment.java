/*
 * Shows what the current device is playing and drives play/pause, next, loop mode and the source's
 * "more" menu. While resumed, it observes MenuSlideManager and PlayMoreQueueManager and listens on
 * EventBus for DeviceStatusChangedEvent. Each of these only triggers updateViews, which reads the
 * device's state fresh and fills the views from it. The buttons act through the current DlnaHelper
 * and write the expected status into the device at once, so the views change before the device
 * reports back. forCurrentDevice picks the subclass for iHeartRadio, and the thumb buttons appear
 * only for a "Prime" track whose metadata holds a rating URI.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManager;
import com.skin.SkinResources;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Observable;
import java.util.Observer;

/**
 * The full play control: what the current device plays (title, artist, album, cover), play/pause,
 * next, the play mode and the "more" menu of the playing source. After each transport change the
 * device's queue is read again (PlayMoreQueueManager), so the playing track shows.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {

    /** The loop modes of the device's queue (DlnaHelper.setPlayMode), by number. */
    private static final String[] MODE_KEYS = {"playview_Repeat_all", "playview_Repeat_one", "playview_Shuffle",
            "playview_Shuffle_once", "playview_In_order"};

    /** Amazon rating of the playing track: "thumbs_up", "thumbs_down" or "neutral". */
    String thumbStatus = "neutral";
    /**
     * The rating URI the thumbs currently belong to; empty until a rated track is shown.
     */
    String thumbTrackId = "";
    View thumbUpView;
    View thumbDownView;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private TextView deviceView;
    private TextView titleView;
    private TextView artistView;
    private TextView albumView;
    private Button playButton;
    private Button modeButton;
    /**
     * Package-private so IHeartRadioPlayViewFragment can hide or show it.
     */
    View moreButton;

    /** The play control for what the current device plays: iHeartRadio has its own. */
    public static NewPlayControlFragment forCurrentDevice() {
        // The source is compared ignoring case; any other source, or none, gets the plain control.
        if ("iHeartRadio".equalsIgnoreCase(PlayMoreManager.sourceOf(WAApplication.instance.currentDevice))) {
            return new IHeartRadioPlayViewFragment();
        }
        return new NewPlayControlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found again on each creation; updateViews returns early until titleView is set
        // here.
        View view = inflater.inflate(R.layout.frag_new_play_control, container, false);
        deviceView = view.findViewById(R.id.vplay_control_device);
        titleView = view.findViewById(R.id.vplay_control_title);
        artistView = view.findViewById(R.id.vplay_control_artist);
        albumView = view.findViewById(R.id.vplay_control_album);
        ImageView coverView = view.findViewById(R.id.vplay_control_cover);
        coverView.setImageResource(R.drawable.play_cover_placeholder);
        thumbUpView = view.findViewById(R.id.vplay_control_thumb_up);
        thumbDownView = view.findViewById(R.id.vplay_control_thumb_down);
        thumbUpView.setOnClickListener(new ThumbsUpClickListener(this));
        thumbDownView.setOnClickListener(new ThumbsDownClickListener(this));
        playButton = view.findViewById(R.id.vplay_control_play);
        modeButton = view.findViewById(R.id.vplay_control_mode);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        view.findViewById(R.id.vplay_control_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
                if (helper != null) {
                    helper.playNext();
                }
            }
        });
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPlayMode();
            }
        });
        moreButton = view.findViewById(R.id.vplay_control_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayMoreManager.getInstance().showMenu(getActivity(), v);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers and the event bus are registered here and removed in onPause, so updates
        // arrive only while the page is in front.
        MenuSlideManager.getInstance().addObserver(this);
        PlayMoreQueueManager.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        DeviceItem device = getCurrentDeviceItem();
        if (device != null) {
            setCurrentDeviceUuid(device.uuid);
        }
        updateViews();
        // The views are filled first from the device's cached state, then the queue is loaded
        // again.
        reloadQueue();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        PlayMoreQueueManager.getInstance().deleteObserver(this);
        MenuSlideManager.getInstance().deleteObserver(this);
    }

    /** The device's transport changed (play, pause, next); its queue manager reads the playing track again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusChanged(DlnaHelper.DeviceStatusChangedEvent event) {
        if (isResumed()) {
            updateViews();
        }
    }

    /** The device's status or its queue changed. */
    @Override
    public void update(Observable observable, Object data) {
        // Observer callbacks are posted through the main-thread handler, so the views are touched
        // on the main thread whichever thread notifies.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    updateViews();
                }
            }
        });
    }

    void reloadQueue() {
        // No callback is passed; the page redraws through update() if the manager notifies its
        // observers.
        PlayMoreQueueManager.getInstance().load(getCurrentDeviceItem(), null);
    }

    private void togglePlay() {
        togglePlay(getCurrentDeviceItem());
        // The page is redrawn at once from the locally set status, so the button label flips
        // before the device confirms.
        updateViews();
    }

    /** Pauses the device when it plays, else plays it; its play status follows at once. */
    public static void togglePlay(DeviceItem device) {
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        if (device == null || helper == null) {
            return;
        }
        // Any status other than "PLAYING", null included, is treated as stopped and starts play.
        if ("PLAYING".equals(device.devInfoExt.getDlnaPlayStatus())) {
            helper.pause();
            device.devInfoExt.setDlnaPlayStatusByLocal("PAUSED_PLAYBACK");
        } else {
            helper.play();
            device.devInfoExt.setDlnaPlayStatusByLocal("PLAYING");
        }
        device.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
    }

    private void nextPlayMode() {
        DeviceItem device = getCurrentDeviceItem();
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        if (device == null || helper == null) {
            return;
        }
        // Cycles through the five modes: 4 goes back to 0, and a stored -1 gives 0.
        int mode = (device.devInfoExt.dlnaPlayMode + 1) % MODE_KEYS.length;
        helper.setPlayMode(mode);
        // The mode is stored locally at once, so updateViews shows it without waiting for the
        // device.
        device.devInfoExt.setDlnaPlayModeByLocal(mode);
        updateViews();
    }

    void updateViews() {
        // Before the views exist there is nothing to fill.
        if (titleView == null) {
            return;
        }
        DeviceItem device = getCurrentDeviceItem();
        // Without a device the labels are blanked and the device line says so; the buttons and
        // thumbs keep what they last showed.
        if (device == null) {
            deviceView.setText(SkinResources.getString("devicelist_No_device"));
            titleView.setText("");
            artistView.setText("");
            albumView.setText("");
            return;
        }
        AlbumInfo album = device.devInfoExt.getAlbumInfo();
        deviceView.setText(device.Name);
        titleView.setText(album.getTitle());
        artistView.setText(album.artist);
        albumView.setText(album.album);
        playButton.setText(SkinResources.getString(
                "PLAYING".equals(device.devInfoExt.getDlnaPlayStatus()) ? "content_Pause" : "content_Play"));
        int mode = device.devInfoExt.dlnaPlayMode;
        // A mode outside 0 to 4 shows the first label, Repeat all, rather than failing on the
        // index.
        modeButton.setText(SkinResources.getString(MODE_KEYS[mode >= 0 && mode < MODE_KEYS.length ? mode : 0]));
        updateThumbs(ratingUrl(device));
    }

    /** Amazon Music rates the playing track at the rating URL its metadata carries: the thumbs show then. */
    private void updateThumbs(String ratingUrl) {
        boolean rated = !TextUtils.isEmpty(ratingUrl);
        thumbUpView.setVisibility(rated ? View.VISIBLE : View.GONE);
        thumbDownView.setVisibility(rated ? View.VISIBLE : View.GONE);
        // The thumbs are reset to neutral only when the rating URI changes, so a rating set for
        // the same track survives later redraws.
        if (rated && !ratingUrl.equals(thumbTrackId)) {
            thumbTrackId = ratingUrl;
            thumbStatus = "neutral";
            setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new, thumbUpView);
            setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new, thumbDownView);
        }
    }

    /** The upnp:ratingURI of a "Prime" track's metadata, or null. */
    private static String ratingUrl(DeviceItem device) {
        // Compared ignoring case; other sources have no rating.
        if (!"Prime".equalsIgnoreCase(device.devInfoExt.getDlnaTrackSource())) {
            return null;
        }
        String meta = device.devInfoExt.getDlnaTrackMetaData();
        int start = meta == null ? -1 : meta.indexOf("<upnp:ratingURI>");
        int end = meta == null ? -1 : meta.indexOf("</upnp:ratingURI>");
        // Either tag missing, or the closing tag before the opening one, means no URI.
        if (start < 0 || end < start) {
            return null;
        }
        // For example, "<upnp:ratingURI> abc </upnp:ratingURI>" yields "abc" after trimming.
        return meta.substring(start + "<upnp:ratingURI>".length(), end).trim();
    }

    /** Shows a thumb's state on its view. */
    void setThumbIcon(int drawableId, View view) {
        // An ImageView gets the drawable as its image; any other view gets it as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableId);
        } else {
            view.setBackgroundResource(drawableId);
        }
    }

    /** The service accepted a new rating of the track. */
    void onThumbStatusChanged(String trackId, String status) {
        // Recording the track here keeps updateThumbs from resetting the new status on the next
        // redraw, as long as the id matches the rating URI.
        thumbTrackId = trackId;
        thumbStatus = status;
    }
}
