/*
 * Drives a RecyclerView of saved favourite entries. Position 0 belongs to an optional header view
 * when one is set, and the entries follow it. Each entry row shows its track name, a subtitle
 * chosen by header type and an image, and swaps its more button for a delete button in edit mode.
 * Taps reach the OnItemClickListener with a copy of the entries. Delete removes the entry from the
 * named favourites directory through the source cache manager and drops its row. headerCount ties
 * positions together: each data index is the adapter position minus it.
 */
package com.galsaza.adapter.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoriteBase;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a favourites list of the local music DB (one saved entry each), under an optional
 * header view. In edit mode each row offers to delete its entry from the list named listName.
 */
public class FavoriteContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header has its own view type, so the item layout is never inflated for it.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    public interface OnItemClickListener {
        void onMoreClick(ContentBean bean);

        void onItemClick(List<ContentBean> trackList, int position);
    }

    private final Context context;
    /**
     * Owned by the adapter: setData copies into it, so later changes to a caller's list do not
     * reach the rows.
     */
    private final List<ContentBean> data = new ArrayList<>();
    private View headerView;
    private String listName;
    private boolean editMode;
    private OnItemClickListener listener;

    public FavoriteContentAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ContentBean> beans) {
        // Replaces the contents without notifying; the rows change on the next
        // notifyDataSetChanged, such as the one in setEditMode.
        data.clear();
        if (beans != null) {
            data.addAll(beans);
        }
    }

    /** The favourites directory the rows belong to; deletions in edit mode go there. */
    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        // There is at most one header, so this is 0 or 1.
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With a header and three entries this is 4, and positions 1 to 3 map to data 0 to 2.
        return headerCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header is set.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, so the header is detached from any earlier parent,
            // such as a previous holder's, before a new holder wraps it. Adding a view that still
            // has a parent throws.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder needs no binding.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        // With a header, position 3 reads data index 2; without one, it reads index 3.
        final int index = position - headerCount();
        final ContentBean bean = data.get(index);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.title.setText(bean.getTrackName());
        // a saved track names its artist, a saved list (album, playlist, station) its title
        String subtitle = bean.getHeaderType() == 5 ? bean.getTrackArtist() : bean.getHeaderTitle();
        itemHolder.subtitle.setText(subtitle);
        // An empty subtitle is hidden, so the title is not followed by a blank line.
        itemHolder.subtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // The default playlist image is passed as the fallback for the bean's image.
        ImageLoader.loadImage(context, itemHolder.icon, bean.getTrackImage(), R.mipmap.lpms_playlist_default, null);
        // Edit mode shows delete in place of more, never both.
        itemHolder.delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        itemHolder.more.setVisibility(editMode ? View.GONE : View.VISIBLE);
        itemHolder.itemView.setOnClickListener(v -> {
            // Row taps do nothing in edit mode. The listener gets a copy of the entries, so
            // changing it does not alter the rows.
            if (listener != null && !editMode) {
                listener.onItemClick(new ArrayList<>(data), index);
            }
        });
        itemHolder.more.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick(bean);
            }
        });
        // The bean is removed rather than the index, because the index captured at bind time goes
        // stale once earlier rows are deleted.
        itemHolder.delete.setOnClickListener(v -> remove(bean));
    }

    /** Deletes the entry from its favourites directory and drops its row. */
    private void remove(ContentBean bean) {
        // The directory deletion runs only when the bean converts to a music list with an account
        // and a header, and a list name is set. Otherwise only the row goes.
        LPPlayMusicList musicList = FragFavoriteBase.toMusicList(bean);
        if (musicList != null && musicList.getAccount() != null && musicList.getHeader() != null
                && listName != null) {
            SourceCacheManager.getInstance().removeMusicFromDirectory(musicList, listName, "favorite");
        }
        // Removal by bean equality drops the first matching entry. The full notify rebinds every
        // row, so the captured indexes match the new positions.
        data.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final View more;
        final View delete;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.favorite_item_icon);
            title = itemView.findViewById(R.id.favorite_item_title);
            subtitle = itemView.findViewById(R.id.favorite_item_subtitle);
            more = itemView.findViewById(R.id.favorite_item_more);
            delete = itemView.findViewById(R.id.favorite_item_delete);
        }
    }
}
