package com.zentalia.lpmsspotifyui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.skin.SkinResources;

/**
 * How to play Spotify on the device (Spotify Connect): the steps in the Spotify app, naming the
 * current device.
 */
public class FragSpotifyInstructions extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setId(com.galsaza.omnia.R.id.vspotify_instructions);
        text.setPadding(24, 24, 24, 24);
        DeviceItem device = WAApplication.instance.currentDevice;
        text.setText(String.format(SkinResources.getString("spotify_instructions_steps"), device == null ? "" : device.Name));
        return text;
    }
}
