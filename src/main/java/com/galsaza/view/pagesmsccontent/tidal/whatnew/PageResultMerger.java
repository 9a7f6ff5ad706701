/*
 * Stores one response as a page of the tab named by its type, then rebuilds that tab's flat list
 * and notifies the adapter showing it. The type must be "tracks", "artists", "albums" or
 * "playlists". Any other type changes nothing. It runs on the main thread through the fragment's
 * handler.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.util.Log;

import java.util.List;

class PageResultMerger implements Runnable {
    final List result;
    final String type;
    final PageResultCallback callback;

    PageResultMerger(PageResultCallback c, String t, List r) {
        this.callback = c;
        this.type = t;
        this.result = r;
    }

    @Override
    public void run() {
        // Locks on the fragment class object, which all merger instances share.
        synchronized (FragTiDalWhatsNewDetail.class) {
            if (type.equals("tracks")) {
                Log.e("FragTiDalWhatsNewDetail", "mTracks size0 = " + callback.detail.albums.size() + " page = " + callback.page);
                // An existing slot is replaced and a new page is appended. For example, with pages
                // [p0, p1], a response for page 1 replaces p1, while one for page 2 or any higher
                // index is appended as the next entry.
                if (callback.detail.trackPages.size() > callback.page) {
                    callback.detail.trackPages.set(callback.page, result);
                } else {
                    callback.detail.trackPages.add(result);
                }

                // The flat list is cleared and rebuilt from every page in order, skipping null
                // pages. It therefore always equals the pages joined end to end.
                callback.detail.tracks.clear();
                for (List tmp : callback.detail.trackPages) {
                    if (tmp != null) {
                        callback.detail.tracks.addAll(tmp);
                    }
                }
                Log.e("FragTiDalWhatsNewDetail", "mTracks size1 = " + callback.detail.tracks.size());
                callback.detail.trackAdapter.notifyDataSetChanged();
            } else if (type.equals("artists")) {
                if (callback.detail.sparePages.size() > callback.page) {
                    callback.detail.sparePages.set(callback.page, result);
                } else {
                    callback.detail.sparePages.add(result);
                }

                callback.detail.spareTracks.clear();
                for (List tmp : callback.detail.sparePages) {
                    if (tmp != null) {
                        callback.detail.spareTracks.addAll(tmp);
                    }
                }
                // The artists tab is shown through the album adapter, so that adapter is notified.
                callback.detail.albumAdapter.notifyDataSetChanged();
            } else if (type.equals("albums")) {
                Log.e("FragTiDalWhatsNewDetail", "mAlbums size0 = " + callback.detail.albums.size() + " page = " + callback.page);
                if (callback.detail.albumPages.size() > callback.page) {
                    callback.detail.albumPages.set(callback.page, result);
                } else {
                    callback.detail.albumPages.add(result);
                }

                callback.detail.albums.clear();
                for (List tmp : callback.detail.albumPages) {
                    if (tmp != null) {
                        callback.detail.albums.addAll(tmp);
                    }
                }
                Log.e("FragTiDalWhatsNewDetail", "mAlbums size1 = " + callback.detail.albums.size());
                callback.detail.albumAdapter.notifyDataSetChanged();
            } else if (type.equals("playlists")) {
                Log.e("FragTiDalWhatsNewDetail", "mPlaylists size0 = " + callback.detail.albums.size() + " page = " + callback.page);
                if (callback.detail.playlistPages.size() > callback.page) {
                    callback.detail.playlistPages.set(callback.page, result);
                } else {
                    callback.detail.playlistPages.add(result);
                }

                callback.detail.playlists.clear();
                for (List tmp : callback.detail.playlistPages) {
                    if (tmp != null) {
                        callback.detail.playlists.addAll(tmp);
                    }
                }
                Log.e("FragTiDalWhatsNewDetail", "mPlaylists size1 = " + callback.detail.playlists.size());
                callback.detail.playlistAdapter.notifyDataSetChanged();
            }
        }
    }
}
