/*
 * Places a list's header views above the wrapped adapter's rows and one footer view below them,
 * all within one RecyclerView adapter. Positions are split into three bands: headers first, then
 * inner rows shifted by the header count, then the footer as the last position when one is set.
 * Header and footer views are created as fixed holders that are never bound. Every other call is
 * passed to the inner adapter with the header count taken off its position. Change notices from
 * the inner adapter are forwarded with that count added.
 */
package com.zentalia.lpmsrecyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a page's adapter, adding header views above its rows and the LPRecyclerView's footer (the
 * loading-more line) below them. Changes of the wrapped adapter are passed on.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's view type is this base plus its index. Any inner view type from TYPE_FOOTER up to
     * the base plus the header count would be taken for a fixed view in onCreateViewHolder.
     */
    private static final int TYPE_HEADER_BASE = 0x40000000;
    private static final int TYPE_FOOTER = 0x3fffffff;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final List<View> headerViews = new ArrayList<>();
    private View footerView;

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
        this.inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions map onto outer positions shifted by the header count. For
                // example, with 2 headers, an inner change at 0 for 3 items is reported at
                // positions 2 to 4.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full change rather than being translated to the shifted
                // positions.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getInnerAdapter() {
        return inner;
    }

    public void addHeaderView(View view) {
        // Null and already-added views are ignored, so each header appears once. Adding one causes
        // a full change because every inner position then shifts by one.
        if (view == null || headerViews.contains(view)) return;
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    /** The first header view, or null when none was added. */
    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    /** Set by LPRecyclerView: the loading-more line shown below the rows, or null. */
    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private boolean isHeader(int position) {
        return position < headerViews.size();
    }

    private boolean isFooter(int position) {
        // For example, with 2 headers, 10 inner rows and a footer, the count is 13 and the footer
        // sits at position 12.
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + inner.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The header's index is encoded in its type, so onCreateViewHolder can find its view again
        // by subtracting the base.
        if (isHeader(position)) return TYPE_HEADER_BASE + position;
        if (isFooter(position)) return TYPE_FOOTER;
        return inner.getItemViewType(position - headerViews.size());
    }

    @Override
    public long getItemId(int position) {
        // Fixed views have no stable id, so only inner rows report one.
        if (isHeader(position) || isFooter(position)) return RecyclerView.NO_ID;
        return inner.getItemId(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This range check maps a header type back to its index. For example, type base + 1 means
        // headers.get(1).
        if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
            return new FixedHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType == TYPE_FOOTER && footerView != null) {
            return new FixedHolder(detach(footerView));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views carry their own content, so they are not bound here. Inner rows
        // get their position minus the header count.
        if (isHeader(position) || isFooter(position)) return;
        inner.onBindViewHolder(holder, position - headerViews.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        if (isHeader(position) || isFooter(position)) return;
        inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
    }

    private static View detach(View view) {
        // A view can have only one parent, so a header or footer reused for a new holder is taken
        // out of its old parent before RecyclerView adds it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A view with no layout params is given full width and wrap-content height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
