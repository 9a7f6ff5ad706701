package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.omnia.R;

/**
 * A content page that shows its title: the menu opens these pages in the content area; each
 * page's own content comes with the page's service.
 */
public class FragTitlePage extends FragTabBackBase {

    protected String title = "";
    private TextView titleView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_title_page, container, false);
        titleView = view.findViewById(R.id.vpage_title);
        titleView.setText(title);
        return view;
    }
}
