/*
 * Holds five public music lists from one search: playlists, albums, songs, stations and artists.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

public class AmazonMusicGenreSearchResult {


  public LPPlayMusicList playlist;
  public LPPlayMusicList album;
  public LPPlayMusicList song;
  public LPPlayMusicList station;
  public LPPlayMusicList artist;

}
