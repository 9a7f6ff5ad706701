/*
 * Extends the common play-list head with TuneIn paging and layout flags, all plain mutable values.
 * It adds two derived behaviours: isHideMore folds a missing "see more" url into the flag, and
 * cloneHeader copies by a JSON round trip.
 */
package com.zentalia.linkplaytuneinsdk.bean;

import com.j.k.f.JsonUtils;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * The head of a TuneIn level: besides the common fields, its layout, paging and the links to
 * more of it ("see more", pivots).
 */
public class TuneInHeader extends LPPlayHeader {
    private String next;
    private int perPage;
    private String layout;
    /**
     * These are the title and url of the "see more" link; the url also feeds isHideMore.
     */
    private String containerNavigationTitle;
    private String containerNavigationUrl;
    private String pivotsContentsUrl;
    private boolean mixedView;
    private boolean shows;
    private boolean episodes;
    private boolean brickLayout;
    private boolean hideMore;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getContainerNavigationTitle() {
        return containerNavigationTitle;
    }

    public void setContainerNavigationTitle(String containerNavigationTitle) {
        this.containerNavigationTitle = containerNavigationTitle;
    }

    public String getContainerNavigationUrl() {
        return containerNavigationUrl;
    }

    public void setContainerNavigationUrl(String containerNavigationUrl) {
        this.containerNavigationUrl = containerNavigationUrl;
    }

    public String getPivotsContentsUrl() {
        return pivotsContentsUrl;
    }

    public void setPivotsContentsUrl(String pivotsContentsUrl) {
        this.pivotsContentsUrl = pivotsContentsUrl;
    }

    public boolean isMixedView() {
        return mixedView;
    }

    public void setMixedView(boolean mixedView) {
        this.mixedView = mixedView;
    }

    public boolean isShows() {
        return shows;
    }

    public void setShows(boolean shows) {
        this.shows = shows;
    }

    public boolean isEpisodes() {
        return episodes;
    }

    public void setEpisodes(boolean episodes) {
        this.episodes = episodes;
    }

    public boolean isBrickLayout() {
        return brickLayout;
    }

    public void setBrickLayout(boolean brickLayout) {
        this.brickLayout = brickLayout;
    }

    /** No "see more" link: the level is shown whole. */
    public boolean isHideMore() {
        // The field alone does not decide. With hideMore false, a null or empty url still gives
        // true, and only a non-empty url such as "/categories/x" gives false; hideMore true gives
        // true whatever the url.
        return hideMore || containerNavigationUrl == null || containerNavigationUrl.isEmpty();
    }

    /**
     * Setting false does not show the link by itself; isHideMore also needs containerNavigationUrl
     * to be non-empty.
     */
    public void setHideMore(boolean hideMore) {
        this.hideMore = hideMore;
    }

    /** A copy of this header (its own object, same values). */
    public TuneInHeader cloneHeader() {
        // Serialises and parses back, so the result shares no object with this header; it holds
        // only what JsonUtils writes out and reads back in.
        return JsonUtils.fromJson(JsonUtils.toJson(this), TuneInHeader.class);
    }
}
