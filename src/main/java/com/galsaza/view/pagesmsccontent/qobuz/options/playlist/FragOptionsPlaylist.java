/*
 * Shows the signed-in user's playlists in a pull-to-refresh grid and lets the user switch into an
 * edit mode to delete their own playlists or unfollow other people's. loadPlaylists shows a
 * progress indicator and requests the playlists, and requestCallback stores the result in
 * playlistItems and then either fills the adapter or shows the empty layout. Adapter callbacks,
 * button clicks and network results send Bundle messages to messageHandler, keyed by "Key", which
 * toggles the buttons, marks a row for deletion or removes a row by index. Edit mode shows the
 * grid as one column, and leaving it goes back to two columns.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.playlist;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.adapter.qobuz.QobuzPlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.dlg.TwoButtonDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

/**
 * rootView, gridView and progressDialogItem are not declared here and come from the superclass,
 * along with the progress dialog helpers.
 */
public class FragOptionsPlaylist extends FragQobuzBase {
	
	private TextView titleView = null;
	private Button backButton = null;
	private Button moreButton = null;
	private TextView finishButton = null;
	private RelativeLayout contentContainer = null;
	private RelativeLayout emptyLayout = null;
	private TextView emptyHintText = null;
	
	private Resources resources6;

	/**
	 * Stays null until the first successful load. requestCallback replaces the whole list, and the
	 * message handlers and update() remove rows from it by index.
	 */
	private List<QobuzBaseItem> playlistItems = null;	//result data
	private QobuzPlaylistAdapter playlistAdapter = null;	//adapter
	/**
	 * Position of the grid row the user last opened. update() removes the item at this index when
	 * a Type_Delete_Playlist message arrives.
	 */
	int selectedIndex2 = 0;
	//message obj   
	private Handler messageHandler = new Handler( ) {   
	     public void handleMessage(Message msg) {   
	          super.handleMessage(msg);       
	          Bundle bundle = msg.getData();
	          // Every sender puts a "Key" string in the bundle. Edit, Del_Status, Remove_Item and
	          // Refresh are handled, and any other value does nothing.
	          String action = bundle.getString("Key");
	          if(action.equals("Edit"))
	          {
	        	  // The click listeners flip editMode before sending Edit, so this shows the
	        	  // finish button while editing and the more button otherwise.
	        	  if(editMode == true) {
	        		  finishButton.setVisibility(View.VISIBLE);
	        		  moreButton.setVisibility(View.INVISIBLE);
	        	  }
	        	  else{
	        		  finishButton.setVisibility(View.INVISIBLE);
	        		  moreButton.setVisibility(View.VISIBLE);
	        	  }
	          }
	          else if(action.equals("Del_Status"))
	          {
	        	  // Keeps the delete flag on at most one playlist row. For example, index 2 in a
	        	  // list of 4 sets row 2 true and rows 0, 1 and 3 false. An index outside the list
	        	  // clears every row.
	        	  int index = bundle.getInt("Curr_Index");
	        	  for(int i=0; i<playlistItems.size(); i++) {
	        		  QobuzBaseItem item = playlistItems.get(i);
	        		  if(item instanceof QobuzPlaylistItem)
	        		  {
	        			  QobuzPlaylistItem albumInfo = (QobuzPlaylistItem)item;
	        			  if(i == index)
	        				  albumInfo.bClickedDel = true;
	        			  else
	        				  albumInfo.bClickedDel = false;
	        			  
        				  playlistItems.set(i, albumInfo);
	        		  }
	        	  }
	        	  playlistAdapter.setItems(playlistItems);
	        	  playlistAdapter.notifyDataSetChanged();
	        	  
	          }
	          else if(action.equals("Remove_Item"))
	          {
	        	  // deletePlaylist showed a progress indicator before its request, and it is
	        	  // hidden here once the removal message arrives.
	        	  if(AppConfig.useCustomProgressDialog) {
	        		  hideProgressDialog();
	        	  } else {
	        		  WAApplication.instance.showLoading(getActivity(), false, null);
	        	  }
	        	  try{
	        		  // If the index is no longer valid, the exception is printed and the list is
	        		  // left unchanged instead of crashing the handler.
	        		  int index = bundle.getInt("Curr_Index");
	        		  playlistItems.remove(index);
	        	  }catch(Exception e) {
	        		  e.printStackTrace();
	        	  }
	        	  // After the removal, an empty list switches to the empty layout. Otherwise every
	        	  // delete flag is cleared so that no row keeps its delete control open.
	        	  if(playlistItems == null || playlistItems.size()<=0)
	        	  {
	        		  showEmptyState(true);
	        	  } else{
	        		  showEmptyState(false);
	        		  for(int i=0; i<playlistItems.size(); i++) {
	            		  QobuzBaseItem item = playlistItems.get(i);
	            		  if(item instanceof QobuzPlaylistItem)
	            		  {
	            			  QobuzPlaylistItem albumInfo = (QobuzPlaylistItem)item;
	        				  albumInfo.bClickedDel = false;
	            				  playlistItems.set(i, albumInfo);
	            		  }
	            	  }
	        		  playlistAdapter.setItems(playlistItems);
	    	          playlistAdapter.notifyDataSetChanged();
	        	  }

	          }
	          else if(action.equals("Refresh")) {
        	  // Refresh ignores the Curr_Index it is sent and clears the delete flag on every
        	  // playlist row.
        	  for(int i=0; i<playlistItems.size(); i++) {
        		  QobuzBaseItem item = playlistItems.get(i);
        		  if(item instanceof QobuzPlaylistItem)
        		  {
        			  QobuzPlaylistItem albumInfo = (QobuzPlaylistItem)item;
        		  	  albumInfo.bClickedDel = false;
        			  	  playlistItems.set(i, albumInfo);
        			  }
			  }
        	  playlistAdapter.setItems(playlistItems);
	          playlistAdapter.notifyDataSetChanged();
	  		}
	     }   
	};

