/*
 * Binds one row of an Amazon Music list and wires its clicks. bind reads the entry at position
 * from the shared LPPlayMusicList and resets the row, because the same holder is reused for other
 * entries. The settings entry takes an early path that opens FragAMSettings as a child of the
 * hosting fragment. Any other entry shows its texts and may show the "more" button. A click on
 * such an entry looks up the following entry and hands both, with the list's header, to
 * AmazonPlayHelper.playOrOpenItem.
 */
package com.j.l.j;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;
import com.j.l.l.AmazonPlayHelper;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.page.FragAMSettings;
import com.zentalia.lpmsamazonmusicui.view.AmazonTrackPopup;
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder;

import config.AppConfig;

/**
 * A row of an Amazon Music list: name and second line; a click opens the entry's page or plays
 * it (AmazonPlayHelper), a track's "more" opens its popup, the settings entry opens the settings
 * page.
 */
public class AmazonViewHolder extends LPViewHolder {
    /**
     * The fragment is both the host of the child pages and of the popup, and the source of the
     * activity passed on a click.
     */
    private final Fragment fragment;
    private final TextView title;
    private final TextView subtitle;
    private final View more;

    public AmazonViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        title = itemView.findViewById(R.id.amazon_item_title);
        subtitle = itemView.findViewById(R.id.amazon_item_subtitle);
        more = itemView.findViewById(R.id.amazon_item_more);
    }

    public void bind(final LPPlayMusicList musicList, final int position) {
        final AmazonPlayItem item = (AmazonPlayItem) musicList.getList().get(position);
        // Hidden first because a reused holder may still show the button from an earlier track
        // row; only play nodes turn it on again.
        more.setVisibility(View.GONE);
        if (item.isSettingItem()) {
            title.setText(AppConfig.getString(R.string.amazon_settings_label));
            subtitle.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtils.addChildFragment(fragment, new FragAMSettings(), true);
                }
            });
            // The early return keeps the settings row free of the track wiring below, so "more"
            // stays hidden there.
            return;
        }
        title.setText(item.getTrackName());
        subtitle.setText(item.getSubTitle());
        // An empty or null subtitle hides the line rather than leaving a blank gap.
        subtitle.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        if (item.isPlayNode()) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets a play list built from this list's header and the tapped
                    // item, with false as the third argument.
                    AmazonTrackPopup.showFromFragment(fragment, AmazonMusicManager.getInstance()
                            .buildPlayList(header(musicList), item, false));
                }
            });
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry after this one goes along too. In a list of 4, position 3 gives 3 + 1
                // = 4, which is not below 4, so next stays null.
                AmazonPlayItem next = null;
                if (position + 1 < musicList.getList().size()) {
                    next = (AmazonPlayItem) musicList.getList().get(position + 1);
                }
                // a page opens in a new root; a track plays from this page's root (its activity)
                RootFragment root = !item.isHavChild() && fragment instanceof RootFragment
                        ? (RootFragment) fragment : new RootFragment();
                // The container passed is R.id.vfrag, so that is the view the new page or playback
                // screen goes into.
                AmazonPlayHelper.playOrOpenItem(item, next, header(musicList), root,
                        fragment.getActivity(), R.id.vfrag);
            }
        });
    }

    /**
     * Lists whose header is not an Amazon header, or is null, get a new empty AmazonPlayHeader
     * instead, so callers never receive null.
     */
    private static AmazonPlayHeader header(LPPlayMusicList musicList) {
        return musicList.getHeader() instanceof AmazonPlayHeader
                ? (AmazonPlayHeader) musicList.getHeader() : new AmazonPlayHeader();
    }
}
