/*
 * Fragment for a purchases screen with an albums tab and a tracks tab, each shown by swapping a
 * child fragment into one container. onCreateView builds the view once and then runs initViews,
 * bindListeners and applySkin in that order; the last two depend on the views that initViews looks
 * up. The public static fields selectedTab and purchasedItems hold state that outlives any one
 * instance. purchasedItems is emptied when the view is built and counted on each resume to drive a
 * small badge. setTracksOnly has to be called before the view is created to hide the tabs and show
 * only tracks.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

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

public class FragQobuzPurchases extends FragQobuzBase {
    private Resources resources = null;
    private TextView genreCountView = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RadioGroup tabGroup = null;
    private RadioButton albumsTab = null;
    private RadioButton tracksTab = null;
    /**
     * Holds 1 while the albums tab is shown and 2 while the tracks tab is shown. It is static, so
     * a new instance starts with whatever the last one left.
     */
    public static int selectedTab = 1;
    /**
     * updateGenreCount casts every entry to GenresItem, so any other QobuzBaseItem subtype stored
     * here throws ClassCastException on resume.
     */
    public static List<QobuzBaseItem> purchasedItems = new ArrayList<QobuzBaseItem>();
    private Fragment albumsFragment = null;
    private Fragment tracksFragment = null;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private View tabHostLayout;

    /**
     * Read only inside initViews, so changing it after the view exists has no effect until the
     * view is built again.
     */
    private boolean tracksOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept between calls. A fragment coming back from the back stack reuses its
        // view, and the init steps do not run again, including the clearing of purchasedItems.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_main_purchases, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is counted again each time the screen returns to the foreground.
        updateGenreCount();
    }


    /**
     * The tinted tab backgrounds are built on first use in applyTabBackgrounds and kept for every
     * later call.
     */
    Drawable leftTabBackground = null;
    Drawable rightTabBackground = null;

    private void applyTheme() {
        applyTabTextColors();
        applyTabBackgrounds();
    }

    private void applyTabBackgrounds() {
        // Both states get highlightColor, so the tint does not depend on the checked state. Only
        // the selector drawables make checked and unchecked tabs look different.
        ColorStateList csl = SkinResources.createColorStateList(ThemeColors.highlightColor, ThemeColors.highlightColor);
        // Tinted tab backgrounds are built once and reused
        if (leftTabBackground == null) {
            Drawable leftBg = SkinResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_leftbg));
            leftTabBackground = SkinResources.tintDrawable(leftBg, csl);
        }
        if (rightTabBackground == null) {
            Drawable rightBg = SkinResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_rightbg));
            rightTabBackground = SkinResources.tintDrawable(rightBg, csl);
        }

        // The backgrounds are cleared first. If tinting gave null, the tab ends up with no
        // background instead of keeping the mid background set in initViews.
        albumsTab.setBackground(null);
        tracksTab.setBackground(null);

        if (leftTabBackground != null) {
            albumsTab.setBackground(leftTabBackground);
        }
        if (rightTabBackground != null) {
            tracksTab.setBackground(rightTabBackground);
        }
    }

    private void applyTabTextColors() {
        int textColor = ThemeColors.textColor;
        // These colours replace the textColor and highlightColor pair set in initViews, because
        // applySkin runs after initViews.
        int selectedTextColor = ThemeColors.secondaryTextColor;
        albumsTab.setTextColor(SkinResources.createColorStateList(textColor, selectedTextColor));
        tracksTab.setTextColor(SkinResources.createColorStateList(textColor, selectedTextColor));
    }

    private void refreshSkin() {
        applyTheme();
    }

    /**
     * The badge appears only when some items, but not all, are checked. With 5 items and 2 checked
     * it shows "2". With 0 or 5 checked, or with an empty or null list, it is cleared. INVISIBLE
     * keeps its space in the layout.
     */
    private void updateGenreCount() {
        if (purchasedItems != null && purchasedItems.size() > 0) {
            GenresItem item = null;
            int checkedCount = 0;
            for (int i = 0; i < purchasedItems.size(); i++) {
                item = (GenresItem) purchasedItems.get(i);
                if (item.bChecked == true) {
                    checkedCount++;
                }
            }
            if (checkedCount > 0 && checkedCount < purchasedItems.size()) {
                genreCountView.setText("" + checkedCount);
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
     * Maps the checked radio id to a tab and creates each child fragment on first selection,
     * reusing it afterwards. An unknown id shows nothing new, but the backgrounds are still
     * reapplied.
     */
    private void onTabSelected(int checkedId) {
        if (albumsTab.getId() == checkedId) {
            selectedTab = 1;
            if (albumsFragment == null)
                albumsFragment = new FragPurchasesAlbums();
            FragmentNavigator.showFragment(getActivity(), R.id.purchases_container, albumsFragment, false);
        } else if (tracksTab.getId() == checkedId) {
            selectedTab = 2;
            if (tracksFragment == null)
                tracksFragment = new FragPurchasesTracks();
            FragmentNavigator.showFragment(getActivity(), R.id.purchases_container, tracksFragment, false);
        }
        // Called on every switch so the side backgrounds stay in place after the checked state
        // changes.
        applyTabBackgrounds();
    }

    /**
     * Must be set before onCreateView; initViews is the only place that reads it.
     */
    public void setTracksOnly(boolean tracksOnly) {
        this.tracksOnly = tracksOnly;
    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), QobuzGenresActivity.class);
                i.putExtra("QobuzGenresActivity genre type", 2);
                startActivity(i);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFavorite hook runs only when the config flag is on, and it runs before
                // navigating back.
                if (AppConfig.qobuzBackHookEnabled)
                    isFavorite();
                FragmentNavigator.goBack(getActivity());
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // bindListeners runs after initViews, so the first child fragment shown by
                // initViews does not pass through here.
                onTabSelected(checkedId);

            }
        });
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The theme is applied to the whole view tree first. The specific colour settings after it
        // then override anything the tree-wide pass set.
        ActivityThemeHelper.applyTheme(rootView,true);
        genreCountView.setTextColor(ThemeColors.highlightColor);
        refreshSkin();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        tabHostLayout = rootView.findViewById(R.id.tabhost_layout);
        genreCountView = (TextView) rootView.findViewById(R.id.vgenre_count);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        albumsTab = (RadioButton) rootView.findViewById(R.id.radio_one);
        tracksTab = (RadioButton) rootView.findViewById(R.id.radio_two);
        albumsTab.setText(SkinResources.getString("qobuz_Albums"));
        tracksTab.setText(SkinResources.getString("qobuz_Tracks"));
        // This mid background is only a starting look. applySkin later replaces it with the tinted
        // left and right backgrounds.
        albumsTab.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_midbg));
        tracksTab.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_midbg));
        albumsTab.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        tracksTab.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        titleView.setText(SkinResources.getString("qobuz_Purchases"));
        initPageView(rootView);
        moreButton.setVisibility(View.VISIBLE);
        final Drawable icon = SkinResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_qobuz_more));
        final ColorStateList tint = SkinResources.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.textColor);
        // If either the icon or the tint is null, the more button keeps its colour and background
        // from the layout.
        if (tint != null && icon != null) {
            final Drawable colored = SkinResources.tintDrawable(icon, tint);
            moreButton.setTextColor(tint);
            moreButton.setBackground(colored);
        }
        // Emptying the shared list when the view is built means a new screen starts with the badge
        // hidden.
        if (purchasedItems != null) {
            purchasedItems.clear();
        }
        // In tracks-only mode the tab bar is hidden, so the radio listener cannot switch tabs, and
        // the tracks fragment is placed in the container directly.
        if (tracksOnly) {
            tabHostLayout.setVisibility(View.GONE);
            selectedTab = 2;
            if (tracksFragment == null)
                tracksFragment = new FragPurchasesTracks();
            FragmentNavigator.showFragment(getActivity(), R.id.purchases_container, tracksFragment, false);
        } else {
            // Without tracks-only, the albums tab is the default. The radio group's checked state
            // is not changed here, so onTabSelected is not triggered.
            selectedTab = 1;
            if (albumsFragment == null)
                albumsFragment = new FragPurchasesAlbums();
            FragmentNavigator.showFragment(getActivity(), R.id.purchases_container, albumsFragment, false);
        }
    }
}
