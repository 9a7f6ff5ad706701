/*
 * Amazon Music search page: a back button, a text field and a search button over one list. Either
 * the button or the keyboard's editor action runs search. search asks AmazonMusicManager for the
 * trimmed words and fills the adapter with the answer, or shows an error tip. The loading dialog
 * is dismissed on every outcome, and nothing loads when the page opens.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.amazonmusic.callback.MusicListListener;
import com.common.dialog.DialogUtil;
import com.galsaza.omnia.R;
import com.j.l.k.AmazonAdapterFactory;
import com.musickit.amazonui.StringRes;
import com.musickit.amazonui.adapter.AmazonListAdapter;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;

import config.AppConfig;

/** Amazon Music search: the words typed are searched and the answer's sections listed. */
public class FragAMSearch extends FragAMBase {
    private EditText input;
    private View searchButton;
    private View backButton;
    private LPRecyclerView recyclerView;
    private AmazonListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.amazon_search_layout;
    }

    /**
     * Nothing is fetched on open; the list stays empty until the first search.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.back_button);
        input = rootView.findViewById(R.id.amazon_search_input);
        searchButton = rootView.findViewById(R.id.amazon_search_go);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        setTipView((TextView) rootView.findViewById(R.id.tip_view));
        adapter = new AmazonListAdapter(new AmazonAdapterFactory(parentFragment));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list shows one answer at a time, so pull-to-refresh and load-more are turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.dismissFragment(parentFragment);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, starts a search and is reported as
                // handled.
                search();
                return true;
            }
        });
    }

    private void search() {
        String keywords = input.getText().toString().trim();
        // Blank or spaces-only input sends no request and shows no dialog.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        DialogUtil.showLoading(getActivity(), 10000);
        AmazonMusicManager.getInstance().search(keywords, new MusicListListener() {
            @Override
            public void onSuccess(LPPlayMusicList musicList) {
                DialogUtil.dismissLoading(getActivity());
                adapter.setItems(musicList, "list");
                adapter.notifyDataSetChanged();
                // An answer with no items shows the tip with empty text; otherwise the tip is
                // hidden.
                showTip(adapter.getItemCount() == 0, "");
            }

            @Override
            public void onError(Exception e) {
                // Routed into onFail so that both paths dismiss the dialog the same way; the
                // exception's own message is not shown.
                onFail(AppConfig.getString(StringRes.genericError));
            }

            @Override
            public void onFail(String message) {
                DialogUtil.dismissLoading(getActivity());
                // The message argument is ignored; the generic error text is always shown.
                showTip(true, AppConfig.getString(StringRes.genericError));
            }

            @Override
            public void onLoginRequired(int code) {
                // The code is not used; the user sees the authorisation error in place of results.
                DialogUtil.dismissLoading(getActivity());
                showTip(true, AppConfig.getString(StringRes.authError));
            }
        });
    }
}
