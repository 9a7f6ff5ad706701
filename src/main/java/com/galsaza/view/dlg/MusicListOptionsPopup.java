/*
 * Inflates an option list, shows the music list's header title if there is one, and adds one text
 * row per action through addOption. Each row closes the popup before it calls the app navigator.
 * The rows depend on AppConfig.navigator being set when the popup is built; without it only the
 * title and cancel remain. The favourite row's label and action are fixed by isFavorite at
 * construction, and the preset row appears only when AppConfig.presetEnabled is true.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;
import com.musickit.core.AppNavigator;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import config.AppConfig;

/**
 * The options of a music list a service page offers (the navigator's showOptionsDialog): play it
 * on the device, next to play, add to or remove from the favourites, save it to a preset slot.
 */
public class MusicListOptionsPopup extends PopupWindow {

    private final Fragment fragment;
    private final LPPlayMusicList musicList;
    private final Activity activity;
    private final LinearLayout listView;

    public MusicListOptionsPopup(Fragment fragment, LPPlayMusicList musicList) {
        // The last argument makes the popup focusable, so it takes touches and the back key; it is
        // as wide as the screen and as tall as its content.
        super(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_song_options, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.fragment = fragment;
        this.musicList = musicList;
        this.activity = fragment.getActivity();
        View content = getContentView();
        listView = content.findViewById(R.id.option_list);
        TextView titleView = content.findViewById(R.id.option_title);
        // Each link of the chain is checked, so a null list, header or title hides the title view
        // instead of leaving it blank.
        if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadTitle() != null) {
            titleView.setText(musicList.getHeader().getHeadTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView cancelView = content.findViewById(R.id.option_cancel);
        cancelView.setText(SkinResources.getString("playview_Cancel"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent background together with setOutsideTouchable lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        // The navigator is read once into a final local that the row actions capture, so a later
        // change to AppConfig.navigator does not reach this popup's rows.
        final AppNavigator navigator = AppConfig.navigator;
        if (navigator == null) {
            return;
        }
        addOption(SkinResources.getString("content_Play"), new Runnable() {
            @Override
            public void run() {
                navigator.openMusicList(activity, MusicListOptionsPopup.this.musicList, "");
            }
        });
        addOption(SkinResources.getString("content_Next_To_Play"), new Runnable() {
            @Override
            public void run() {
                navigator.playNext(activity, MusicListOptionsPopup.this.musicList);
            }
        });
        // The favourite state is read only here, so a tap removes or adds according to the state
        // at construction; the next popup built reads the new state.
        final boolean favorite = navigator.isFavorite(musicList);
        addOption(SkinResources.getString(favorite ? "content_Remove_from_Favorites" : "content_Add_to_Favorites"),
                new Runnable() {
                    @Override
                    public void run() {
                        if (favorite) {
                            navigator.removeFavorite(MusicListOptionsPopup.this.musicList);
                        } else {
                            navigator.addFavorite(MusicListOptionsPopup.this.musicList);
                        }
                    }
                });
        if (AppConfig.presetEnabled) {
            addOption(SkinResources.getString("content_Add_to_Preset"), new Runnable() {
                @Override
                public void run() {
                    navigator.showPresetList(MusicListOptionsPopup.this.fragment, MusicListOptionsPopup.this.musicList);
                }
            });
        }
    }

    private void addOption(String text, final Runnable action) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12 dp to pixels: a density of 2.0 gives 24 px on each side, and 2.625 gives
        // 31.5, which the cast truncates to 31.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so each option fires once and the popup is already gone when the
                // action's result appears.
                dismiss();
                action.run();
            }
        });
        listView.addView(row);
    }
}
