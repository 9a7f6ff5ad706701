/*
 * Collects library lists by category and reports completion once a preset number of results has
 * arrived. Each setResultByPath call counts toward the total given to the constructor and stores
 * the list under its type code. On the completing call it hands the whole object to the callback.
 * Codes 1, 2, 3 and 5 stand for playlists, albums, artists and tracks in getResultByType,
 * setResultByPath and getPaths alike.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import com.app.amazonmusic.callback.FavoriteCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

public class AmazonMusicFavoriteResult {
    public LPPlayMusicList albums;
    public LPPlayMusicList artists;
    public LPPlayMusicList genres;
    public LPPlayMusicList playlists;
    public LPPlayMusicList tracks;
    private int mCount;
    private int mTotal;

    public AmazonMusicFavoriteResult(int total) {
        this.mTotal=total;
    }

    public LPPlayMusicList getResultByType(int type){
        if(type==1){
            return playlists;
        }else if(type==3){
            return artists;
        }else if(type==2){
            return albums;
        }else if(type==5){
            return tracks;
        }
        return null;
    }

    public synchronized void setResultByPath(int type,LPPlayMusicList result,FavoriteCallback callback){
        // Every call counts, even one with a null result or an unknown type. With total 4, the
        // fourth call fires onComplete whatever it held, and later calls fire it again because the
        // check is >=. The method is synchronized so concurrent calls don't lose counts.
        mCount++;

        if(type==1){
            if(result!=null&&result.getHeader()!=null){
                result.getHeader().setHeadType(1);
            }
            playlists=result;
        }else if(type==3){
            if(result!=null&&result.getHeader()!=null){
                result.getHeader().setHeadType(3);
            }
            artists=result;
        }else if(type==2){
            if(result!=null&&result.getHeader()!=null){
                result.getHeader().setHeadType(2);
            }
            albums=result;
        }else if(type==5){

            if(result!=null&&result.getHeader()!=null){
                result.getHeader().setHeadType(5);
                // Track lists get a parent item built from the header's search URL, with detail
                // path "tracks/". The cast below requires the header to be an AmazonPlayHeader.
                AmazonPlayItem amazonPlayItem=new AmazonPlayItem();
                amazonPlayItem.setCurrentPosition(4);
                amazonPlayItem.setCurrentSearchUrl(result.getHeader().getSearchUrl());
                amazonPlayItem.setCurrentUrl(result.getHeader().getSearchUrl());
                amazonPlayItem.setDetailPath("tracks/");
                amazonPlayItem.setHavChild(true);
                amazonPlayItem.setPlayNode(true);
                amazonPlayItem.setTrackUrl(result.getHeader().getSearchUrl());
                amazonPlayItem.setTrackId("tracks");
                amazonPlayItem.setTrackImage("https://images-na.ssl-images-amazon.com/images/G/01/redbird/blue_icon_songs.png");
                amazonPlayItem.setTrackName("Tracks");
                ((AmazonPlayHeader)result.getHeader()).setFatherPlayItem(amazonPlayItem);
            }
            tracks=result;
        }
        if(mCount>=mTotal){
            callback.onComplete(this);
        }
    }




    public String getPaths(int type){

        if(type==1){
            return "library/playlists/";
        }else if(type==3){
            return "library/artists/";
        }else if(type==2){
            return "library/albums/";
        }else if(type==5){
            return "library/tracks/";
        }else {
          // Any code other than 1, 2, 3 or 5 maps to the genres path, though getResultByType
          // returns null for such a code.
          return "library/genres/";
        }
    }
}
