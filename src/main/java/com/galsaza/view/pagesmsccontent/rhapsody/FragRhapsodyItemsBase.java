/*
 * Shared base for Napster pages that show one list. A subclass supplies the adapter, how items
 * reach it, how they are requested and what a click does. onCreateView builds the view only once
 * and reuses rootView later. Clicks and long clicks are passed on by position. loadData runs from
 * the base's onActivityCreated, after onCreateView, so the adapter already exists. It shows items
 * already held without a new request; otherwise it requests them and keeps a copy, so items serves
 * as this fragment's cache.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A Napster page of one list of items (tracks, albums, artists): its header (shown on full pages,
 * not on tabs), the items loaded once, a click and a long click on an item.
 */
abstract class FragRhapsodyItemsBase<T> extends FragRhapsodyBase {
    /**
     * Null means the items are not loaded yet. A subclass may set this beforehand (as setAlbums
     * does) to skip the request.
     */
    protected List<T> items = null;
    protected boolean showHeader = true;
    private BaseAdapter adapter;

    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    /** The adapter of the items. */
    abstract BaseAdapter createAdapter();

    /**
     * Pushes items into the adapter made by createAdapter; called both for cached items and for
     * freshly loaded ones.
     */
    abstract void showItems(BaseAdapter adapter, List<T> items);

    /** Asks for the items. */
    abstract void request(ListCallback<T> callback);

    /**
     * Receives the row position, which indexes items.
     */
    abstract void onItemClicked(int index);

    /**
     * Does nothing by default, yet the long click is still consumed because the listener returns
     * true.
     */
    void onItemLongClicked(int index) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter survive repeated onCreateView calls, so a return from the back
        // stack keeps the list and its listeners.
        if (rootView == null) {
            // Inflated with no parent, so the layout's own size settings decide how it is laid
            // out.
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            rootView.findViewById(R.id.vheader).setVisibility(showHeader ? View.VISIBLE : View.GONE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
            // INVISIBLE rather than GONE keeps the space of the more button in the header.
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.goBack(getActivity());
                }
            });
            ((Button) rootView.findViewById(R.id.vback)).setText("<");
            // Clicks are set on the inner list view from getRefreshableView.
            listView = (PTRListView) rootView.findViewById(R.id.vlist);
            adapter = createAdapter();
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClicked(position);
                }
            });
            listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemLongClicked(position);
                    return true;
                }
            });
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // Items already held are shown again with no new request.
        if (items != null) {
            showItems(adapter, items);
            return;
        }
        request(new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> loaded) {
                // Keeps its own copy of what the callback delivered.
                items = new ArrayList<>(loaded);
                showItems(adapter, items);
                // The empty message shows only when the request returned no items, and is hidden
                // otherwise.
                showEmptyView(rootView, items.isEmpty(), SkinResources.getString("napster_NO_Result"));
            }

            @Override
            public void onFailure(Throwable error) {
                // items stays null here, so the next loadData asks again.
                showEmptyView(rootView, true, SkinResources.getString(WAApplication.instance, 0, "napster_NO_Result"));
            }
        });
    }
}
