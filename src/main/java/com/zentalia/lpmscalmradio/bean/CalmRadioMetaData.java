package com.zentalia.lpmscalmradio.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Calm Radio's browse data: its categories, each with the ids of its channels.
 */
public class CalmRadioMetaData {
    private List<Category> categories;

    /**
     * The categories as one list titled title, each an item standing for its channels; null when
     * there are none.
     */
    public LPPlayMusicList getLPPlayMusicList(String title) {
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        List items = new ArrayList<>();
        for (Category category : categories) {
            if (category == null) {
                continue;
            }
            CalmRadioPlayItem item = new CalmRadioPlayItem();
            item.setTrackId(String.valueOf(category.id));
            item.setTrackName(category.title);
            item.setTrackImage(TextUtils.isEmpty(category.image) ? "" : "https://arts.calmradio.com" + category.image);
            item.setChannels(category.channels);
            items.add(item);
        }
        return CalmRadioHeader.musicList(title, "RADIO-NETWORK", "Category", items);
    }

    public static class Category {
        private int id;
        private String title;
        private String image;
        private List<Integer> channels;
    }
}
