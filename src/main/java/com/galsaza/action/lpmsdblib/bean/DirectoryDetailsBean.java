package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.List;

/**
 * What a directory's description holds (its position among its kind, its name and a note), with
 * the directory's songs once they are loaded.
 */
public class DirectoryDetailsBean {
    private int index;
    private String name;
    private String other;
    private List<ContentBean> items;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public List<ContentBean> getItems() {
        return items;
    }

    public void setItems(List<ContentBean> items) {
        this.items = items;
    }
}
