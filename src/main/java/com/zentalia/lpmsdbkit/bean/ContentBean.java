package com.zentalia.lpmsdbkit.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One saved song (play list) of a directory: the columns searched on, taken from the list's account, head and
 * first track, and the whole list as JSON (musicItemData). Songs sort by index, highest first.
 */
@Entity
public class ContentBean implements Comparable<ContentBean> {
    @Id(autoincrement = true)
    private Long id;
    private String listNameId;
    private String listName;
    private String listType;
    private int index;
    private String createTime;
    private String source;
    private String userName;
    private String userId;
    private String headerTitle;
    private String headerId;
    private int headerType;
    private String trackName;
    private String trackId;
    private String trackArtist;
    private String artistId;
    private String albumName;
    private String albumId;
    private String trackImage;
    private String musicItemData;

    @Generated(hash = 170229573)
    public ContentBean(Long id, String listNameId, String listName, String listType, int index, String createTime, String source, String userName, String userId, String headerTitle, String headerId, int headerType, String trackName, String trackId, String trackArtist, String artistId, String albumName, String albumId, String trackImage, String musicItemData) {
        this.id = id;
        this.listNameId = listNameId;
        this.listName = listName;
        this.listType = listType;
        this.index = index;
        this.createTime = createTime;
        this.source = source;
        this.userName = userName;
        this.userId = userId;
        this.headerTitle = headerTitle;
        this.headerId = headerId;
        this.headerType = headerType;
        this.trackName = trackName;
        this.trackId = trackId;
        this.trackArtist = trackArtist;
        this.artistId = artistId;
        this.albumName = albumName;
        this.albumId = albumId;
        this.trackImage = trackImage;
        this.musicItemData = musicItemData;
    }

    @Generated(hash = 219138003)
    public ContentBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getListNameId() {
        return this.listNameId;
    }

    public void setListNameId(String listNameId) {
        this.listNameId = listNameId;
    }

    public String getListName() {
        return this.listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListType() {
        return this.listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeaderTitle() {
        return this.headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderId() {
        return this.headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public int getHeaderType() {
        return this.headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getTrackName() {
        return this.trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackId() {
        return this.trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackArtist() {
        return this.trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getArtistId() {
        return this.artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTrackImage() {
        return this.trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getMusicItemData() {
        return this.musicItemData;
    }

    public void setMusicItemData(String musicItemData) {
        this.musicItemData = musicItemData;
    }

    @Keep
    @Override
    public int compareTo(ContentBean other) {
        // the song saved last (highest index) comes first
        return Integer.compare(other.index, index);
    }
}
