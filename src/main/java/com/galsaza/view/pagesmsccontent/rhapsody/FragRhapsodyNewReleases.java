/*
 * Shows a two-column grid of albums, taken from a list passed in through setAlbums or, failing
 * that, fetched by a request. onCreateView inflates the layout once and runs findViews,
 * bindListeners and setupContent in that order, so the listeners attach to views that findViews
 * has already looked up. onActivityCreated then either hands the stored list to the adapter or
 * starts a request. The request's callback writes its result back into the shared albums field and
 * the adapter. The tag from setTag decides between the general request and the genre request, and
 * tapping a cell opens the detail page for the album at that position.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.action.rhapsody.RequestCallback;
import com.galsaza.adapter.rhapsody.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

public class FragRhapsodyNewReleases extends FragRhapsodyBase {
    /**
     * The list the adapter displays; item clicks index straight into it, so it must stay the same
     * list last given to the adapter for positions to line up.
     */
    private List<Album> albums = null;
    private AlbumAdapter albumAdapter = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;

    View header;

    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    /**
     * Created on first need and then kept, so its failure counter carries over between requests
     * made by this fragment instance.
     */
    AlbumListCallback albumCallback = null;

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        // The grid has no header row, so the clicked position is used directly as the index into
        // albums.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
                FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                frag.setAlbum(albums.get(index));
                FragRhapsodyNewReleases.showFragment(getActivity(), com.galsaza.omnia.R.id.vfrag, frag, true);
            }
        });
    }

    @Override
    public void setupContent() {
        ActivityThemeHelper.applyTheme(rootView, true);
    }

    @Override
    public void findViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(com.galsaza.omnia.R.id.emtpy_layout);
        emptyText = (TextView) rootView.findViewById(com.galsaza.omnia.R.id.emtpy_textview);
        header = rootView.findViewById(R.id.vheader);
        header.setVisibility(View.VISIBLE);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_New_Releases"));
        // INVISIBLE rather than GONE, so the button keeps its space in the header and the title
        // stays where it is.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        ((GridView) gridView.getRefreshableView()).setNumColumns(2);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        gridView.getRefreshableView().setVerticalSpacing(0);
        // Left and right padding use the same width_20 size as the horizontal spacing, so the
        // outer margins match the gap between the two columns.
        gridView.getRefreshableView().setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        albumAdapter = new AlbumAdapter(this);
        albumAdapter.setGridStyle(true);
        albumAdapter.setShowDescription(true);
        gridView.setAdapter(albumAdapter);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-empty list supplied before this point is shown as is; a null or empty one falls
        // through to a fresh request.
        if (albums != null && albums.size() != 0) {
            albumAdapter.setAlbums(albums);
        } else {
            showLoading(SkinResources.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
            if (null == albumCallback)
                albumCallback = new AlbumListCallback();
            // Without a tag the general new-releases request is used; with one, only the first
            // genre's id is sent, so tag.genres needs at least one entry.
            if (tag == null) {
                RhapsodyRequestAction.getNewReleases(20, 0, albumCallback);
            } else {
                RhapsodyRequestAction.getGenreNewReleases(tag.genres.get(0).id, 100,
                        albumCallback);
            }
        }
    }

    class AlbumListCallback implements
            RequestCallback<Album> {
        private int failureCount = 0;

        @Override
        public void onSuccess(List<Album> albums) {
            // A success clears the loading indicator, resets the failure count and hides any
            // earlier empty message before replacing the shown albums.
            WAApplication.instance.showLoading(getActivity(), false, null);
            failureCount = 0;
            showEmptyMessage(false, null);
            FragRhapsodyNewReleases.this.albums = albums;
            albumAdapter.setAlbums(FragRhapsodyNewReleases.this.albums);
        }

        @Override
        public void onFailure(Throwable error) {
            WAApplication.instance.showLoading(getActivity(), false, null);
            failureCount++;
            // The message appears only on the third failure in a row: after two failures the grid
            // just stops loading, and any success in between resets the count to zero.
            if (failureCount >= 3) {
                showEmptyMessage(true, SkinResources.getString(WAApplication.instance, 0, "napster_NO_Result"));
            }
        }
    }

    /**
     * Shows the empty-state layout with the given text, or hides it with GONE, in which case
     * message is ignored.
     */
    private void showEmptyMessage(boolean visible, String message) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(message);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so on later calls the same view is returned and
        // the setup steps are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            findViews();
            bindListeners();
            setupContent();
        }
        return rootView;
    }

    /**
     * Must be set before onActivityCreated runs to affect which request is made.
     */
    private Tag tag;

    public void setTag(Tag tag) {
        this.tag = tag;
    }
}
