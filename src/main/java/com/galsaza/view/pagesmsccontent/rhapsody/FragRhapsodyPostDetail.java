/*
 * Shows one editorial post's title and body text, with a back button. setPost must run before
 * onCreateView, because the view reads post.body and the title that setTitle stored.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.model.rhapsody.Posts;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/** A Napster editorial post: its title and text. */
public class FragRhapsodyPostDetail extends FragRhapsodyBase {
    private Posts post;

    public void setPost(Posts post) {
        this.post = post;
        // The title is stored here so onCreateView can put it into the header.
        setTitle(post.name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_rhapsody_post_detail, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
        ((TextView) rootView.findViewById(R.id.vpost_body)).setText(post.body);
        Button back = rootView.findViewById(R.id.vback);
        // The back button's label is set in code rather than taken from the layout.
        back.setText("<");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        return rootView;
    }
}
