/*
 * Holds a channel catalogue and turns a play item's list of channel ids into at most one
 * LPPlayMusicList for the CalmRadio source. getLPPlayMusicList looks up each id with getChannel
 * and builds a CalmRadioPlayItem for each match. getImageUrl turns each match's tiny square art
 * path into a full URL, and the items go under a CalmRadioHeader. ChannelsBean is the per-channel
 * data holder that the lookup reads.
 */
package com.zentalia.lpmscalmradio.bean;

import android.text.TextUtils;

import com.j.m.CalmRadioManager;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

public class CalmRadioChannels {
    /**
     * The catalogue searched by getChannel. While it is null or empty, getLPPlayMusicList returns
     * an empty list.
     */
    private List<ChannelsBean> channels;

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    /**
     * Linear scan that returns the first channel whose id equals channelId, skipping null entries.
     * Returns null when the catalogue is null or empty or has no match; for example, looking up 7
     * among ids [3, 5] gives null.
     */
    private ChannelsBean getChannel(int channelId) {
        if (channels != null&&!channels.isEmpty()) {
            for (ChannelsBean subChannel : channels) {
                if (subChannel!=null&&channelId == subChannel.getId()) {
                    return subChannel;
                }
            }
        }
        return null;
    }

    /**
     * Prefixes the fixed art host to the given path, appending the path as is with no separator
     * added. Null or empty input gives an empty string rather than the bare host.
     */
    private String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return "https://arts.calmradio.com" + url;
    }

    /**
     * Returns an empty list when data, its channel ids or the catalogue is null or empty, and also
     * when no id matched; otherwise it returns one list. For example, ids [3, null, 7, 3] against
     * a catalogue with ids 3 and 5 skip null and 7. They give two items for channel 3, since
     * duplicates are not removed.
     */
    public List<LPPlayMusicList> getLPPlayMusicList(CalmRadioPlayItem data, boolean isPlay) {
        List<LPPlayMusicList> result=new ArrayList<>();
        if(data==null||data.getChannels()==null||data.getChannels().isEmpty()||channels==null||channels.isEmpty()) {
            return result;
        }
        LPPlayMusicList play = new LPPlayMusicList();
        CalmRadioHeader header = new CalmRadioHeader();
        header.setMediaSource("CalmRadio");
        header.setMediaType("RADIO-NETWORK");
        // isPlay is only stored on the header; it does not change which items are built.
        header.setPlayedChannels(isPlay);
        header.setLayoutType("Channel");
        play.setAccount(CalmRadioManager.getInstance().getAccount());
        List items = new ArrayList<>();
        // The header title is the play item's track name, not a channel title.
        header.setHeadTitle(data.getTrackName());
        for (Integer channelId : data.getChannels()) {
            if(channelId==null){
                continue;
            }
            ChannelsBean channelsBean = getChannel(channelId);
            if (channelsBean != null) {
                CalmRadioPlayItem item = new CalmRadioPlayItem();
                item.setTrackId(String.valueOf(channelsBean.getId()));
                item.setTrackName(channelsBean.getTitle());
                item.setTrackImage(getImageUrl(channelsBean.getTiny_square_art_url()));
                item.setDescription(channelsBean.getDescription());
                // Reads ChannelsBean's private free field directly, which Java allows inside the
                // enclosing class. The value is true when the free list is null or empty.
                item.setNullFree(channelsBean.free == null || channelsBean.free.isEmpty());
                // Every item gets item type 4, and its id is the channel id as a string.
                item.setItemType(4);
                items.add(item);
            }
        }
        play.setHeader(header);
        play.setList(items);
        // The list is built even when nothing matched, but it is returned only if it has items.
        if(!items.isEmpty()) {
            result.add(play);
        }
        return result;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }


    /**
     * Per-channel record with snake_case properties and plain getters and setters.
     * getLPPlayMusicList reads only id, title, description, tiny square art and free.
     */
    public static class ChannelsBean {
        private int category;
        private String description;
        private List<CalmRadioPlayBean> free;
        private List<CalmRadioPlayBean> free_alexa;
        private String hd_landscape_art_url;
        private String hd_portrait_art_url;
        private String hd_square_art_url;
        private int id;
        private String landscape_art_url;
        private String md_description;
        private String portrait_art_url;
        private String square_art_url;
        private boolean story;
        private String tiny_square_art_url;
        private String title;
        private List<CalmRadioPlayBean> vip;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<CalmRadioPlayBean> getFree() {
            return free;
        }

        public void setFree(List<CalmRadioPlayBean> free) {
            this.free = free;
        }

        public List<CalmRadioPlayBean> getFree_alexa() {
            return free_alexa;
        }

        public void setFree_alexa(List<CalmRadioPlayBean> free_alexa) {
            this.free_alexa = free_alexa;
        }

        public String getHd_landscape_art_url() {
            return hd_landscape_art_url;
        }

        public void setHd_landscape_art_url(String hd_landscape_art_url) {
            this.hd_landscape_art_url = hd_landscape_art_url;
        }

        public String getHd_portrait_art_url() {
            return hd_portrait_art_url;
        }

        public void setHd_portrait_art_url(String hd_portrait_art_url) {
            this.hd_portrait_art_url = hd_portrait_art_url;
        }

        public String getHd_square_art_url() {
            return hd_square_art_url;
        }

        public void setHd_square_art_url(String hd_square_art_url) {
            this.hd_square_art_url = hd_square_art_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLandscape_art_url() {
            return landscape_art_url;
        }

        public void setLandscape_art_url(String landscape_art_url) {
            this.landscape_art_url = landscape_art_url;
        }

        public String getMd_description() {
            return md_description;
        }

        public void setMd_description(String md_description) {
            this.md_description = md_description;
        }

        public String getPortrait_art_url() {
            return portrait_art_url;
        }

        public void setPortrait_art_url(String portrait_art_url) {
            this.portrait_art_url = portrait_art_url;
        }

        public String getSquare_art_url() {
            return square_art_url;
        }

        public void setSquare_art_url(String square_art_url) {
            this.square_art_url = square_art_url;
        }

        public boolean isStory() {
            return story;
        }

        public void setStory(boolean story) {
            this.story = story;
        }

        public String getTiny_square_art_url() {
            return tiny_square_art_url;
        }

        public void setTiny_square_art_url(String tiny_square_art_url) {
            this.tiny_square_art_url = tiny_square_art_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CalmRadioPlayBean> getVip() {
            return vip;
        }

        public void setVip(List<CalmRadioPlayBean> vip) {
            this.vip = vip;
        }
    }
}
