/*
 * Hosts the add-to-playlist page. It reads the album and the track list from the intent extras and
 * hands both to a new FragAddPlaylist, which it shows in R.id.vfrag. The tracks are copied into a
 * list of QobuzBaseItem because setTracks takes that type.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist;

import java.util.ArrayList;

import java.util.List;

/**
 * The Qobuz "add to playlist" screen, opened from a track's options with the album
 * ("TabQobuzMgtActivity_data_item") and the tracks ("TabQobuzMgtActivity_tracks") to add; its
 * page fills R.id.vfrag.
 */
public class TabQobuzMgtActivity extends AppCompatActivity {
    protected QobuzNewReleasesItem album;
    protected List<NewReleaseDetailTracks> tracks;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_alarm_activity);
        // Both extras are needed: if the tracks extra is missing, tracks is null and the ArrayList
        // copy below throws.
        album = (QobuzNewReleasesItem) getIntent().getSerializableExtra("TabQobuzMgtActivity_data_item");
        tracks = (List<NewReleaseDetailTracks>) getIntent().getSerializableExtra("TabQobuzMgtActivity_tracks");
        // Only on first creation, because after a recreation the fragment manager restores the
        // existing page and adding another would stack a second one.
        if (savedInstanceState == null) {
            FragAddPlaylist page = new FragAddPlaylist();
            page.setAlbum(album);
            page.setTracks(new ArrayList<QobuzBaseItem>(tracks));
            FragmentNavigator.showFragment(this, R.id.vfrag, page, false);
        }
    }
}
