/*
 * Shows Qobuz favorites as three tabs (albums, tracks, artists), swapping a lazily created child
 * fragment into favorites_container whenever a tab is checked. onCreateView inflates the layout
 * only once and then calls initViews, bindListeners and applySkin in that order; the later two use
 * the views that initViews looks up. The static selectedTab records which tab is showing, and the
 * static selectedItems list feeds a count badge that is refreshed on every resume. Calling
 * setStartOnTracks before the view is built hides the tab bar and opens the tracks list directly.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragQobuzFavorites extends FragQobuzBase
{
    /**
     * Current tab: 1 albums, 2 tracks, 3 artists. It is written by showTab and initViews, and
     * being static it keeps the last value across instances of this fragment.
     */
    public static int selectedTab = 1;
    /**
     * Shared static list whose entries updateGenreCount casts to GenresItem, so anything else
     * placed here throws ClassCastException there; initViews empties it each time the view is
     * built.
     */
    public static List<QobuzBaseItem> selectedItems = new ArrayList<>();


    // Private resources
    private Resources resources = null;

    // Private views
    private TextView titleView = null;
    private TextView genreCountView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private View tabHostLayout;
    private RadioGroup tabRadioGroup = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;
    private RadioButton artistsRadio = null;

    // Private fragments
    private Fragment albumsFragment = null;
    private Fragment tracksFragment = null;
    private Fragment artistsFragment = null;


    // Private vars
    private boolean startOnTracks;

    // Handler
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
        }
    };

    /**
     * Tinted tab backgrounds cached by applyRadioBackgrounds; once non-null they are reused as
     * they are, so later theme color changes do not retint them.
     */
    Drawable leftBackground = null;
    Drawable middleBackground = null;
    Drawable rightBackground = null;

    private void applyTheme() {
        applyTextColors();
        applyRadioBackgrounds();
    }

    /**
     * Builds a color list that uses highlightColor for both of its colors, then wraps and tints
     * each of the three selector drawables the first time it is needed, and assigns them left,
     * middle and right to the albums, tracks and artists buttons.
     */
    private void applyRadioBackgrounds() {
        ColorStateList selectedTabColorList =
        SkinResources.createColorStateList(ThemeColors.highlightColor, ThemeColors.highlightColor);

        if (leftBackground == null) {
            leftBackground = WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_leftbg);
            leftBackground = SkinResources.wrapDrawable(leftBackground);
            leftBackground =
                    SkinResources.tintDrawable(
                            leftBackground, selectedTabColorList);
        }
        if (middleBackground == null) {
            middleBackground = WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_midbg);
            middleBackground = SkinResources.wrapDrawable(middleBackground);
            middleBackground =
                    SkinResources.tintDrawable(
                            middleBackground, selectedTabColorList);
        }
        if (rightBackground == null) {
            rightBackground = WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_rightbg);
            rightBackground = SkinResources.wrapDrawable(rightBackground);
            rightBackground =
                    SkinResources.tintDrawable(
                            rightBackground, selectedTabColorList);
        }
        // Clearing first means a button whose drawable is still null ends up with no background,
        // rather than the untinted one set in initViews.
        albumsRadio.setBackground(null);
        tracksRadio.setBackground(null);
        artistsRadio.setBackground(null);

        if (leftBackground != null) {
            albumsRadio.setBackground(leftBackground);
        }
        if (middleBackground != null) {
            tracksRadio.setBackground(middleBackground);
        }
        if (rightBackground != null) {
            artistsRadio.setBackground(rightBackground);
        }
    }

    /**
     * Gives all three tab labels the same color list, built from textColor and highlightColor.
     */
    private void applyTextColors() {
        ColorStateList selectedTabTextColorList =
                SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor);
        albumsRadio.setTextColor(selectedTabTextColorList);
        tracksRadio.setTextColor(selectedTabTextColorList);
        artistsRadio.setTextColor(selectedTabTextColorList);
    }

    private void refreshTheme() {
        applyTheme();
    }

    /**
     * Badge shows how many genres are checked, but only for a partial selection. For example, 10
     * items with 3 checked shows "3", while 0 or all 10 checked, or an empty or null list, hides
     * it. INVISIBLE keeps the badge's layout space.
     */
    private void updateGenreCount() {
        if (selectedItems != null && selectedItems.size() > 0) {
            int count = 0;
            for (int i = 0; i < selectedItems.size(); i++)
                if (((GenresItem) selectedItems.get(i)).bChecked)
                    count = count + 1;

            if (count > 0 && count < selectedItems.size()) {
                genreCountView.setText("" + count);
                genreCountView.setVisibility(View.VISIBLE);
            } else {
                genreCountView.setText("");
                genreCountView.setVisibility(View.INVISIBLE);
            }
        } else {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Maps the checked radio id to selectedTab and shows the matching child fragment, creating it
     * on first use and reusing the same instance afterwards. An id matching none of the three
     * buttons changes nothing but the backgrounds.
     */
    private void showTab(int tabId) {
        if (albumsRadio.getId() == tabId) {
            selectedTab = 1;
            if (albumsFragment == null)
                albumsFragment = new FragFavoriteAlbums();
            FragmentNavigator.showFragment(getActivity(), R.id.favorites_container, albumsFragment, false);
        }
        else if (tracksRadio.getId() == tabId) {
            selectedTab = 2;
            if (tracksFragment == null)
                tracksFragment = new FragFavoriteTracks();
            FragmentNavigator.showFragment(getActivity(), R.id.favorites_container, tracksFragment, false);
        }
        else if (artistsRadio.getId() == tabId) {
            selectedTab = 3;
            if (artistsFragment == null)
                artistsFragment = new FragFavoriteArtists();
            FragmentNavigator.showFragment(getActivity(), R.id.favorites_container, artistsFragment, false);
        }
        // Runs after every switch, including an unmatched id.
        applyRadioBackgrounds();
    }


    /**
     * Has effect only if called before onCreateView, because initViews reads the flag once, when
     * the view is first built.
     */
    public void setStartOnTracks(boolean startOnTracks){
        this.startOnTracks = startOnTracks;
    }


    @Override
    public void bindListeners()
    {
        // Opens the genres screen with a genre type extra of 1.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QobuzGenresActivity.class);
                intent.putExtra("QobuzGenresActivity genre type", 1);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the config flag is on, isFavorite runs before navigating back.
                if (AppConfig.qobuzBackHookEnabled)
                    isFavorite();

                FragmentNavigator.goBack(getActivity());
            }
        });

        // The initial tab is shown by initViews directly, not through this listener, which is
        // bound only afterwards.
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            showTab(checkedId);
            }
        });
    }

    /**
     * Applies the base skin and the activity theme to the whole view, then recolors the badge and
     * reapplies the tab colors and backgrounds. It needs the views that initViews looks up.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        ActivityThemeHelper.applyTheme(rootView, true);
        genreCountView.setTextColor(ThemeColors.highlightColor);
        refreshTheme();
    }

    @Override
    public void initViews()
    {
        // Looks up every view, sets texts and initial backgrounds, styles the more button, and
        // shows the starting child fragment.
        resources = WAApplication.instance.getResources();

        // Set views
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        genreCountView = (TextView) rootView.findViewById(R.id.vgenre_count);
        tabHostLayout = rootView.findViewById(R.id.tabhost_layout);
        tabRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        albumsRadio = (RadioButton)rootView.findViewById(R.id.radio_one);
        tracksRadio = (RadioButton)rootView.findViewById(R.id.radio_two);
        artistsRadio = (RadioButton)rootView.findViewById(R.id.radio_three);

        albumsRadio.setText(SkinResources.getString("qobuz_Albums"));
        tracksRadio.setText(SkinResources.getString("qobuz_Tracks"));
        artistsRadio.setText(SkinResources.getString("qobuz_Artists"));

        // Untinted starting backgrounds; applySkin later replaces them with the tinted cached
        // drawables.
        albumsRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_leftbg));
        tracksRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_midbg));
        artistsRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_rightbg));
        // These are the same text color lists that applyTextColors builds.
        albumsRadio.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        tracksRadio.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        artistsRadio.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));

        // Set texts
        titleView.setText(SkinResources.getString("qobuz_Favorites"));

        // Clear selected items
        if (selectedItems!=null)
            selectedItems.clear();

        // Called after the fragment's own views are set up and the shared list is cleared.
        initPageView(rootView);

        moreButton.setVisibility(View.VISIBLE);
        Drawable moreDrawable =
                SkinResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_qobuz_more));

        ColorStateList moreTextColorList =
                SkinResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);

        // The more button is tinted only when both the color list and the drawable exist;
        // otherwise it keeps its layout appearance.
        if (moreTextColorList != null) {
            if (moreDrawable != null) {
                moreButton.setTextColor(moreTextColorList);
                moreDrawable =
                        SkinResources.tintDrawable(moreDrawable, moreTextColorList);
                moreButton.setBackground(moreDrawable);
            }
        }

        // Tracks-only mode hides the tab bar, so the user cannot switch tabs, and selectedTab is
        // set to 2 to match. Otherwise the albums tab is shown and recorded as 1.
        if (startOnTracks) {
            tabHostLayout.setVisibility(View.GONE);
            selectedTab = 2;
            if (tracksFragment == null)
                tracksFragment = new FragFavoriteTracks();
            FragmentNavigator.showFragment(getActivity(), R.id.favorites_container, tracksFragment, false);
        } else {
            selectedTab = 1;
            if (albumsFragment == null)
                albumsFragment = new FragFavoriteAlbums();
            FragmentNavigator.showFragment(getActivity(), R.id.favorites_container, albumsFragment, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is kept between calls, so a recreated view hierarchy reuses it; initViews,
        // bindListeners and applySkin run only on the first call, and selectedItems is cleared
        // only then. The layout is inflated without a parent.
        if (rootView==null)
        {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.frag_qobuz_main_favorites, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts on each resume, so changes made to the shared static list while another screen
        // was in front appear in the badge on return.
        updateGenreCount();
    }
}
