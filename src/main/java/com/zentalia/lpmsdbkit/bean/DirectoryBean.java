package com.zentalia.lpmsdbkit.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * A named directory (favourites, search history, a playlist...) of a type; its songs are ContentBeans
 * that carry its listId. Directories sort by listId, that is in the order they were created.
 */
@Entity
public class DirectoryBean implements Comparable<DirectoryBean> {
    @Id(autoincrement = true)
    private Long listId;
    private String listName;
    private String listType;
    private String createTime;
    private String listDescription;

    @Generated(hash = 22461330)
    public DirectoryBean(Long listId, String listName, String listType, String createTime, String listDescription) {
        this.listId = listId;
        this.listName = listName;
        this.listType = listType;
        this.createTime = createTime;
        this.listDescription = listDescription;
    }

    @Generated(hash = 103465963)
    public DirectoryBean() {
    }

    public Long getListId() {
        return this.listId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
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

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getListDescription() {
        return this.listDescription;
    }

    public void setListDescription(String listDescription) {
        this.listDescription = listDescription;
    }

    @Keep
    @Override
    public int compareTo(DirectoryBean other) {
        long mine = listId != null ? listId : Long.MAX_VALUE;
        long theirs = other.listId != null ? other.listId : Long.MAX_VALUE;
        return Long.compare(mine, theirs);
    }
}
