/*
 * Hosts a screen with three radio tabs (tracks, albums and artists), each of which places its own
 * child fragment into the container below the tabs. onCreateView builds the view once through
 * findViews, bindListeners and setupContent. setupContent themes the tabs, marks the first one and
 * shows a new tracks fragment. After that, checking a radio button updates the title, moves the
 * tinted tab background and shows that tab's fragment. Each child fragment is created on its first
 * visit and reused afterwards. The tag, album list and tabsHidden flag are read only while views
 * or child fragments are being created, so they must be set before that happens.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.util.List;

public class FragRhapsodyPopular extends FragRhapsodyBase {

    private View tabLayout;
    private TextView tagNameView;

    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    private RadioGroup tabGroup;
    private RadioButton trackRadio, albumRadio, artistRadio;

    private FragRhapsodyTracks tracksFragment = null;
    private FragRhapsodyAlbums albumsFragment = null;
    private FragRhapsodyArtists artistsFragment = null;
    /**
     * Read only in findViews, so it must be set before the view is first created; changing it
     * later has no effect.
     */
    private boolean tabsHidden;
    /**
     * Passed on to each child fragment only at the moment that fragment is created; fragments that
     * already exist keep the tag they were given.
     */
    private Tag tag = null;

    /**
     * Given only to the albums fragment, and only when that fragment is first created.
     */
    private List<Album> albums = null;

    /**
     * Built on the first selectTab call, after which this single Drawable instance is moved
     * between the tabs.
     */
    Drawable tabDrawable = null;

    /**
     * Each tab's text color is a state list built from the normal text color and the highlight
     * color.
     */
    private void applyTextColors(){
        trackRadio.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        albumRadio.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        artistRadio.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        tagNameView.setTextColor(ThemeColors.secondaryTextColor);
    }

    /**
     * Index 0, 1 and 2 map to the tracks, albums and artists tabs; any other value leaves all
     * three without a background. For example, selectTab(1) clears all three and then gives only
     * the albums tab the tinted drawable.
     */
    private void selectTab(int index) {
        if(tabDrawable==null)
        {
            Drawable tabDra=WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab);
            tabDra=SkinResources.wrapDrawable(tabDra);
            tabDrawable=SkinResources.tintDrawable(tabDra, ThemeColors.highlightColor);
        }

        // All backgrounds are cleared first so that only one tab carries the shared drawable at a
        // time.
        trackRadio.setBackground(null);
        albumRadio.setBackground(null);
        artistRadio.setBackground(null);

        // If building the tinted drawable produced nothing, the tabs simply stay without a
        // background.
        if(tabDrawable==null)
            return;
        if(index==0)
            trackRadio.setBackground(tabDrawable);
        else if(1==index)
            albumRadio.setBackground(tabDrawable);
        else if(2==index)
            artistRadio.setBackground(tabDrawable);
    }

    private void applyTheme(){
        applyTextColors();
        // Marking tab 0 matches the tracks fragment that setupContent shows and the title set in
        // findViews.
        selectTab(0);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setTabsHidden(boolean hidden) {
        this.tabsHidden = hidden;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    public void bindListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkid) {
                // Each branch follows the same steps for its tab: move the highlight, change the
                // title, create the fragment on first use, then show it in the container.
                if (checkid == R.id.radio_one) {
                    selectTab(0);
                    titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Tracks"));
                    // Only the first visit creates the fragment; later checks of this tab reuse
                    // the same instance.
                    if (tracksFragment == null) {
                        tracksFragment = new FragRhapsodyTracks();
                        if (tag != null) {
                            tracksFragment.setTag(tag);
                        }
                    }
                    FragmentNavigator.showFragment(getActivity(),
                            R.id.container, tracksFragment, false);
                } else if (checkid == R.id.radio_two) {
                    selectTab(1);
                    titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Albums"));
                    if (albumsFragment == null) {
                        albumsFragment = new FragRhapsodyAlbums();
                        if (tag != null) {
                            albumsFragment.setTag(tag);
                        }
                        // Albums are handed over only here, when the fragment is first built, so a
                        // list set afterwards does not reach an albums fragment that already
                        // exists.
                        if (albums != null) {
                            albumsFragment.setAlbums(albums);
                        }
                    }
                    FragmentNavigator.showFragment(getActivity(),
                            R.id.container, albumsFragment, false);
                } else if (checkid == R.id.radio_three) {
                    selectTab(2);
                    titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Artists"));
                    if (artistsFragment == null) {
                        artistsFragment = new FragRhapsodyArtists();
                        if (tag != null) {
                            artistsFragment.setTag(tag);
                        }
                    }
                    FragmentNavigator.showFragment(getActivity(),
                            R.id.container, artistsFragment, false);
                }
            }
        });

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                FragRhapsodyBase.showFragment(getActivity(), R.id.vfrag, new FragRhapsodySearch(), true);
            }
        }
    };

    @Override
    public void setupContent() {
        ActivityThemeHelper.applyTheme(rootView, true);

        applyTheme();

        // Creates a new tracks fragment whenever setupContent runs, replacing any earlier one; the
        // radio listener then reuses this instance when the first tab is checked again.
        tracksFragment = new FragRhapsodyTracks();
        if(tag != null) {
            tracksFragment.setTag(tag);
        }
        FragmentNavigator.showFragment(getActivity(),
                R.id.container, tracksFragment, false);
    }

    @Override
    public void findViews() {
        tagNameView = (TextView) rootView.findViewById(R.id.vtxt_tag_name);
        tabLayout = rootView.findViewById(R.id.popular_tab);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        // The initial title matches the tracks tab, which is the one shown first.
        titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Tracks"));
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        trackRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
        albumRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
        artistRadio = (RadioButton) rootView.findViewById(R.id.radio_three);

        trackRadio.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Tracks"));
        albumRadio.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Albums"));
        artistRadio.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Artists"));

        // GONE removes the tab bar from the layout entirely, not just from view.
        if (tabsHidden) {
            tabLayout.setVisibility(View.GONE);
        }

        // The tag name appears only when a tag is present; otherwise its visibility is left as the
        // layout defines it.
        if (tag != null) {
            tagNameView.setVisibility(View.VISIBLE);
            tagNameView.setText(tag.name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView means that when the fragment's view is created again, the same view is
        // returned and no second tracks fragment is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_popular, null);
            findViews();
            bindListeners();
            setupContent();
        }
        return rootView;
    }
}
