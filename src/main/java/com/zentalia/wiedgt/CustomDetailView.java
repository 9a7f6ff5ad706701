/*
 * Inflates a fixed detail-page layout into this vertical LinearLayout, keeps references to its
 * toolbar, cover, title, menu buttons, empty text and list, and routes the four menu buttons'
 * clicks to one listener. Callers read the toolbar, list and empty view through getters and fill
 * the rest through setters: the title text, the cover URL loaded by ImageLoader, and each button's
 * visibility and icon, plus button three's enabled state. The listener can be set at any time
 * after construction, because each click reads it only when it happens.
 */
package com.zentalia.wiedgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galsaza.omnia.R;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;

/**
 * A detail page's frame: toolbar, cover and title, a row of menu buttons (play, one: favourite,
 * two: add to queue, three: sort), the list and its empty text.
 */
public class CustomDetailView extends LinearLayout {

    /** The menu buttons' clicks. */
    public interface OnMenuItemClickListener {
        /**
         * The play button fires onPlayClick, button one onFavoriteClick, button two
         * onAddToQueueClick and button three onSortClick.
         */
        void onFavoriteClick();

        void onSortClick();

        void onAddToQueueClick();

        void onPlayClick();

        void onNoneClick();
    }

    private final Toolbar toolbar;
    private final ImageView cover;
    private final TextView title;
    private final Button menuPlay;
    private final ImageButton menuOne;
    private final ImageButton menuTwo;
    private final ImageButton menuThree;
    private final TextView emptyView;
    private final LPRecyclerView recyclerView;
    /**
     * Null until setOnMenuItemClickListener is called; clicks arriving while it is null are
     * ignored.
     */
    private OnMenuItemClickListener listener;

    public CustomDetailView(Context context) {
        this(context, null);
    }

    public CustomDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view (true) must come before the findViewById calls, which search the
        // inflated children; every final view field is assigned from that result.
        LayoutInflater.from(context).inflate(R.layout.view_custom_detail, this, true);
        toolbar = findViewById(R.id.detail_toolbar);
        cover = findViewById(R.id.detail_cover);
        title = findViewById(R.id.detail_title);
        menuPlay = findViewById(R.id.detail_menu_play);
        menuOne = findViewById(R.id.detail_menu_one);
        menuTwo = findViewById(R.id.detail_menu_two);
        menuThree = findViewById(R.id.detail_menu_three);
        emptyView = findViewById(R.id.detail_empty);
        recyclerView = findViewById(R.id.detail_recycler);
        // One handler serves all four buttons and tells them apart by reference identity, not by
        // id.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (v == menuPlay) {
                    listener.onPlayClick();
                } else if (v == menuOne) {
                    listener.onFavoriteClick();
                } else if (v == menuTwo) {
                    listener.onAddToQueueClick();
                } else if (v == menuThree) {
                    listener.onSortClick();
                } else {
                    listener.onNoneClick();
                }
            }
        };
        // Only these four views get the shared handler, so the title, cover and toolbar do not
        // report clicks through the listener.
        menuPlay.setOnClickListener(click);
        menuOne.setOnClickListener(click);
        menuTwo.setOnClickListener(click);
        menuThree.setOnClickListener(click);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public LPRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCover(String url) {
        ImageLoader.loadImage(getContext(), cover, url, null, null);
    }

    public void setMenuPlayVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the menu row;
        // the other visibility setters work the same way.
        menuPlay.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuOneVisible(boolean visible) {
        menuOne.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuTwoVisible(boolean visible) {
        menuTwo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuThreeVisible(boolean visible) {
        menuThree.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only button three can be disabled; a disabled button does not run its click listener, so
     * onSortClick is not fired.
     */
    public void setMenuThreeEnable(boolean enable) {
        menuThree.setEnabled(enable);
    }

    /**
     * Takes a drawable resource id; only the icon changes, and the button keeps its click routing.
     */
    public void setMenuOneImage(int resId) {
        menuOne.setImageResource(resId);
    }

    public void setMenuTwoImage(int resId) {
        menuTwo.setImageResource(resId);
    }

    public void setMenuThreeImage(int resId) {
        menuThree.setImageResource(resId);
    }
}
