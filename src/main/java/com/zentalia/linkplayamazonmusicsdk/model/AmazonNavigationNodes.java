/*
 * Wraps one navigation response JSON and answers lookups into its sections. The constructor parses
 * the text, fixes the result id, then pulls each top-level section it finds. The navigation node
 * description and track container chunk are deserialized at once. Summaries, playables, item
 * descriptions, track instances, track definitions and error reports stay as JSONObject maps,
 * deserialized on each lookup by id. Every step and lookup catches its own exceptions, so a
 * missing or malformed section leaves only that section null.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.j.k.f.JsonUtils;

import org.json.JSONObject;

public class AmazonNavigationNodes {

  private static final String TAG ="AmazonNavigationNodes";

  /**
   * Starts empty and keeps that value unless the argument or the JSON supplies one. It is the key
   * into navigationNodeDescriptions and the fallback id for error reports.
   */
  private String result = "";

  private JSONObject navigationNodeSummaries = null;

  private NavigationNodeDescriptionItem mNavigationNodeDescriptionItem;

  private TrackContainerChunkDescriptionItem mTrackContainerChunkDescriptionItem;

  private JSONObject trackDefinitions=null;

  private JSONObject trackInstances=null;

  private JSONObject itemDescriptions=null;

  private JSONObject playables=null;

  private JSONObject generalErrorReports=null;

  /**
   * Null when json is empty or can't be parsed. The constructor then sets nothing else, and every
   * lookup by id returns null.
   */
  private JSONObject root;

  public AmazonNavigationNodes(String json,String result) {
    if(!TextUtils.isEmpty(json)){
      try {
        root=new JSONObject(json);
        // setResult must run first, since setNavigationNodeDescriptions reads getResult as its
        // key.
        setResult(result);
        setNavigationNodeDescriptions();
        setTrackContainerChunkDescriptions();
        setNavigationNodeSummaries();
        setPlayables();
        setItemDescriptions();
        setTrackInstances();
        setGeneralErrorReports();
        setTrackDefinitions();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  private void setGeneralErrorReports() {
    // isNull is true both for an absent key and for a JSON null, so either case leaves the field
    // null.
    try {
      if(!root.isNull("generalErrorReports"))
      generalErrorReports=root.getJSONObject("generalErrorReports");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setItemDescriptions() {
    try {
      if(!root.isNull("itemDescriptions"))
      itemDescriptions=root.getJSONObject("itemDescriptions");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setNavigationNodeDescriptions() {
    try {
      // Only the entry keyed by the current result is kept, e.g. with result "n1" it reads
      // navigationNodeDescriptions.n1. A missing key throws inside the try and leaves the item
      // null.
      if(!root.isNull("navigationNodeDescriptions")){
        JSONObject navigationNodeDescriptions=root.getJSONObject("navigationNodeDescriptions");
        String resultStr=navigationNodeDescriptions.getJSONObject(getResult()).toString();
        mNavigationNodeDescriptionItem= JsonUtils.fromJson(resultStr,NavigationNodeDescriptionItem.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setNavigationNodeSummaries() {
    try {
      if(!root.isNull("navigationNodeSummaries"))
        navigationNodeSummaries=root.getJSONObject("navigationNodeSummaries");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setPlayables() {
    try {
      if(!root.isNull("playables"))
        playables=root.getJSONObject("playables");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Without a given result, the last '#'-separated part of the root's "result" is used.
  private void setResult(String result) {
    if(!TextUtils.isEmpty(result)){
      this.result=result;
    }else{
      // The JSON value is split on '#' and its last part kept: "a#b#c" gives "c", and "a#b#" gives
      // "b" because split drops trailing empty parts. A missing "result" key throws and keeps the
      // previous value.
      try {
        String resultStr=root.getString("result");
        String resultArray[]=resultStr.split("#");
        this.result=resultArray[resultArray.length-1];
        Log.i(TAG,"result = "+this.result);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void setTrackContainerChunkDescriptions() {
    try {
      String resultStr=null;
      // A "chunk" object wins over "catalog_chunk"; when neither is present, the whole section is
      // parsed as the item.
      if(!root.isNull("trackContainerChunkDescriptions")){
        JSONObject trackContainerChunkDescriptions=root.getJSONObject("trackContainerChunkDescriptions");
        if(!trackContainerChunkDescriptions.isNull("chunk")){
          resultStr=trackContainerChunkDescriptions.getJSONObject("chunk").toString();
        }else if(!trackContainerChunkDescriptions.isNull("catalog_chunk")){
          resultStr=trackContainerChunkDescriptions.getJSONObject("catalog_chunk").toString();
        }else{
          resultStr=trackContainerChunkDescriptions.toString();
        }
        mTrackContainerChunkDescriptionItem= JsonUtils.fromJson(resultStr,TrackContainerChunkDescriptionItem.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setTrackDefinitions() {
    try {
      if(!root.isNull("trackDefinitions"))
        trackDefinitions=root.getJSONObject("trackDefinitions");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setTrackInstances() {
    try {
      if(!root.isNull("trackInstances"))
        trackInstances=root.getJSONObject("trackInstances");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ErrorReportData getGeneralErrorReportItem(String playableId){
    try {
      // An empty id falls back to the result id, so calling with no id returns the report for the
      // current node.
      if(TextUtils.isEmpty(playableId)){
        playableId=getResult();
      }
      if(generalErrorReports!=null&&!TextUtils.isEmpty(playableId)){
        // replace removes every '#', not only a leading one; "#x#y" becomes "xy".
        playableId=playableId.replace("#","");
        if(!generalErrorReports.isNull(playableId)){
          String resultStr=generalErrorReports.getJSONObject(playableId).toString();
          ErrorReportData errorReportData=JsonUtils.fromJson(resultStr,ErrorReportData.class);
          return errorReportData;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public ItemDescriptionItem getItemDescription(String itemId){
    try {
      if(itemDescriptions!=null&&!TextUtils.isEmpty(itemId)){
        itemId=itemId.replace("#","");
        if(!itemDescriptions.isNull(itemId)){
          // A new ItemDescriptionItem is deserialized on each call and nothing is cached; the same
          // holds for the other lookups.
          String resultStr=itemDescriptions.getJSONObject(itemId).toString();
          ItemDescriptionItem itemDescriptionItem=JsonUtils.fromJson(resultStr,ItemDescriptionItem.class);
          return itemDescriptionItem;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public NavigationNodeDescriptionItem getNavigationNodeDescriptionItem() {
    return mNavigationNodeDescriptionItem;
  }

  /**
   * Summaries are keyed by node id the same way, so "#n1" reads the key "n1".
   */
  public NavigationNodeSummarieItem getNavigationNodeSummarieItem(String resultId){
    try {
      if(navigationNodeSummaries!=null&&!TextUtils.isEmpty(resultId)){
        resultId=resultId.replace("#","");
        if(!navigationNodeSummaries.isNull(resultId)){
          String resultStr=navigationNodeSummaries.getJSONObject(resultId).toString();
          NavigationNodeSummarieItem navigationNodeSummarieItem=JsonUtils.fromJson(resultStr,NavigationNodeSummarieItem.class);
          return navigationNodeSummarieItem;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public PlayableItem getPlayableItem(String trackId){
    try {
      if(playables!=null&&!TextUtils.isEmpty(trackId)){
        trackId=trackId.replace("#","");
        if(!playables.isNull(trackId)){
          String resultStr=playables.getJSONObject(trackId).toString();
          PlayableItem playableItem=JsonUtils.fromJson(resultStr,PlayableItem.class);
          return playableItem;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }



  public String getResult() {
    return result;
  }


  public TrackContainerChunkDescriptionItem getTrackContainerChunkDescriptionItem() {
    return mTrackContainerChunkDescriptionItem;
  }

  /**
   * A missing section, an empty id or an id absent from the map each give null, as in the other
   * lookups.
   */
  public TrackDefintionInfo getTrackDefinitionItem(String trackId){
    try {
      if(trackDefinitions!=null&&!TextUtils.isEmpty(trackId)){
        trackId=trackId.replace("#","");
        if(!trackDefinitions.isNull(trackId)){
          String resultStr=trackDefinitions.getJSONObject(trackId).toString();
          TrackDefintionInfo trackDefintionInfo=JsonUtils.fromJson(resultStr,TrackDefintionInfo.class);
          return trackDefintionInfo;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public TrackInstancesItem getTrackInstances(String trackinstanceId){
    try {
      if(trackInstances!=null&&!TextUtils.isEmpty(trackinstanceId)){
        trackinstanceId=trackinstanceId.replace("#","");
        if(!trackInstances.isNull(trackinstanceId)){
          String resultStr=trackInstances.getJSONObject(trackinstanceId).toString();
          TrackInstancesItem trackInstancesItem=JsonUtils.fromJson(resultStr,TrackInstancesItem.class);
          return trackInstancesItem;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
