/*
 * Lists posts with the name as title and the summary as subtitle. setPosts hands the list to the
 * shared row adapter, which redraws at once and hides a null or empty summary.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Posts;

import java.util.List;

/** The editors' Napster posts: each its title and summary. */
public class PostsAdapter extends RowAdapter<Posts> {

    public PostsAdapter(Fragment fragment) {
    }

    public void setPosts(List<Posts> posts) {
        setItems(posts);
    }

    @Override
    String titleOf(Posts item) {
        return item.name;
    }

    @Override
    String subtitleOf(Posts item) {
        return item.summary;
    }
}
