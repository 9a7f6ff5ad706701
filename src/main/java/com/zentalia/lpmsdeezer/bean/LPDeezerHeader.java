package com.zentalia.lpmsdeezer.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Head of a Deezer2 list: the entry it shows and the address of its next page ("" when none).
 * Java, so that callers reach its fields as properties and as getters alike.
 */
public class LPDeezerHeader extends LPPlayHeader {
    private String next = "";
    private LPDeezerPlayItem fatherItem;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public LPDeezerPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(LPDeezerPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    public LPDeezerHeader cloneHeader() {
        LPDeezerHeader copy = new LPDeezerHeader();
        copy.setHeadTitle(getHeadTitle());
        copy.setHeadId(getHeadId());
        copy.setHeadType(getHeadType());
        copy.setMediaSource(getMediaSource());
        copy.setMediaType(getMediaType());
        copy.setSearchUrl(getSearchUrl());
        copy.setImageUrl(getImageUrl());
        copy.setQuality(getQuality());
        copy.setTotalTracks(getTotalTracks());
        copy.next = next;
        copy.fatherItem = fatherItem;
        return copy;
    }
}
