/*
 * Shows four streaming quality rows, checks the one stored in PlaybackSettingsManager and saves a
 * new level when the user taps an enabled row. onCreateView runs initViews, bindListeners and
 * applySkin once, in that order. initViews reads the user info before setupQualityOptions builds
 * the rows, and creates the adapter that bindListeners then needs. A tap goes from the adapter
 * listener to messageHandler as a row index, and the handler rechecks the rows and stores the
 * level. Row index and stored level run in opposite directions, so index 0 is level 4 and index 3
 * is level 1.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.streaming;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.adapter.qobuz.ChoiceListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzStreamingItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragStreaming extends FragQobuzBase {
	private Resources r = null;
	private LinearLayout tipsLayout;

	/**
	 * Receives the tapped row index in msg.what, so the check marks and the saved level change in
	 * a later message rather than inside the adapter's click callback.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int nSel = msg.what;

			// list index 0..3 maps to quality level 4..1
			for (int i = 0; i < streamingItems.size(); i++) {
				QobuzStreamingItem o1 = streamingItems.get(i);
				if (nSel == i) {
					o1.bChecked = true;
					// Example: tapping row 1 gives 4 - 1 = 3, the level that setupQualityOptions
					// checks on the "up to 96 kHz" row, so the saved value and the check mark
					// agree when the page is built again.
					selectedQuality = 4 - nSel;
					PlaybackSettingsManager.getInstance().setStreamingQuality(selectedQuality);
				} else {
					o1.bChecked = false;
				}
				streamingItems.set(i, o1);
			}
			adapter.setItems(streamingItems);
			adapter.notifyDataSetChanged();

		}

	};

	private TextView titleView = null;
	private TextView tipText1 = null;
	private TextView tipText2 = null;
	private Button backButton = null;
	private Button moreButton = null;

	private ChoiceListAdapter adapter = null;

	/**
	 * The row order here defines the index-to-level mapping. setupQualityOptions appends to this
	 * list without clearing it, so it must run only once per list.
	 */
	private List<QobuzStreamingItem> streamingItems = new ArrayList<QobuzStreamingItem>();

	/**
	 * Holds a level from 1 to 4. A stored value outside that range leaves every row unchecked
	 * until the user taps one.
	 */
	int selectedQuality = 0;
	private QobuzGetUserInfoItem userInfo = null;

	/**
	 * Appends rows from the highest quality to the lowest. The two HiRes rows are enabled only
	 * when the user info has a credential whose hires streaming flag is set. A null userInfo or
	 * credential disables them, and the CD and MP3 rows are always enabled.
	 */
	private void setupQualityOptions() {
		selectedQuality = PlaybackSettingsManager.getInstance().getStreamingQuality();

		// item 1
		{
			QobuzStreamingItem o1 = new QobuzStreamingItem();
			if (selectedQuality == 4) {
				o1.bChecked = true;
			} else {
				o1.bChecked = false;
			}

			if (userInfo != null && userInfo.credentialItem != null) {
				if (userInfo.credentialItem.parameters_hires_purchases_streaming) {
					o1.enable = true;
				} else {
					o1.enable = false;
				}
			} else {
				o1.enable = false;
			}

			o1.name = SkinResources.getString("HiRes - 24 bits / up to 192 kHz");
			o1.icon_id = R.drawable.global_choice_an;
			streamingItems.add(o1);
		}
		// item 2
		{
			QobuzStreamingItem o1 = new QobuzStreamingItem();
			if (selectedQuality == 3) {
				o1.bChecked = true;
			} else {
				o1.bChecked = false;
			}

			if (userInfo != null && userInfo.credentialItem != null) {
				if (userInfo.credentialItem.parameters_hires_purchases_streaming) {
					o1.enable = true;
				} else {
					o1.enable = false;
				}
			} else {
				o1.enable = false;
			}

			o1.name = SkinResources.getString("HiRes - 24 bits / up to 96 kHz");
			o1.icon_id = R.drawable.global_choice_an;
			streamingItems.add(o1);
		}

		// item 3
		{
			QobuzStreamingItem o1 = new QobuzStreamingItem();
			if (selectedQuality == 2) {
				o1.bChecked = true;
			} else {
				o1.bChecked = false;
			}
			o1.enable = true;
			o1.name = SkinResources.getString("CD - 16 bits / 44,1 kHz");
			o1.icon_id = R.drawable.global_choice_an;
			streamingItems.add(o1);
		}
		// item 4
		{
			QobuzStreamingItem o1 = new QobuzStreamingItem();
			if (selectedQuality == 1) {
				o1.bChecked = true;
			} else {
				o1.bChecked = false;
			}
			o1.enable = true;
			o1.name = SkinResources.getString("MP3 - 320kbps");
			o1.icon_id = R.drawable.global_choice_an;
			streamingItems.add(o1);
		}

		// The tips are filled in only for that device project. For other devices tipsLayout keeps
		// whatever visibility the layout gives it.
		if (WAApplication.instance.currentDevice != null && DeviceProperty.isMUZOHomeProject(WAApplication.instance.currentDevice.devStatus.project)) {
			if(tipsLayout != null) tipsLayout.setVisibility(View.VISIBLE);
			if(tipText1 != null) {
				tipText1.setText(SkinResources.getString("Choose your listening quality"));
				tipText1.setTextColor(ThemeColors.textColor);
			}
			if(tipText2 != null) {
				tipText2.setText(SkinResources.getString("It will be used as default for your next plays."));
				tipText2.setTextColor(SkinResources.getAlphaColor(0.55f, ThemeColors.textColor));
			}
		}
	}

	@Override
	public void bindListeners() {

		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (AppConfig.notifyBackAction) {
					onBackAction();
				}

				// With an empty back stack there is no earlier fragment to return to, so the whole
				// content page is closed instead.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
					MusicContentPagersActivity mainAct = (MusicContentPagersActivity) getActivity();
					mainAct.closeContentPage(true);
				} else {
					FragmentNavigator.goBack(getActivity());
				}
			}

		});

		adapter.setItemSelectListener(new ChoiceListAdapter.ItemSelectListener() {

			@Override
			public void onItemSelected(int paramInt) {
				// Disabled rows are ignored here, so a HiRes level can't be saved without the
				// credential flag.
				if (!streamingItems.get(paramInt).enable) {
					return;
				}
				messageHandler.sendEmptyMessage(paramInt);
			}
		});

	}

	@Override
	public void initViews() {
		r = WAApplication.instance.getResources();

		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		tipsLayout = (LinearLayout) rootView.findViewById(R.id.vtips);
		tipText1 = (TextView) rootView.findViewById(R.id.tv1);
		tipText2 = (TextView) rootView.findViewById(R.id.tv2);
		backButton = (Button) rootView.findViewById(R.id.vback);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		listView = (PTRListView) rootView.findViewById(R.id.vlist);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.textColor));
		listView.getRefreshableView().setScrollingCacheEnabled(false);
		initPageView(rootView);

		// INVISIBLE keeps the button's space in the header, so the title's position doesn't shift.
		moreButton.setVisibility(View.INVISIBLE);

		moreButton.setBackgroundResource(R.drawable.select_icon_more);{
			titleView.setText(SkinResources.getString("qobuz_Streaming"));
			titleView.setEllipsize(TextUtils.TruncateAt.END);
		}

		// Must be read before setupQualityOptions, because the HiRes rows' enable flags are taken
		// from it.
		userInfo = PlaybackSettingsManager.getInstance().getUserInfo();
		setupQualityOptions();

		// Created after the rows are built. bindListeners calls into this adapter, so it must run
		// after initViews.
		adapter = new ChoiceListAdapter(getActivity());
		adapter.setItems(streamingItems);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A non-null rootView is returned as it is, so the views are set up once and the quality
		// rows aren't appended a second time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_qobuz_streaming, null);

			initViews();
			bindListeners();
			applySkin();
		}

		return rootView;
	}
}
