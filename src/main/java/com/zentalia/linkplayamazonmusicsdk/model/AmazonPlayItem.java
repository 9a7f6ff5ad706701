/*
 * Extends LPPlayItem with the browse and playback state of one entry. It holds the URLs and detail
 * path used to reach the entry, playback URL data, rating strings and an optional ErrorReportData.
 * It also keeps boolean flags such as child, play node, local, explicit and need-buy. getStepType
 * and isStation derive categories from these flags and the inherited item type, and getArtist
 * builds a separate entry for the track's artist. Most members are plain accessors; setSubTitle
 * also copies into an empty artist name.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import android.text.TextUtils;

import com.app.amazonmusic.data.AmazonUrls;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

public class AmazonPlayItem extends LPPlayItem {
  /**
   * String fields start as empty strings, so their getters return "" rather than null until a
   * setter stores null.
   */
  private String parseLab = "";

  private boolean isHavChild;

  private String currentUrl = "";

  private int currentPosition = 0;

  private String currentSearchUrl = "";

  private String detailPath = "";
  private String subTitle = "";
  private String nexttitle = "";

  private boolean isLocalNode;

  private boolean isNeedBuy;

  private boolean isExplicit;

  private boolean isPlayNode;

  private String nowResult = "";

  private String playbackEventCollector = "";

  private String playUrl = "";

  private String expires = "";

  private String headers = "";

  private String thumbRating = "";

  private String ratingURI = "";

  private boolean isSettingItem;

  private ErrorReportData errorReportData;

  /**
   * Returns 2 when the item has children, 1 for a playable track node, otherwise 0.
   */
  @Override
  public int getStepType(){
    // Checks run in order, so an item with children returns 2 even if it is also a playable track.
    // Item type 5 is the code AmazonMusicFavoriteResult uses for tracks.
    if(isHavChild){
      return 2;
    }else if(isPlayNode && getItemType()==5){
      return 1;
    }else {
      return 0;
    }
  }

  public boolean isStation() {
    if (getItemType() == 4) {
      return true;
    }
    return false;
  }

  public AmazonPlayItem getArtist() {
    // Only copied values are shared: the artist name and id become the new item's track name and
    // id, and type 3 matches the artists code. The detail path is the id plus "/", e.g. id "B01"
    // gives "B01/".
    AmazonPlayItem Artistitem = new AmazonPlayItem();
    Artistitem.setTrackName(getTrackArtist());
    Artistitem.setTrackId(getArtistId());
    Artistitem.setItemType(3);
    Artistitem.setDetailPath(getArtistId() + "/");
    String url = AmazonUrls.getBaseUrl();
    // The current URL is the base URL from AmazonUrls, not this item's currentUrl.
    Artistitem.setCurrentUrl(url);
    Artistitem.setTrackImage(getTrackImage());
    return Artistitem;
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }

  public String getCurrentSearchUrl() {
    return currentSearchUrl;
  }

  public void setCurrentSearchUrl(String currentSearchUrl) {
    this.currentSearchUrl = currentSearchUrl;
  }

  public String getCurrentUrl() {
    return currentUrl;
  }

  public void setCurrentUrl(String currentUrl) {
    this.currentUrl = currentUrl;
  }

  public String getDetailPath() {
    return detailPath;
  }

  public void setDetailPath(String detailPath) {
    this.detailPath = detailPath;
  }

  public ErrorReportData getErrorReportData() {
    return errorReportData;
  }

  public void setErrorReportData(ErrorReportData errorReportData) {
    this.errorReportData = errorReportData;
  }

  public String getExpires() {
    return expires;
  }

  public String getHeaders() {
    return headers;
  }

  public String getNexttitle() {
    return nexttitle;
  }

  public String getNowResult() {
    return nowResult;
  }

  public String getParseLab() {
    return parseLab;
  }

  public String getPlayUrl() {
    return playUrl;
  }

  public String getPlaybackEventCollector() {
    return playbackEventCollector;
  }

  public String getRatingURI() {
    return ratingURI;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getThumbRating() {
    return thumbRating;
  }

  public boolean isExplicit() {
    return isExplicit;
  }

  public boolean isHavChild() {
    return isHavChild;
  }

  public boolean isLocalNode() {
    return isLocalNode;
  }

  public boolean isNeedBuy() {
    return isNeedBuy;
  }

  public boolean isPlayNode() {
    return isPlayNode;
  }

  public boolean isSettingItem() {
    return isSettingItem;
  }

  public void setExpires(String expires) {
    this.expires = expires;
  }

  public void setExplicit(boolean explicit) {
    isExplicit = explicit;
  }

  public void setHavChild(boolean isHavChild) {
    this.isHavChild = isHavChild;
  }

  public void setHeaders(String headers) {
    this.headers = headers;
  }

  public void setLocalNode(boolean localNode) {
    isLocalNode = localNode;
  }

  public void setNeedBuy(boolean needBuy) {
    isNeedBuy = needBuy;
  }

  public void setNexttitle(String nexttitle) {
    this.nexttitle = nexttitle;
  }

  public void setNowResult(String nowResult) {
    this.nowResult = nowResult;
  }

  public void setParseLab(String isAlbum) {
    this.parseLab = isAlbum;
  }

  public void setPlayNode(boolean playNode) {
    isPlayNode = playNode;
  }

  public void setPlayUrl(String playUrl) {
    this.playUrl = playUrl;
  }

  public void setPlaybackEventCollector(String playbackEventCollector) {
    this.playbackEventCollector = playbackEventCollector;
  }

  public void setRatingURI(String ratingURI) {
    this.ratingURI = ratingURI;
  }

  public void setSettingItem(boolean settingItem) {
    isSettingItem = settingItem;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
    // The artist is filled from the subtitle only while it is empty, so a later subtitle never
    // overwrites an artist already set. For example, subtitle "Live" with artist "" sets both to
    // "Live".
    if (TextUtils.isEmpty(getTrackArtist())) {
      setTrackArtist(subTitle);
    }
  }

  public void setThumbRating(String thumbRating) {
    this.thumbRating = thumbRating;
  }
}
