package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.dialog.DialogUtil;
import com.galsaza.action.account.rhapsody.RhapsodyActions;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader;
import com.galsaza.action.napster.more.NapsterMorePopup;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.omnia.R;
import com.galsaza.view.alarm.AlarmMusicPick;
import com.galsaza.view.pagesmsccontent.FragTitlePage;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Napster (Rhapsody) and Aldi Life Musik pages.
 */
public class FragRhapsodyBase extends FragTitlePage {
    /** Napster (true) or Aldi Life Musik (false): the catalogue the pages show. */
    protected static boolean napsterMode = true;

    /** The grid of a grid page (staff picks, new releases). */
    protected PTRGridView gridView;
    /** The list of a list page (search results, posts). */
    protected PTRListView listView;
    protected Resources resources;
    protected Context context;
    /** The main-thread handler of the page's posted work (the base's uiHandler). */
    protected Handler handler = uiHandler;
    /** The token of the user's requests; "" takes the current device's account's. */
    protected String session = "";

    public static void setNapsterMode(boolean napster) {
        napsterMode = napster;
    }

    /** The pages were opened from the alarm screen: a picked item becomes the alarm's music. */
    public static void setAlarmMode(boolean on) {
        alarmMode = on;
    }

    /** The service's name for the page titles. */
    protected static String serviceName() {
        return napsterMode ? "Napster" : "Aldi Life Musik";
    }

    /** Shows frag in the container containerId, on the back stack when addToBackStack. */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment frag, boolean addToBackStack) {
        FragmentUtils.replaceFragment(activity, frag, containerId, addToBackStack);
    }

    /** Puts frag over what the container containerId shows, on the back stack when addToBackStack. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment frag, boolean addToBackStack) {
        FragmentNavigator.addFragment(activity, containerId, frag, addToBackStack);
    }

    /** Shows frag in the container containerId, on the back stack when addToBackStack. */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment frag, boolean addToBackStack) {
        replaceFragment(activity, containerId, frag, addToBackStack);
    }

    /** Called once the page's views are made and bound. */
    public void onViewReady() {
    }

    /** Looks up the page's views (pages that name the step so). */
    public void findViews() {
    }

    /** Fills the page once its views are bound (pages that name the step so). */
    public void setupContent() {
    }

    /** Loads the page's content; runs each time the page's view is made. */
    protected void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resources = context.getResources();
    }

    /** Shows the page's empty message (its emtpy_layout) with text, or hides it. */
    protected void showEmptyView(View root, boolean show, String text) {
        View layout = root == null ? null : root.findViewById(R.id.emtpy_layout);
        if (layout == null) {
            return;
        }
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((TextView) root.findViewById(R.id.emtpy_textview)).setText(text);
        }
    }

    /** Shows (or hides) the loading dialog with message, for at most timeoutMs. */
    protected void showLoading(String message, boolean show, long timeoutMs) {
        DialogUtil.showLoading(getActivity(), show, timeoutMs, message);
    }

    /** Plays tracks on the device as the list title (its id and image), from the track at index. */
    protected void playTracks(String title, String id, String image, List<Tracks> tracks, int index) {
        NapsterPlayHeader header = new NapsterPlayHeader();
        header.setHeadTitle(title);
        header.setHeadId(id);
        header.setMediaSource(RhapsodyActions.SOURCE);
        header.setImageUrl(image);
        List<LPPlayItem> items = new ArrayList<>();
        for (Tracks track : tracks) {
            items.add(RhapsodyRequestAction.toPlayItem(track));
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setAccount(RhapsodyRequestAction.getAccount());
        musicList.setList(items);
        musicList.setIndex(index);
        // On the alarm screen the list becomes the alarm's music.
        if (AlarmMusicPick.save(getActivity(), musicList)) {
            return;
        }
        RhapsodyActions.instance.play(getActivity(), musicList);
    }

    /** Opens the track's "more" popup (favourite, my music, playlists, its album, track radio, play next). */
    protected void showTrackMore(Tracks track) {
        NapsterPlayHeader header = new NapsterPlayHeader();
        header.setHeadTitle(track.name);
        header.setHeadId(track.id);
        header.setMediaSource(RhapsodyActions.SOURCE);
        header.setHeadType(5);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(RhapsodyRequestAction.toPlayItem(track));
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setAccount(RhapsodyRequestAction.getAccount());
        musicList.setList(items);
        NapsterMorePopup.show(musicList, this, R.id.vfrag);
    }
}
