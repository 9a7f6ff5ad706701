/*
 * Routes taps on TuneIn list items and their buttons, and answers two display questions about an
 * item. Profile and Browse open a detail or index page from the URL in the item's actions. Play
 * wraps the item into a one-item play list through TuneInUtils and hands it to the global
 * navigator. Any other action shows a not-supported toast. handleItemClick sets the new page on a
 * root fragment and adds the root into a container id, while dispatchAction adds pages as children
 * of the given fragment. isSameTrack and canShowFollow read the current track and login state kept
 * in AppConfig.
 */
package com.zentalia.lpmstuneinui.utils;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstuneinui.R;
import com.zentalia.lpmstuneinui.page.FragTuneInDetail;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmstuneinui.view.TuneInPlaylist;
import com.zentalia.tuneIn.data.TuneInState;

public class TuneInActionHandler {

    /**
     * Read by canShowFollow: once set to false, any item that is not a custom URL may show the
     * follow control.
     */
    public static boolean customUrlAllowed = true;

    /**
     * 点击item回调
     */
    public static void handleItemClick(TuneInPlayItem trackItem, TuneInHeader header, final RootFragment fragment, FragmentActivity activity, int id) {
        // Any missing argument turns the click into a no-op.
        if(trackItem == null || header == null || fragment == null || activity == null) {
            return;
        }
        String trackDesc = trackItem.getSubTitle();
        // For on-demand tile layouts the description becomes the play start time with each "T"
        // turned into a space; without a play action the subtitle is kept.
        if("OnDemandTile".equalsIgnoreCase(header.getLayout())) {
            if(trackItem.getActions() != null && trackItem.getActions().getPlay() != null) {
                trackDesc = TuneInUtils.formatDateTime(trackItem.getActions().getPlay().getStartTime());
            }
        }
        String actionName = trackItem.getActionName();
        // The action name must not be null, as a switch on a null string throws.
        switch(actionName) {
            case "Profile":
                String profileUrl = "";
                // A null anywhere along the actions chain is caught and leaves the URL empty, and
                // the page still opens with that empty URL.
                try {
                    profileUrl = trackItem.getActions().getProfile().getUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragTuneInDetail detail = new FragTuneInDetail();
                detail.setUrl(profileUrl);
                detail.setRemovable(true);
                // The root fragment is given the new page first, then the root is added into the
                // container with the given id; animation follows the global disable flag.
                fragment.setBaseFragment(detail);
                FragmentUtils.addFragment(activity, fragment, id, !AppConfig.disableAnimation);
                break;
            case "Browse":
                String browseUrl = "";
                try {
                    browseUrl = trackItem.getActions().getBrowse().getUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragTuneInIndex index = new FragTuneInIndex();
                index.setTitleAndUrl(trackItem.getTrackName(), browseUrl);
                index.setRemovable(true);
                fragment.setBaseFragment(index);
                FragmentUtils.addFragment(activity, fragment, id, !AppConfig.disableAnimation);
                break;
            case "Play":
                // The computed description is passed as the artist of the single play item.
                LPPlayMusicList list = TuneInUtils.buildPlayList(trackDesc, trackItem, header);
                if(list == null) {
                    return;
                }
                // With no navigator set, Play builds the list and then does nothing.
                if(AppConfig.navigator != null) {
                    if(AppConfig.useFragmentPlayer || TuneInState.alarmMode) {
                        // 以Fragment方式弹出播放页面，并回传实现方法
                        AppConfig.navigator.openSourcePage(fragment, list);
                    } else {
                        // 跳转至播放页面，并回传实现方法
                        AppConfig.navigator.openMusicList(activity, list, trackItem.getTrackId());
                    }

                }
                break;
            default:
                Toast.makeText(AppConfig.context, AppConfig.getString(R.string.not_support_action), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * item上相关按钮的点击响应函数
     */
    public static void dispatchAction(Fragment fragment, String action, String artist, TuneInPlayItem item, TuneInHeader header) {
        // Same routing as handleItemClick, but the artist comes from the caller, pages are not
        // marked removable, and they are added as children of the given fragment.
        switch(action) {
            case "Profile":
                String profileUrl = "";
                try {
                    // As above, a broken actions chain leaves an empty URL rather than aborting.
                    profileUrl = item.getActions().getProfile().getUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragTuneInDetail detail = new FragTuneInDetail();
                detail.setUrl(profileUrl);
                FragmentUtils.addChildFragment(fragment, detail, true);
                break;
            case "Browse":
                String browseUrl = "";
                try {
                    browseUrl = item.getActions().getBrowse().getUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragTuneInIndex index = new FragTuneInIndex();
                index.setTitleAndUrl(item.getTrackName(), browseUrl);
                FragmentUtils.addChildFragment(fragment, index, true);
                break;
            case "Play":
                // 构造播放列表
                LPPlayMusicList list = TuneInUtils.buildPlayList(artist, item, header);
                // buildPlayList returns null only when the header copy fails; nothing plays then.
                if(list == null) {
                    return;
                }
                if(AppConfig.navigator != null) {
                    if(AppConfig.useFragmentPlayer || TuneInState.alarmMode) {
                        // 以Fragment方式弹出播放页面，并回传实现方法
                        AppConfig.navigator.openSourcePage(fragment, list);
                    } else {
                        // 跳转至播放页面，并回传实现方法
                        AppConfig.navigator.openMusicList(fragment.getActivity(), list, item.getTrackId());
                    }

                }
                break;
            default: Toast.makeText(AppConfig.context, AppConfig.getString(R.string.not_support_action), Toast.LENGTH_LONG).show();
            break;
        }
    }

    /**
     * Header type 6, or an item with no track id, is matched by track name; otherwise it is
     * matched by track id. TextUtils.equals treats two nulls as equal, so an unnamed item matches
     * when no current name is set.
     */
    public static boolean isSameTrack(TuneInHeader pageHeader, TuneInPlayItem trackItem) {
        if(pageHeader.getHeadType() == 6 || TextUtils.isEmpty(trackItem.getTrackId())) {
            return TextUtils.equals(trackItem.getTrackName(), AppConfig.currentTrackName);
        } else {
            return TextUtils.equals(trackItem.getTrackId(), AppConfig.currentTrackId);
        }
    }

    /**
     * Builds the same one-item list that Play would use and shows it in a TuneInPlaylist over the
     * fragment; nothing shows when the header copy fails.
     */
    public static void showPlaylist(Fragment fragment, String artist, TuneInPlayItem item, TuneInHeader header) {
        // 构造播放列表
        LPPlayMusicList list = TuneInUtils.buildPlayList(artist, item, header);
        if(list == null) {
            return;
        }
        TuneInPlaylist.show(fragment, list);
    }

    /**
     * FM是否可收藏
     */
    public static boolean canShowFollow(TuneInHeader pageHeader, TuneInPlayItem trackItem) {
        // Any one of three cases allows follow: logged in with header type 4, custom URLs
        // disallowed and the item not a custom URL, or the item carries a follow action. The
        // navigator is not null-checked here, so it must be set before calling.
        if((AppConfig.navigator.isSourceLoggedIn() && pageHeader.getHeadType() == 4)
                || (!customUrlAllowed && !trackItem.isCustomUrl())
                || (trackItem.getActions() != null && trackItem.getActions().getFollow() != null)) {
            return true;
        }
        return false;
    }
}
