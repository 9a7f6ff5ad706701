package com.zentalia.lpmstidal.bean;

import com.lpms.tidal.LPMSTidalManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a TIDAL list as the API answers it: {limit, offset, totalNumberOfItems, items}.
 */
public class TidalPlayList {
    private int limit;
    private int offset;
    private int totalNumberOfItems;
    private List<ItemsBean> items;

    public int getOffset() {
        return offset;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * The page as a play list under father (the artist, album or playlist it belongs to): the
     * header carries the total, the offset of the next page (0 when this is the last) and url.
     */
    public LPPlayMusicList getLPPlayMusicList(TidalPlayItem father, String layoutType, String url) {
        TidalHeader header = new TidalHeader();
        if (father != null) {
            header.setHeadTitle(father.getTrackName());
            header.setHeadId(father.getTrackId());
            header.setHeadType(father.getItemType());
            header.setImageUrl(father.getTrackImage());
            header.setFatherPlayItem(father);
        }
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        header.setSearchUrl(url);
        header.setQuality(LPMSTidalManager.getInstance().getQuality());
        header.setTotalTracks(String.valueOf(totalNumberOfItems));
        List<LPPlayItem> list = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TidalPlayItem item = items.get(i).getTidalPlayItem(i, offset, url);
                item.setLayoutType(layoutType);
                list.add(item);
            }
        }
        int next = offset + list.size();
        header.setNextPageOffset(list.isEmpty() || next >= totalNumberOfItems ? 0 : next);
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(LPMSTidalManager.getInstance().getTidalAccount());
        musicList.setHeader(header);
        musicList.setList(list);
        return musicList;
    }

    /** A TIDAL item: a track, an album, an artist or a playlist ("type"). */
    public static class ItemsBean {
        private String id;
        private String uuid;
        private String type;
        private String title;
        private String name;
        private long duration;
        private String url;
        private String cover;
        private String picture;
        private int numberOfTracks;
        private boolean userPlaylist;
        private Ref artist;
        private Ref album;

        public static class Ref {
            private String id;
            private String name;
            private String title;
            private String cover;
        }

        public String getId() {
            return uuid != null ? uuid : id;
        }

        public String getType() {
            return type;
        }

        /** The item type of the app: 1 playlist, 2 album, 3 artist, 5 track. */
        public int getItemType() {
            if ("playlist".equals(type)) return 1;
            if ("album".equals(type)) return 2;
            if ("artist".equals(type)) return 3;
            return 5;
        }

        /**
         * The item as a play item (it is the index-th of a page starting at offset); url is the
         * list it was loaded from, which items other than tracks keep as their url.
         */
        public TidalPlayItem getTidalPlayItem(int index, int offset, String url) {
            TidalPlayItem item = new TidalPlayItem();
            item.setItemType(getItemType());
            item.setTrackId(getId());
            item.setTrackName(title != null ? title : name);
            item.setTrackDuration(duration);
            item.setTrackImage(cover != null ? cover : picture != null ? picture : album != null ? album.cover : null);
            item.setUserPlaylist(userPlaylist);
            if (artist != null) {
                item.setArtistId(artist.id);
                item.setTrackArtist(artist.name);
            }
            if (album != null) {
                item.setAlbumId(album.id);
                item.setAlbumName(album.title);
            }
            // a track plays from its stream url; other items open the list they were found in
            item.setTrackUrl(getItemType() == 5 && this.url != null ? this.url : url);
            return item;
        }
    }
}
