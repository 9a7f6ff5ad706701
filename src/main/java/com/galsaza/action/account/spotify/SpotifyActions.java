package com.galsaza.action.account.spotify;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.spotify.session.SpotifySession;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotifyui.page.FragSpotifyHome;
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/** Spotify as the navigator reaches it: lists played on the device, the account (home) page. */
public class SpotifyActions {

    public static final String SOURCE = "ZentaliaSpotify";

    public static final SpotifyActions instance = new SpotifyActions();

    private SpotifyActions() {
    }

    /** Plays the list on the device as a Spotify queue, from its index. */
    public void play(Activity activity, LPPlayMusicList musicList) {
        if (musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return;
        }
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Source = SOURCE;
        if (musicList.getHeader() != null && musicList.getHeader().getHeadTitle() != null) {
            sourceItem.Name = musicList.getHeader().getHeadTitle();
            sourceItem.SearchUrl = musicList.getHeader().getSearchUrl();
        }
        QueueUtils.playSpotifyList(sourceItem, musicList);
    }

    /** The Spotify home page; without a Spotify session the sign-in page comes first. */
    public void openAccount(Fragment fragment) {
        final FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (SpotifySession.getCurrent() != null) {
            FragSpotifyHome.show(activity, new RootFragment(), R.id.vfrag);
        } else {
            SpotifyLoginActivity.login(() -> {
                if (SpotifySession.getCurrent() != null && !activity.isFinishing()) {
                    FragSpotifyHome.show(activity, new RootFragment(), R.id.vfrag);
                }
            });
        }
    }
}
