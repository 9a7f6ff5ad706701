/*
 * Builds an alert dialog of options for one TIDAL entry and acts on the chosen one. Every item
 * gets Play and add-to-favourites; only tracks (item type 5) also get "Go to artist" and "Go to
 * album". A successful favourite request notifies observers with a type-4 TIDAL notification
 * carrying the item as JSON. The navigation options reuse the given root fragment, or a new one
 * when root is null.
 */
package com.zentalia.lpmstidalui.view;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lib.tidal.action.TidalPlayHelper;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.callback.TidalCallback;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.LPMSObserverManager;
import com.j.k.f.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a TIDAL entry: play (or open) it, add it to the TIDAL favourites, and for a
 * track go to its artist or album.
 */
public class TidalPopup {
    static final String PLAY = "Play";
    static final String FAVORITE = "Add to TIDAL favorites";
    static final String ARTIST = "Go to artist";
    static final String ALBUM = "Go to album";

    public static void showFromRoot(final TidalHeader header, final TidalPlayItem item, int index, View anchor,
                                    final RootFragment root, final FragmentActivity activity, final int containerId) {
        // Only the activity and item are checked; header and root are passed on as given.
        if (activity == null || item == null) {
            return;
        }
        // The dialog reports a position, which onClick maps back to a label through this list.
        // Comparing labels keeps the track-only rows correct: for an album, position 1 is
        // FAVORITE, and for a track, position 3 is ALBUM.
        final List<String> options = new ArrayList<>();
        options.add(PLAY);
        options.add(FAVORITE);
        if (item.getItemType() == 5) {
            options.add(ARTIST);
            options.add(ALBUM);
        }
        new AlertDialog.Builder(activity)
                .setTitle(item.getTrackName())
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options.get(which);
                        if (PLAY.equals(option)) {
                            TidalPlayHelper.playOrOpenItem(item, header, root, activity, containerId);
                        } else if (FAVORITE.equals(option)) {
                            // kindOf turns the numeric item type into the kind the favourites
                            // request expects.
                            LPMSTidalManager.getInstance().addFavorite(LPMSTidalManager.kindOf(item.getItemType()),
                                    item.getTrackId(), new TidalCallback() {
                                        @Override
                                        public void onResponse(String url, String json) {
                                            // Observers hear of the new favourite only after the
                                            // request succeeds; an error is only printed.
                                            LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder()
                                                    .source("Tidal").type(4).data(JsonUtils.toJson(item)).build());
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                        } else if (ARTIST.equals(option)) {
                            // The artist and album targets use the ids and names stored on the
                            // track itself.
                            FragTidalDetail.openArtist(item.getTrackArtist(), item.getArtistId(),
                                    root != null ? root : new RootFragment(), activity, containerId);
                        } else if (ALBUM.equals(option)) {
                            FragTidalDetail.openAlbum(item.getAlbumName(), item.getAlbumId(), item.getArtistId(),
                                    root != null ? root : new RootFragment(), activity, containerId);
                        }
                    }
                })
                .show();
    }
}
