package com.zentalia.baseui;

import android.widget.TextView;
import com.galsaza.omnia.R;

/**
 * A service page (in a RootFragment) that shows its title; each page's content comes with its service.
 */
public class TitleBaseFragment extends BaseFragment {
    protected String title = "";

    public String getTitle() {
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_title_page;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(title);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
    }
}
