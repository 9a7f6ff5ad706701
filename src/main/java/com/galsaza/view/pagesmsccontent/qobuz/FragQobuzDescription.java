/*
 * Shows the details of one Qobuz release: its title, artist, bit depth and sample rate, release
 * date with label, genre, and a link to the digital booklet. Callers pass in the release with
 * setReleaseItem and, optionally, the album details with setAlbumDetail before the view is
 * created, because initViews reads both only once. onCreateView builds the view a single time and
 * runs initViews, bindListeners and applySkin in that order. The back button returns through
 * FragmentNavigator, and the booklet row opens the booklet URL in an external viewer.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.omnia.R;
import com.galsaza.utils.ReleaseDateFormatter;
import com.galsaza.utils.WifiTextUtils;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import java.util.Observable;

public class FragQobuzDescription extends FragQobuzBase {
    private Handler handler2 = new Handler();
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;

    private RelativeLayout labelLayout = null;
    private TextView albumTitleView = null;
    private TextView artistView = null;
    private TextView hiResView = null;
    private TextView bitDepthView = null;
    private TextView releaseDateView = null;
    private TextView genreView = null;
    private TextView bookletView = null;

    private Resources resources2;

    /**
     * Stays null until setReleaseItem is called; getReleaseItem then supplies an empty item so the
     * field reads in initViews still have an object to read from.
     */
    private QobuzNewReleasesItem releaseItem = null;
    /**
     * May stay null, in which case the booklet row is hidden and its click does nothing.
     */
    private NewReleaseDetailAlbumInfoItem albumDetail = null;

    public void setReleaseItem(QobuzNewReleasesItem item) {
        releaseItem = item;
    }

    public void setAlbumDetail(NewReleaseDetailAlbumInfoItem albumDetail) {
        this.albumDetail = albumDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only while rootView is null, so a later call returns the same
        // view unchanged and data set after the first creation is not shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_description, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        resources2 = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        albumTitleView = (TextView) rootView.findViewById(R.id.vlabel1);
        artistView = (TextView) rootView.findViewById(R.id.vlabel2);
        hiResView = (TextView) rootView.findViewById(R.id.vlabel3);
        bitDepthView = (TextView) rootView.findViewById(R.id.vlabel4);
        releaseDateView = (TextView) rootView.findViewById(R.id.vlabel5);
        genreView = (TextView) rootView.findViewById(R.id.vlabel6);
        bookletView = (TextView) rootView.findViewById(R.id.vlabel7);
        labelLayout = (RelativeLayout) rootView.findViewById(R.id.vlabellayout);

        hiResView.setText(SkinResources.getString("HI-RES"));

        // The title is read through the item's AlbumInfo type; the same value fills both the
        // header and the album title label.
        titleView.setText(((AlbumInfo) getReleaseItem()).title);

        titleView.setEllipsize(TextUtils.TruncateAt.END);

        bookletView.setText(SkinResources.getString("qobuz_See_digital_booklet"));

        // A null albumDetail is treated as an empty URL, so the booklet link shows only when
        // details exist and carry a non-empty goodies_original_url.
        if (WifiTextUtils.isEmpty(albumDetail == null ? "" : albumDetail.goodies_original_url)) {
            bookletView.setVisibility(View.GONE);
        } else {
            bookletView.setVisibility(View.VISIBLE);
        }

        albumTitleView.setText(((AlbumInfo) getReleaseItem()).title);

        artistView.setText(getReleaseItem().artist_name);

        String bitDepthSource = "";
        // A bit depth of 24 and a sampling rate of 96 give "24 bits / 96 kHz - " followed by the
        // localized stereo label; the values are concatenated as stored.
        bitDepthSource = getReleaseItem().maximum_bit_depth + " bits / " + getReleaseItem().maximum_sampling_rate + " kHz - " + SkinResources.getString("qobuz_Stereo");


        bitDepthView.setText(bitDepthSource);

        // The layout that holds the quality labels is shown only for hi-res releases and is
        // otherwise removed from layout.
        if (getReleaseItem().hires) {
            labelLayout.setVisibility(View.VISIBLE);
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // Builds two lines, "Released <formatted date>" and then "at <label>", so the label name
        // sits at the end of the text for the span below.
        releaseDateView.setText(SkinResources.getString("qobuz_Released") + " " + ReleaseDateFormatter.format(getReleaseItem().released_at, resources2) + "\n" + "at " + getReleaseItem().label_name);

        int startIndex = releaseDateView.getText().toString().indexOf(getReleaseItem().label_name);

        // Shows the label name in dark gray without an underline
        SpannableString spannableString = new SpannableString(releaseDateView.getText().toString());
        // The span is used for its styling only; onClick is empty, so tapping the label does
        // nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(resources2.getColor(R.color.dark_gray));

                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }

        };

        // The span runs from the label's start to the end of the text, and the exclusive flags
        // keep text added at either edge outside it.
        spannableString.setSpan(clickableSpan, startIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        releaseDateView.setText(spannableString);

        genreView.setText(getReleaseItem().genre_name);
        // INVISIBLE rather than GONE, so the hidden button still holds its place in the title bar.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment is no longer attached there is no activity to navigate in, so
                // the tap is ignored.
                if (getActivity() != null) {
                    // With the custom progress dialog enabled, any dialog still showing is closed
                    // before leaving the page.
                    if (AppConfig.useCustomProgressDialog) {
                        hideProgressDialog();
                    }
                    FragmentNavigator.goBack(getActivity());
                }
            }
        });

        bookletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumDetail == null) {
                    return;
                }
                // ACTION_VIEW hands the booklet URL to whichever installed app handles it.
                Uri uri = Uri.parse(albumDetail.goodies_original_url);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent2);
            }
        });
    }

    @Override
    public void applySkin() {
        // The theme is applied to the whole tree first; the colors below then override it per
        // label, with the artist in the secondary text color.
        ActivityThemeHelper.applyTheme(rootView, true);

        albumTitleView.setTextColor(ThemeColors.textColor);
        artistView.setTextColor(ThemeColors.secondaryTextColor);
        hiResView.setTextColor(ThemeColors.textColor);
        bitDepthView.setTextColor(ThemeColors.textColor);
        releaseDateView.setTextColor(ThemeColors.textColor);
        genreView.setTextColor(ThemeColors.textColor);
        bookletView.setTextColor(ThemeColors.textColor);


    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lazily creates an empty item, so callers never get null even if setReleaseItem was never
     * called.
     */
    public QobuzNewReleasesItem getReleaseItem() {
        if (releaseItem == null) releaseItem = new QobuzNewReleasesItem();
        return releaseItem;
    }
}
