package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) editorial post: its title, summary, text and the albums it is about. */
public class Posts {
    public String id = "";
    public String name = "";
    public String summary = "";
    public String body = "";
    public String image = "";
    public java.util.List<String> albumIds = new java.util.ArrayList<>();

    /** From one post of the Napster API's "posts" list. */
    public static Posts fromJson(JSONObject json) {
        Posts post = new Posts();
        post.id = json.optString("id");
        post.name = json.optString("name");
        post.summary = json.optString("summary");
        post.body = json.optString("body");
        post.image = json.optString("image");
        org.json.JSONArray ids = json.optJSONArray("albumIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            post.albumIds.add(ids.optString(i));
        }
        return post;
    }
}
