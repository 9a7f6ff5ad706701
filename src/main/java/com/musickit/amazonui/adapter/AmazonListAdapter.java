package com.musickit.amazonui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.omnia.R;
import com.j.l.j.AmazonViewHolder;
import com.j.l.k.AmazonAdapterFactory;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The rows of an Amazon Music page: the page's items, the row kind picked by the list's type. */
public class AmazonListAdapter extends RecyclerView.Adapter<LPViewHolder> {
    private final AmazonAdapterFactory factory;
    private LPPlayMusicList musicList;
    private String type = "";

    public AmazonListAdapter(AmazonAdapterFactory factory) {
        this.factory = factory;
    }

    /** Shows the list's items (the list keeps them; later pages are appended to it). */
    public void setItems(LPPlayMusicList list, String type) {
        musicList = list;
        if (musicList != null && musicList.getList() == null) {
            musicList.setList(new ArrayList<LPPlayItem>());
        }
        this.type = type;
    }

    /**
     * Appends a page's items. When the shown list already holds them (the page appended them to
     * the same list), nothing is added twice.
     */
    public void appendItems(List<LPPlayItem> items) {
        if (musicList == null) {
            musicList = new LPPlayMusicList();
            musicList.setList(new ArrayList<LPPlayItem>());
        }
        List<LPPlayItem> shown = musicList.getList();
        if (!items.isEmpty() && shown.size() >= items.size()
                && shown.subList(shown.size() - items.size(), shown.size()).equals(items)) {
            return;
        }
        shown.addAll(items);
    }

    public LPPlayMusicList getMusicList() {
        return musicList;
    }

    @Override
    public int getItemCount() {
        return musicList == null || musicList.getList() == null ? 0 : musicList.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return factory.getItemViewType(type);
    }

    @Override
    public LPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.createViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amazon_list_item, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(LPViewHolder holder, int position) {
        ((AmazonViewHolder) holder).bind(musicList, position);
    }
}