	/**
	 * Flipped by both the more and finish buttons, and read by the Edit message to decide which
	 * button is visible.
	 */
	private boolean editMode = false;	
		
	/**
	 * Kept as a field so that a second delete tap dismisses the dialog that is already showing
	 * before a new one is built.
	 */
	TwoButtonDialog deleteDialog = null;
	private void showDeleteDialog(final int position) {
		if(deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
		// The item is read when the dialog opens, and the confirm handler uses it for the
		// ownership check.
		final QobuzPlaylistItem playlistItem = (QobuzPlaylistItem) playlistItems.get(position);
		String confirmText = SkinResources.getString("qobuz_Are_you_sure_want_to_delete_this_playlist_");
		int colorValue = ThemeColors.highlightColor;
		deleteDialog = new TwoButtonDialog(getActivity(), R.style.CustomDialog);
		deleteDialog.show();
		deleteDialog.setTitleText(SkinResources.getString("qobuz_Please_note"));
		deleteDialog.setMessageText(confirmText);
		deleteDialog.setCancelButton(SkinResources.getString("qobuz_Cancel"), colorValue);
		deleteDialog.setConfirmButton(SkinResources.getString("qobuz_Delete"), colorValue);
		deleteDialog.setShowTwoButtons(true);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.setOnButtonClickListener(new TwoButtonDialog.OnButtonClickListener() {

			@Override
			public void onConfirmClick() {
				deleteDialog.dismiss();
				// When the list is empty or there is no user info, confirming only closes the
				// dialog.
				if(playlistItems.size()>0 && PlaybackSettingsManager.getInstance().getUserInfo()!=null) {
					// Uses exact matching. The result is true only when the owner name equals
					// neither the username nor the login, and the owner id does not equal the
					// user's id. In that case the playlist belongs to someone else, so it
					// is unfollowed instead of deleted.
					boolean condition = ((!PlaybackSettingsManager.getInstance().getUserInfo().username.equals(playlistItem.owner_name)) && !PlaybackSettingsManager.getInstance().getUserInfo().login.equals(playlistItem.owner_name) 
							&& !((AlbumInfo) PlaybackSettingsManager.getInstance().getUserInfo()).id.equals(playlistItem.owner_id));
					if(condition) {//check if user name is same as current user; if not the same, execute un follow operation
						unfollowPlaylist(position);
					}
					else {
						deletePlaylist(position);	
					}
				}
			}
			
			@Override
			public void onCancelClick() {
				deleteDialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows no progress indicator. On success it sends Remove_Item with the captured position, and
	 * on failure the list stays as it is.
	 */
	private void unfollowPlaylist(final int position) {
		QobuzBaseItem item = playlistItems.get(position);
		if(!(item instanceof QobuzPlaylistItem)) {
			return;
		}
		final QobuzPlaylistItem playlistItem = (QobuzPlaylistItem) item;
		QobuzRequestAction.unfollowPlaylist(playlistItem.id, new QobuzRequestAction.RequestCallback() {

			@Override
			public void onFailure(Throwable throwable, int arg1) {
			}

			@Override
			public void onSuccess(List<QobuzBaseItem> plistItems) {
				Message msg = new Message();
				Bundle data = new Bundle();  
				data.putString("Key", "Remove_Item");
				data.putInt("Curr_Index", position);
				msg.setData(data);  
				messageHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The progress indicator shown here is hidden either by onFailure or by the Remove_Item
	 * message after a successful delete.
	 */
	private void deletePlaylist(final int position) {
		QobuzBaseItem item = playlistItems.get(position);
		if(!(item instanceof QobuzPlaylistItem)) {
			return;
		}
		final AlbumInfo playlistItem = (QobuzPlaylistItem) item;
		if(AppConfig.useCustomProgressDialog) {
			progressDialogItem.cxt = getActivity();
			progressDialogItem.message = SkinResources.getString("");
			progressDialogItem.visible = true;
			progressDialogItem.bNavigationBackClick = true;
			progressDialogItem.bAutoDefineDialog = true;
			showProgressDialog(progressDialogItem);
		} else {
			WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Please_wait"));
		}
		
		QobuzRequestAction.deletePlaylist(playlistItem.id, new QobuzRequestAction.RequestCallback() {

			@Override
			public void onFailure(Throwable throwable, int arg1) {
				if(AppConfig.useCustomProgressDialog) {
					hideProgressDialog();
				} else {
					WAApplication.instance.showLoading(getActivity(), false, null);
				}
			}

			@Override
			public void onSuccess(List<QobuzBaseItem> plistItems) {
				Message msg = new Message();
				Bundle data = new Bundle();  
				data.putString("Key", "Remove_Item");
				data.putInt("Curr_Index", position);
				msg.setData(data);
				messageHandler.sendMessage(msg);
			}
		});
	}
	
	
	/**
	 * Called when leaving edit mode. It passes false and no callback, so nothing in this fragment
	 * reacts to the result.
	 */
	private void cancelPendingRequest() {
		QobuzRequestAction.reloadUserPlaylists(false, null);
	}
	
	/**
	 * Shared by every load: the first load, pull-up refresh and playlist rename. On failure the
	 * list already held is kept, and the empty layout appears only if nothing is loaded.
	 */
	QobuzRequestAction.RequestCallback requestCallback = new QobuzRequestAction.RequestCallback() {
		@Override
		public void onFailure(Throwable throwable, int arg1) {
			if (playlistItems == null || playlistItems.size() == 0) {
				showEmptyState(true);
			} else {
				showEmptyState(false);
				playlistAdapter.setItems(playlistItems);
		        playlistAdapter.notifyDataSetChanged();
			}
			// Ends the pull-up refresh animation started through onPullUpToRefresh.
			gridView.onRefreshComplete();
			if (AppConfig.useCustomProgressDialog) {
				hideProgressDialog();
			} else {
				WAApplication.instance.showLoading(getActivity(), false, null);
			}
		}
		
		@Override
		public void onSuccess(final List<QobuzBaseItem> items) {
			if (AppConfig.useCustomProgressDialog) {
				hideProgressDialog();
			} else {
				WAApplication.instance.showLoading(getActivity(), false, null);
			}
			if (messageHandler == null) {
				return;
			}
			// The list swap and view updates are posted to messageHandler, so they run on its
			// thread rather than on the thread that delivered the result.
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					gridView.onRefreshComplete();
					// The reference is replaced outright, and a null or empty result shows the
					// empty layout.
					playlistItems = items;
					if (playlistItems == null || playlistItems.size() <= 0) {
						showEmptyState(true);
					} else {
						showEmptyState(false);
						playlistAdapter.setItems(playlistItems);
				        playlistAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		
	};
	
	/**
	 * Hides the empty layout first, so the grid area is visible while the request runs. The result
	 * arrives in requestCallback.
	 */
	private void loadPlaylists() {
		showEmptyState(false);
		if(AppConfig.useCustomProgressDialog) {
			progressDialogItem.cxt = getActivity();
			progressDialogItem.message = SkinResources.getString("");
			progressDialogItem.visible = true;
			progressDialogItem.bNavigationBackClick = true;
			progressDialogItem.bAutoDefineDialog = true;
			showProgressDialog(progressDialogItem);
		} else {
			WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Loading____"));
		}
		QobuzRequestAction.getUserPlaylists(false, requestCallback);
	}
	
	/**
	 * The content container and the empty layout are never visible together. The "no results" text
	 * is set each time the empty layout is shown.
	 */
	private void showEmptyState(boolean isEmpty) {
		if (isEmpty) {
			contentContainer.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			String content = SkinResources.getString("qobuz_No_Results");
			emptyHintText.setText(content);
		} else {
			contentContainer.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the custom progress dialog before going back, so an indicator from a load
				// or delete does not remain on screen.
				if(AppConfig.useCustomProgressDialog) {
					hideProgressDialog();
				}
				FragmentNavigator.goBack(getActivity());
			}}); 
		
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only entering edit mode reconfigures the grid: one column and the secondary text
				// colour for the loading text. The Edit message then swaps the visible buttons.
				editMode = !editMode;
				if(editMode==true)
				{
					playlistAdapter.setEditMode(true);
					gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					((GridView)gridView.getRefreshableView()).setNumColumns(1);
					gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.secondaryTextColor));
					((GridView)gridView.getRefreshableView()).setScrollingCacheEnabled(false);
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("Key", "Edit");
				msg.setData(data);
				messageHandler.sendMessage(msg);
				
			}
		});
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a playlist list has been loaded.
				if(playlistItems == null) {
					return;
				}
				editMode = !editMode;
				// Leaving edit mode restores two columns and the white loading text that initViews
				// also uses.
				if(editMode==false)
				{
					playlistAdapter.setEditMode(false);
					gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					((GridView)gridView.getRefreshableView()).setNumColumns(2);
					gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xFFFFFFFF));
					((GridView)gridView.getRefreshableView()).setScrollingCacheEnabled(false);
				}
				// Clears every delete flag, so the next entry into edit mode starts with no row
				// marked.
				for(int i=0; i<playlistItems.size(); i++) {
	        		  QobuzBaseItem item = playlistItems.get(i);
	        		  if(item instanceof QobuzPlaylistItem)
	        		  {
	        			  QobuzPlaylistItem albumInfo = (QobuzPlaylistItem)item;
	    				  albumInfo.bClickedDel = false;
	        				  playlistItems.set(i, albumInfo);
	        		  }  	        		  
	        	  }
				cancelPendingRequest();
				playlistAdapter.setItems(playlistItems);
		        playlistAdapter.notifyDataSetChanged();
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("Key", "Edit");
				msg.setData(data);
				messageHandler.sendMessage(msg);
			}
		});
		
		// The adapter's delete-status and refresh events change the list only through
		// messageHandler, never directly in the callback.
		playlistAdapter.setOnDeleteStatusListener(new QobuzPlaylistAdapter.OnDeleteStatusListener() {
			@Override
			public void onDeleteStatus(int position) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("Key", "Del_Status");
				data.putInt("Curr_Index", position);
				msg.setData(data);
				messageHandler.sendMessage(msg); 
			}
		});
		playlistAdapter.setOnDeleteClickListener(new QobuzPlaylistAdapter.OnDeleteClickListener() {
			@Override
			public void onDeleteClick(int position) {
				showDeleteDialog(position);
			}
		});
		playlistAdapter.setOnItemRefreshListener(new QobuzPlaylistAdapter.OnItemRefreshListener() {
			@Override
			public void onItemRefresh(int position) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("Key", "Refresh");
				data.putInt("Curr_Index", position);
				msg.setData(data);
				messageHandler.sendMessage(msg); 
			}
		});
		// The grid is set to pull from the end, so only pull-up fires. It reloads the full list
		// rather than appending to it.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadPlaylists();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembers the opened row, so a Type_Delete_Playlist message from the detail page
				// can remove it here.
				selectedIndex2 = position;
				FragPlaylistDetail fmTrackList = new FragPlaylistDetail();
				// Casts the tapped item to QobuzPlaylistItem, so every item in the grid must be a
				// playlist item.
				fmTrackList.setPlaylistItem((QobuzPlaylistItem)playlistItems.get(position), false);
				FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fmTrackList, true);
			}
		});
		
	}
	
	@Override
	public void applySkin() {
		super.applySkin();
		ActivityThemeHelper.applyTheme(rootView, true);
		// The finish button gets the theme text colour after the theme helper has run over the
		// whole root view.
		if (finishButton != null) {
			finishButton.setTextColor(ThemeColors.textColor);
		}
    }
			
	@Override
	public void initViews() {
		resources6 = WAApplication.instance.getResources();
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		backButton = (Button)rootView.findViewById(R.id.vback);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		finishButton = (TextView)rootView.findViewById(R.id.vfinish);
		contentContainer = (RelativeLayout)rootView.findViewById(R.id.container);
		emptyLayout = (RelativeLayout)rootView.findViewById(R.id.vinfolayout);
		emptyHintText = (TextView)rootView.findViewById(R.id.vemptyHint);
		gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
		// These grid settings are applied again in onResume and when leaving edit mode.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xFFFFFFFF));
		gridView.getRefreshableView().setScrollingCacheEnabled(false);
		
		finishButton.setText(SkinResources.getString("qobuz_Finish"));
		titleView.setText(SkinResources.getString("qobuz_Playlists"));
		titleView.setEllipsize(TextUtils.TruncateAt.END);	
		
		initPageView(rootView);
		moreButton.setVisibility(View.VISIBLE);
		//edit button
		Drawable editBgDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_edit);
		editBgDrawable = SkinResources.wrapDrawable(editBgDrawable);
		ColorStateList sl = SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor);
		if(sl != null && editBgDrawable != null) {
			Drawable d = SkinResources.tintDrawable(editBgDrawable, sl);
			moreButton.setTextColor(sl);
			moreButton.setBackground(d);
		}
		
		// The adapter is created and attached before loadPlaylists, so requestCallback always has
		// an adapter to fill.
		playlistAdapter = new QobuzPlaylistAdapter(getActivity(), this);
		gridView.setAdapter(playlistAdapter);
		// Skips the request when the fragment already holds playlists.
		if(playlistItems == null || playlistItems.size()<=0) {	
			loadPlaylists();
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, so initViews, bindListeners and
		// applySkin run only the first time, in that order. Later calls return the same view with
		// its existing adapter and listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_qobuz_option_playlist, null);
			initViews();
			bindListeners();
			applySkin();
		} 
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the same grid settings as initViews every time the page resumes.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xFFFFFFFF));
		gridView.getRefreshableView().setScrollingCacheEnabled(false);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if(data instanceof MessageItem) {
			MessageItem messageItem = (MessageItem) data;
			if(messageItem.getType() == MessageType.Type_Edit_Playlist_Name) {
				loadPlaylists();
			}
			else if(messageItem.getType() == MessageType.Type_Delete_Playlist) {
				if(messageHandler == null) {
					return;
				}
				if(playlistAdapter == null) {
					return;
				}
				if(playlistItems!=null && playlistItems.size()>0) {
					playlistItems.remove(selectedIndex2);
				}
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						playlistAdapter.setItems(playlistItems);
				        playlistAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

}
