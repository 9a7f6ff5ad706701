package com.zentalia.lpmscalmradio.bean;

import com.j.m.CalmRadioManager;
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
        CalmRadioHeader header = new CalmRadioHeader();
        header.setHeadTitle(title);
        header.setMediaSource("CalmRadio");
        header.setMediaType("VIDEO");
        header.setLayoutType("Video");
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
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(CalmRadioManager.getInstance().getAccount());
        list.setHeader(header);
        list.setList(items);
        return list;
    }

    public static class Video {
        private int id;
        private String title;
        private String image;
        private String url;
    }
}
