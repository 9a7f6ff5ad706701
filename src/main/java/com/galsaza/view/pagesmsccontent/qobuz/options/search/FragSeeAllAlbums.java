/*
 * Shows every artist matching a search keyword in a pull-to-refresh list, fetched from the Qobuz
 * artist search in pages of up to 500. The caller sets the keyword with setKeyword before the view
 * is built. After the entry animation, a first request goes out at offset 0, and each pull from
 * the list's end requests again from the current item count. The shared callback appends each page
 * to the items list on the handler's thread, hands that list to AlbumsAdapter, shows or hides the
 * no-results panel, and hides the loading indicator chosen by AppConfig. Tapping a row opens that
 * album's release detail page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.adapter.qobuz.AlbumsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 *  See All->Albums
 *
 */
public class FragSeeAllAlbums extends FragQobuzBase {
       
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; both
     * the delayed first load and the callback's list updates go through it.
     */
    private Handler  handler   = new Handler();

    private Resources resources;
    
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    
    private RelativeLayout containerLayout = null;
    private RelativeLayout infoLayout = null;
    private TextView emptyHintView = null;
    
    /**
     * Results gathered across all pages. It stays null until a successful response carries data,
     * and adapter row positions index into it.
     */
    private List<QobuzBaseItem> items = null;
    private AlbumsAdapter adapter = null;
    /**
     * Start index of the next request: 0 for the first load, then the number of items already
     * held, e.g. 500 after one full page.
     */
    private int offset = 0;
    /**
     * Used both as the search term and as the page title. initViews reads it, so it must be set
     * before the view is first created.
     */
    private String keyword = "";
    

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept and reused, so views, listeners and skin are set up only once
        // even if onCreateView runs again.
        if ( rootView == null )
        {
            rootView = inflater.inflate(R.layout.frag_qobuz_see_all_albums, null);
            initViews();
            // Must come after initViews, because it attaches listeners to the buttons, list and
            // adapter that initViews creates.
            bindListeners();
            applySkin();
        }
        return rootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {         
        super.onCreate(savedInstanceState);
        scrollable = false;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {                
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    protected void onAnimationFinished() 
    {
    	// The first load waits until the entry animation has finished, plus a further 100 ms.
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadAlbums();
			}
		}, 100);
    }   
    
    private void loadAlbums()
    {
        // The same flag chooses the indicator in both callbacks and in the back button, so showing
        // and hiding use the same kind.
        if(AppConfig.useCustomProgressDialog)
        {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = SkinResources.getString("");
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        }
        else
        {
            WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Loading____"));
        }      	
    	
    	// Asks for up to 500 albums starting at offset; the outcome arrives in loadCallback.
    	QobuzRequestAction.searchAlbums(keyword, offset, 500, loadCallback);
    }
    
    QobuzRequestAction.RequestCallback loadCallback = new QobuzRequestAction.RequestCallback()
	{

		@Override
		public void onFailure(Throwable error, int msg)
		{
            // On failure nothing is added: anything already loaded stays on screen, and the
            // no-results panel appears only if nothing was ever loaded.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if ( items == null || items.size() == 0 )
                    {
                        setEmptyVisible(true);
                    }
                    else
                    {
                        setEmptyVisible(false);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }

                    // Ends the pull-to-refresh spinner so another pull can start.
                    listView.onRefreshComplete();

                    if(AppConfig.useCustomProgressDialog)
                    {
                        hideProgressDialog();
                    }
                    else
                    {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                    }
                }
            });
		}

		@Override
		public void onSuccess(final List<QobuzBaseItem> data)
		{
            // The indicator is hidden first, before the early returns below, so it is dismissed
            // even when the list is not updated.
            if(AppConfig.useCustomProgressDialog)
            {
                hideProgressDialog();
            }
            else
            {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

            if ( handler == null )
            {
                return;
            }

			// A null adapter means initViews has not run yet, so there is no list to fill.
			if ( adapter == null ) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if ( data != null && data.size() > 0 )
                    {
                        // Expects the first element to be a SearchAlbumsData holding this page's
                        // albums; any other elements of data are ignored.
                        List<SearchAlbumsItem> albums = ((SearchAlbumsData)data.get(0)).mAlbumItemsList;
                        if ( items == null )
                        {
                            items = new ArrayList<QobuzBaseItem>();
                        }

                        if ( albums != null && albums.size() > 0 )
                        {
                            // Appends rather than replaces, so each pulled page extends the list;
                            // e.g. 500 held plus a 120-album page gives 620.
                            items.addAll(albums);
                        }
                    }

                    // A success that adds no albums still shows the no-results panel when nothing
                    // was loaded before.
                    if ( items == null || items.size() == 0 )
                    {
                        setEmptyVisible(true);
                    }
                    else
                    {
                        setEmptyVisible(false);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
		}
	};
    
    private void setEmptyVisible(boolean isVisible)
    {
    	if ( isVisible )
    	{
    		infoLayout.setVisibility(View.VISIBLE);
    		
    		// The hint text is looked up from the skin's strings each time the panel is shown.
    		String hint = SkinResources.getString("qobuz_No_Results");
    		emptyHintView.setText(hint);
    	}
    	else
    	{
    		infoLayout.setVisibility(View.GONE);
    	}
    }
    
    public void setKeyword(String keyword)
    {
        this.keyword = keyword;

    }

    @Override
    public void bindListeners() {

    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	              if(AppConfig.useCustomProgressDialog)
	              {
	            	  hideProgressDialog();
	              }  
	              FragmentNavigator.goBack(getActivity());
			}
		});
    	
    	listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if ( items != null )
				{
					// The next page starts after the items already held. If nothing has loaded
					// yet, offset keeps its previous value, which is 0 at first.
					offset = items.size();
				}
				
				loadAlbums();
			}
		});
    	
    	adapter.setOnItemClickListener(new AlbumsAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Position indexes the shared items list, which holds only the SearchAlbumsItem
				// entries that onSuccess added.
				SearchAlbumsItem album = (SearchAlbumsItem)items.get(position);
				
		    	FragNewReleaseDetail frag = new FragNewReleaseDetail();		    	
		    	// Converts the search result into the release item that FragNewReleaseDetail
		    	// takes, and sets itemType to 2 on it before handing it over.
		    	QobuzNewReleasesItem item = album.coverReleaseItem(album);
		    	item.itemType = 2;
		    	frag.setReleaseItem(item);
		    	
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frag, true);
			}
		});        
    }

    @Override
    public void initViews()
    {
    	resources = WAApplication.instance.getResources();
    	
        containerLayout = (RelativeLayout)rootView.findViewById(R.id.container);
        infoLayout = (RelativeLayout)rootView.findViewById(R.id.vinfolayout);
        emptyHintView = (TextView)rootView.findViewById(R.id.vemptyHint);
        
        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        backButton = (Button)rootView.findViewById(R.id.vback);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        
        listView = (PTRListView)rootView.findViewById(R.id.vlist);
        // Only a pull from the bottom fires onRefresh, and that is how further pages are
        // requested.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.secondaryTextColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(rootView);
        
        // A null keyword leaves the title empty.
        titleView.setText(keyword == null ? "" : keyword);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);
        // The no-results panel stays hidden until a load finishes.
        setEmptyVisible(false);
        
        // Created last; bindListeners depends on this adapter already existing.
        adapter = new AlbumsAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }
}
