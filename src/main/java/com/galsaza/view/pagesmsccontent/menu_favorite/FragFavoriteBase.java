package com.galsaza.view.pagesmsccontent.menu_favorite;

import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.j.k.f.JsonUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * Base of the favorites list pages: besides the view hooks they load their content with
 * loadContent once the views and listeners are set up. Their rows are entries of the local music
 * DB, each keeping the whole list it was saved from (account, header, tracks), which is what is
 * played or opened again.
 */
public class FragFavoriteBase extends FragTabBackBase {

    /** Loads (or reloads) the page's list. */
    public void loadContent() {
    }

    /**
     * The list an entry was saved from, or null when it keeps none; its header and items are its
     * service's own (PlaylistConverter.parseMusicList) where the service has them, so that what is
     * played, opened or saved again keeps them.
     */
    public static LPPlayMusicList toMusicList(ContentBean bean) {
        if (bean == null || bean.getMusicItemData() == null || bean.getMusicItemData().isEmpty()) {
            return null;
        }
        BaseLPPlayMusicList own = PlaylistConverter.INSTANCE.parseMusicList(bean);
        if (own == null || own.getList() == null) {
            return JsonUtils.fromJson(bean.getMusicItemData(), LPPlayMusicList.class);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(own.getAccount());
        list.setHeader(own.getHeader());
        list.setList(new ArrayList<LPPlayItem>(own.getList()));
        list.setIndex(own.getIndex());
        return list;
    }

    /**
     * Plays the tracks of beans (one saved track each) as one queue titled name, starting at the
     * tapped one; the queue takes the tracks of the tapped entry's source.
     */
    public void playList(List<ContentBean> beans, int position, String name) {
        if (beans == null || position < 0 || position >= beans.size()) {
            return;
        }
        LPPlayMusicList tapped = toMusicList(beans.get(position));
        if (tapped == null || tapped.getAccount() == null || AppConfig.navigator == null) {
            return;
        }
        String source = tapped.getAccount().getSource();
        List<LPPlayItem> tracks = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < beans.size(); i++) {
            LPPlayMusicList saved = i == position ? tapped : toMusicList(beans.get(i));
            if (saved == null || saved.getAccount() == null || saved.getList() == null
                    || saved.getList().isEmpty() || !source.equalsIgnoreCase(saved.getAccount().getSource())) {
                continue;
            }
            if (i == position) {
                index = tracks.size();
            }
            tracks.add(saved.getList().get(0));
        }
        if (tapped.getHeader() != null) {
            tapped.getHeader().setHeadTitle(name);
        }
        tapped.setList(tracks);
        tapped.setIndex(index);
        AppConfig.navigator.openMusicList(getActivity(), tapped, name);
    }

    /** Opens a saved playlist's page; any other entry plays the list it was saved from again. */
    public void openContent(ContentBean bean) {
        if (bean instanceof MyMusicContentBean) {
            FragFavoritePlaylistDetails details = new FragFavoritePlaylistDetails();
            details.setContentBean(bean);
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, details, true);
            return;
        }
        LPPlayMusicList musicList = toMusicList(bean);
        if (musicList != null && AppConfig.navigator != null) {
            AppConfig.navigator.openMusicList(getActivity(), musicList, bean.getHeaderTitle());
        }
    }

    /** The options (favourite, preset, play next...) of the list an entry was saved from. */
    public void showContentMenu(ContentBean bean) {
        LPPlayMusicList musicList = toMusicList(bean);
        if (musicList != null && AppConfig.navigator != null) {
            AppConfig.navigator.showOptionsDialog(this, musicList);
        }
    }
}
