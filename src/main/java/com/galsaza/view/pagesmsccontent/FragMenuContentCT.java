package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.skin.SkinResources;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * The play area: what the current device plays, with play/pause. The launcher shows it below the
 * content area; AllPlayControlActivity shows it as the full play control, prepared first. While
 * the full play control shows, "showing" is set; opening a source page clears it and closes the
 * play control. The play area opens the full play control; there it shows NewPlayControlFragment.
 */
public class FragMenuContentCT extends RUDY_BaseFragment implements Observer {

    private static boolean showing = false;
    /** The play control that prepare() set up, while it lives. */
    private static WeakReference<FragMenuContentCT> prepared = new WeakReference<>(null);

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private TextView titleText;
    private TextView deviceText;
    private Button playPauseButton;

    /** Sets this up as the full play control, before it is shown. */
    public void prepare() {
        prepared = new WeakReference<>(this);
        showing = true;
    }

    public static boolean isShowing() {
        return showing;
    }

    /** Clearing the flag closes the full play control if it shows. */
    public static void setShowing(boolean show) {
        showing = show;
        FragMenuContentCT control = prepared.get();
        if (!show && control != null) {
            prepared = new WeakReference<>(null);
            Activity activity = control.getActivity();
            if (activity != null && !(activity instanceof MusicContentPagersActivity)) {
                activity.finish();
            }
        }
    }

    /** The play control over the menu's content: the same flag as setShowing. */
    public static void setMenuVisible(boolean visible) {
        setShowing(visible);
    }

    /**
     * Shows (true) or hides the play area of the launcher, e.g. once a service starts playing on
     * the device. Other activities have no play area: nothing happens there.
     */
    public static void setPlayViewVisible(FragmentActivity activity, boolean visible) {
        if (!(activity instanceof MusicContentPagersActivity)) {
            return;
        }
        View area = activity.findViewById(R.id.vplay_frag);
        if (area != null) {
            area.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The play area of the activity shows what the device now plays. */
    public static void showPlayView(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.vplay_frag);
        if (fragment instanceof FragMenuContentCT && fragment.getView() != null) {
            ((FragMenuContentCT) fragment).updateViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu_content_ct, container, false);
        titleText = view.findViewById(R.id.vplay_title);
        deviceText = view.findViewById(R.id.vplay_device);
        playPauseButton = view.findViewById(R.id.vplay_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        if (prepared.get() == this) {
            // The full play control: the now-playing view in place of the bar.
            view.findViewById(R.id.vplay_area).setVisibility(View.GONE);
            view.findViewById(R.id.vplay_full).setVisibility(View.VISIBLE);
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.vplay_full, NewPlayControlFragment.forCurrentDevice()).commit();
            }
        } else {
            // The play area opens the full play control.
            view.findViewById(R.id.vplay_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(v.getContext(), AllPlayControlActivity.class));
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MenuSlideManager.getInstance().addObserver(this);
        PlayMoreQueueManager.getInstance().addObserver(this);
        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MenuSlideManager.getInstance().deleteObserver(this);
        PlayMoreQueueManager.getInstance().deleteObserver(this);
    }

    /** The device's status or its playing track was read again (MenuSlideManager's, PlayMoreQueueManager's news): shows it. */
    @Override
    public void update(Observable observable, Object data) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    updateViews();
                }
            }
        });
    }

    private void togglePlay() {
        NewPlayControlFragment.togglePlay(WAApplication.instance.currentDevice);
        updateViews();
    }

    private void updateViews() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            titleText.setText("");
            deviceText.setText(SkinResources.getString("devicelist_No_device"));
            playPauseButton.setVisibility(View.GONE);
            return;
        }
        titleText.setText(device.devInfoExt.getAlbumInfo().getTitle());
        deviceText.setText(device.Name);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setText(SkinResources.getString(
                "PLAYING".equals(device.devInfoExt.getDlnaPlayStatus()) ? "content_Pause" : "content_Play"));
    }
}
