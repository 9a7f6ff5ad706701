/*
 * Provides formatting helpers for TuneIn values, the builder that wraps one item into a play list,
 * and the drop-down menu shown from a page. buildPlayList copies the header and the item through a
 * JSON round trip, edits those copies, and fills the header from the item. showPopupMenu keeps the
 * latest popup in a static field and ties its dismissal to the hosting fragment's lifecycle. Each
 * menu entry except Account replaces the fragment's child with an index page of the matching type.
 */
package com.zentalia.lpmstuneinui.utils;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zentalia.tunein.TuneInManager;
import config.AppConfig;
import com.j.k.f.JsonUtils;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstuneinui.PageType;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmstuneinui.view.TuneInMenuPopup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TuneInUtils {
    /**
     * Most recently shown menu; it is cleared when its fragment is destroyed, unless a newer popup
     * has replaced it.
     */
    private static TuneInMenuPopup popup;
    public static boolean dropDownEnabled;

    /**
     * 以K为单位格式化数值
     */
    public static String formatKilo(int baudRate){
        // One decimal place and at least one integer digit: 128000 gives "128.0K" and 64500 gives
        // "64.5K".
        double kiloBaudRate = baudRate / 1000.0;
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(kiloBaudRate) + "K";
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(String dateTime) {
        // Null or empty input gives an empty string; otherwise every "T" becomes a space, so
        // "10T20" becomes "10 20".
        String result = "";
        if (!TextUtils.isEmpty(dateTime)) {
            result = dateTime;
        }
        if(!TextUtils.isEmpty(dateTime) && dateTime.contains("T")) {
            result = dateTime.replace("T", " ");
        }
        return result;
    }

    public static LPPlayMusicList buildPlayList(String artist, TuneInPlayItem item, TuneInHeader header) {
        // 构造 播放列表 实体
        LPPlayMusicList list = new LPPlayMusicList();
        // 构造 播放数据源账户
        LPAccount account = TuneInManager.getInstance().createAccount();
        list.setAccount(account);
        // 构造 播放列表 -> 头信息
        LPPlayHeader playHeader = JsonUtils.fromJson(JsonUtils.toJson(header), TuneInHeader.class);
        if (playHeader == null) {
            return null;
        }
        // Title, search URL and image come from the item, not from the page header.
        playHeader.setHeadTitle(item.getTrackName());
        playHeader.setSearchUrl(item.getTrackUrl());
        playHeader.setImageUrl(item.getTrackImage());
        list.setHeader(playHeader);
        // 构造 播放列表 -> 播放项列表
        List<LPPlayItem> playList = new ArrayList<>();
        TuneInPlayItem playItem = JsonUtils.fromJson(JsonUtils.toJson(item), TuneInPlayItem.class);
        // If the item copy fails, a null entry is still added, so the list always has exactly one
        // element.
        if(playItem != null) {
            playItem.setTrackArtist(artist);
        }
        playList.add(playItem);
        list.setList(playList);
        return list;
    }
    /**
     * 格式化 音频时长
     */
    public static String formatDuration(String duration) {
        // Null or empty input, or text that is not a whole number, gives an empty string.
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
        try {
            long second = Long.parseLong(duration);
            // The seconds are split into hours, minutes and seconds, each padded to two digits:
            // 3725 gives "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
            long hour = second / 3600;
            long minute = second % 3600 / 60;
            second = second % 3600 % 60;
            String hourStr = hour + "";
            String minuteStr = minute + "";
            String secondStr = second + "";
            if (hour < 10) {
                hourStr = "0" + hour;
            }
            if (minute < 10) {
                minuteStr = "0" + minute;
            }
            if (second < 10) {
                secondStr = "0" + second;
            }
            return hourStr + ":" + minuteStr + ":" + secondStr;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 显示菜单项
     */
    public static void showPopupMenu(final Fragment fragment, View anchor, int tuneInType, final PageType pageType) {

        // Each call makes a new popup and overwrites the static reference; an earlier popup is not
        // dismissed here.
        popup = new TuneInMenuPopup(AppConfig.context, pageType);

        // On API 24 and above the height is set to the screen space below the anchor's visible
        // bottom edge: a 1920 pixel display with the anchor ending at 300 gives 1620. Older
        // versions keep the popup's own height.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popup.setHeight(height);
            popup.showAsDropDown(anchor, 0, 0);
        } else {
            popup.showAsDropDown(anchor, 0, 0);
        }
        popup.setOnMenuClickListener(new TuneInMenuPopup.OnMenuClickListener() {
            @Override
            public void onAccountClick() {
                if (AppConfig.navigator != null) {
                    AppConfig.navigator.openAccountPage(fragment);
                }
            }

            @Override
            public void onHomeClick() {
                FragTuneInIndex index = new FragTuneInIndex();
                index.setRemovable(true);
                index.setPageType(PageType.HOME);
                // Home, Settings, Favorite and Browse differ only in page type; each replaces the
                // fragment's child page, and the new page is removable.
                FragmentUtils.replaceChildFragment(fragment, index, !AppConfig.disableAnimation);
            }

            @Override
            public void onSettingClick() {
                FragTuneInIndex index = new FragTuneInIndex();
                index.setRemovable(true);
                index.setPageType(PageType.SETTING);
                FragmentUtils.replaceChildFragment(fragment, index, !AppConfig.disableAnimation);
            }

            @Override
            public void onFavoriteClick() {
                FragTuneInIndex index = new FragTuneInIndex();
                index.setRemovable(true);
                index.setPageType(PageType.FAVORITE);
                FragmentUtils.replaceChildFragment(fragment, index, !AppConfig.disableAnimation);
            }

            @Override
            public void onBrowseClick() {
                FragTuneInIndex index = new FragTuneInIndex();
                index.setRemovable(true);
                index.setPageType(PageType.BROWSE);
                FragmentUtils.replaceChildFragment(fragment, index, !AppConfig.disableAnimation);
            }
        });
        // A final local is captured because the static field may point to a newer popup by the
        // time this fragment is destroyed.
        final TuneInMenuPopup shown = popup;
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself so it runs once, dismisses its own popup, and
                    // clears the static field only if no later popup replaced it.
                    source.getLifecycle().removeObserver(this);
                    shown.dismiss();
                    if (popup == shown) {
                        popup = null;
                    }
                }
            }
        });
    }
}
