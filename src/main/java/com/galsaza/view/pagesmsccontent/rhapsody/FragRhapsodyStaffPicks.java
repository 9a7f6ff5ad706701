/*
 * Shows staff-pick albums in a two-column pull-to-refresh grid and opens the album detail page
 * when one is tapped. onCreateView builds the views and adapter once. onActivityCreated either
 * puts albums already held into the adapter or requests them through
 * RhapsodyRequestAction.getStaffPicks. AlbumCallback fills the adapter on success. On error it
 * repeats the same request, and after the third error in a row it shows a "no result" message
 * instead.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources;
import com.galsaza.action.rhapsody.RhapsodyListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;

import java.util.List;

public class FragRhapsodyStaffPicks extends FragRhapsodyBase {

    private List<Album> albums = null;
    private AlbumGridAdapter albumAdapter = null;

    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    /**
     * Created lazily and reused, so its failure count carries across retries.
     */
    AlbumCallback albumCallback = null;

    /**
     * Called with true by AlbumCallback after repeated failures; with false it hides the
     * empty-state layout.
     */
    private void showEmptyState(boolean b, String text) {
        if (b) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTextView.setText(text);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        // The grid has no header row, so the tapped position is used directly as the index into
        // albums.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                frag.setAlbum(albums.get(arg2));
                replaceFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
    }

    @Override
    public void onViewReady() {
        ActivityThemeHelper.applyTheme(rootView, true);
    }

    @Override
    public void initViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.emtpy_textview);

        initPageView(rootView);

        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);

        ((GridView) gridView.getRefreshableView()).setNumColumns(2);
        // Column gap and side padding use the same 20-unit dimension, so the outer margins match
        // the gap between columns.
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        gridView.getRefreshableView().setVerticalSpacing(0);

        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);

        // Built here with an empty list; albums reach it later through setAlbums, either from the
        // cache below or from AlbumCallback.
        albumAdapter = new AlbumGridAdapter(this);
        albumAdapter.setShowSubtitle(false);
        albumAdapter.setShowTitle(true);
        gridView.setAdapter(albumAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Albums kept in the field from an earlier load are reused when this fragment instance is
        // shown again, so no new request is sent.
        if (null != albums && albums.size() != 0) {
            albumAdapter.setAlbums(albums);
        } else {
            showLoading(SkinResources.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);

            if (albumCallback == null) {
                albumCallback = new AlbumCallback();
            }
            RhapsodyRequestAction.getStaffPicks(100, 0, albumCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);

            initViews();
            bindListeners();

            onViewReady();
        }
        return rootView;
    }

    class AlbumCallback implements RhapsodyListCallback<Album> {

        /**
         * Counts consecutive errors; a success resets it to zero.
         */
        private int failureCount = 0;

        @Override
        public void onSuccess(List<Album> items) {
            WAApplication.instance.showLoading(getActivity(), false, null);

            failureCount = 0;

            albums = items;
            albumAdapter.setAlbums(albums);
        }

        @Override
        public void onError(Throwable e) {
            WAApplication.instance.showLoading(getActivity(), false, null);

            // give up after three failed attempts
            failureCount += 1;
            // Errors one and two trigger another request. The third shows the empty state and
            // stops, so at most three requests are made in a row.
            if (failureCount >= 3) {
                showEmptyState(true, SkinResources.getString(WAApplication.instance, 0, "napster_NO_Result"));
                return;
            }

            // Normally still the same instance as this one, so the incremented count applies to
            // the retry.
            if (albumCallback == null) {
                albumCallback = new AlbumCallback();
            }
            RhapsodyRequestAction.getStaffPicks(100, 0, albumCallback);
        }

    }

}
