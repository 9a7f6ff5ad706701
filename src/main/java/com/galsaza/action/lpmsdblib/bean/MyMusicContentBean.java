package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.List;

/**
 * One of the user's own playlists shown among the favourites: its name (track name), its songs and
 * up to four of their images for the cover.
 */
public class MyMusicContentBean extends ContentBean {
    private List<ContentBean> contentBeans;
    private List<String> images;

    public List<ContentBean> getContentBeans() {
        return contentBeans;
    }

    public void setContentBeans(List<ContentBean> contentBeans) {
        this.contentBeans = contentBeans;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
