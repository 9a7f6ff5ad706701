/*
 * Lists the posts passed in through setPosts below a header with a title and a back button, and
 * opens a post's detail page when its row is tapped. onCreateView builds the view once by running
 * findViews, bindListeners and setupContent. onActivityCreated then hands the stored posts to the
 * adapter. No request is made here, so the list shows only what the caller supplied.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources;
import com.galsaza.adapter.rhapsody.PostsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

public class FragRhapsodyRelatedPosts extends FragRhapsodyBase {
	
	View headerView;
	
    PostsAdapter postsAdapter;

    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    
    private List<Posts> posts = null;
    
	public void setPosts(List<Posts> posts) {
		this.posts = posts;
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long arg3) {
				// With no posts there is nothing to open, so any click is ignored.
				if(posts == null || posts.size() == 0){
					return;
				}
				// the list's first position is taken by its header
				index--;
				// For example, tapping the first row after the header gives position 1, which
				// becomes index 0 and opens posts.get(0); tapping the header gives -1, which this
				// check rejects.
				if(index >= 0 && index < posts.size()){
					FragRhapsodyPostDetail frag = new FragRhapsodyPostDetail();
					frag.setPost(posts.get(index));
					FragRhapsodyRelatedPosts.showFragment(getActivity(), R.id.vfrag, frag, true);
				}
			}
		});
		
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
	}

	@Override
	public void setupContent() {
		// The base class setup runs before the theme is applied to this fragment's views.
		super.setupContent();
		ActivityThemeHelper.applyTheme(rootView, true);
        applyTheme();
	}
	
	private void applyTheme(){
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == backButton){
				FragmentNavigator.goBack(getActivity());
			}else if(v == moreButton){
				FragRhapsodySearch frag = new FragRhapsodySearch();
				showFragment(getActivity(), R.id.vfrag, frag, true);
			}
		}
		
	};

	@Override
	public void findViews() {
		headerView = rootView.findViewById(R.id.vheader);
		headerView.setVisibility(View.VISIBLE);
		backButton = (Button)rootView.findViewById(R.id.vback);
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.INVISIBLE);
		initPageView(rootView);
		titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_Related_Posts"));

		listView = (PTRListView)rootView.findViewById(R.id.vlist);
		
		postsAdapter = new PostsAdapter(this);
		listView.setAdapter(postsAdapter);
		
		
		// A transparent divider with zero height lets the rows sit directly against each other.
		listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
		listView.getRefreshableView().setDividerHeight(0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A null or empty list leaves the adapter untouched, so the list shows no rows.
		if(posts != null && posts.size() > 0){
			postsAdapter.setPosts(posts);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and set up only once; later calls return the cached rootView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
			findViews();
			bindListeners();
			setupContent();
		}
		return rootView;
	}
}
