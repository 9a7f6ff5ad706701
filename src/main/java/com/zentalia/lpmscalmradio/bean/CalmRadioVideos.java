package com.zentalia.lpmscalmradio.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Calm Radio's videos (shown in the index; they play on the phone, not on the device).
 */
public class CalmRadioVideos {
    private List<Video> videos;

    /** The videos as one list titled title; null when there are none. */
    public LPPlayMusicList getLPPlayMusicList(String title) {
        if (videos == null || videos.isEmpty()) {
            return null;
        }
        List items = new ArrayList<>();
        for (Video video : videos) {
            if (video == null) {
                continue;
            }
            CalmRadioPlayItem item = new CalmRadioPlayItem();
            item.setTrackId(String.valueOf(video.id));
            item.setTrackName(video.title);
            item.setTrackImage(video.image);
            item.setTrackUrl(video.url);
            items.add(item);
        }
        return CalmRadioHeader.musicList(title, "VIDEO", "Video", items);
    }

    public static class Video {
        private int id;
        private String title;
        private String image;
        private String url;
    }
}
