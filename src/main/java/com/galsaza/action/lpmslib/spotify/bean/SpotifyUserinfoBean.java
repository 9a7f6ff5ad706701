package com.galsaza.action.lpmslib.spotify.bean;

/** The device's Spotify user info (its status events): the user's id. */
public class SpotifyUserinfoBean {
    public String userid;
}
