package com.core.media;

import com.j.k.f.JsonUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.PlayQueueXml;

/**
 * Converts a play list (header, account and tracks) into what the device takes: the play data
 * entries of an {@link LPPlayMediaData}, each the queue XML of the list, as JSON.
 */
public class PlayListConverter {
    private static final PlayListConverter INSTANCE = new PlayListConverter();

    public static PlayListConverter getInstance() {
        return INSTANCE;
    }

    /** JSON of the list's {@link LPPlayMediaData}; no play data for a null list or one without header. */
    public String convert(LPPlayMusicList musicList) {
        LPPlayMediaData mediaData = new LPPlayMediaData();
        List<String> playData = new ArrayList<>();
        if (musicList != null && musicList.getHeader() != null) {
            playData.add(PlayQueueXml.musicList(musicList));
        }
        mediaData.setPlayData(playData);
        return JsonUtils.toJson(mediaData);
    }
}
