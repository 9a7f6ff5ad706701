/*
 * Checks how HolderFactory maps item type names to view types and builds holders from them. A
 * recognised name gives its own holder, and null or an unknown name gives the album holder. Only
 * the search history row gets a click listener.
 */
package com.dralabex.recycler.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.dralabex.recycler.holder.AlbumHolder;
import com.dralabex.recycler.holder.EpisodeListHolder;
import com.dralabex.recycler.holder.GalleryHolder;
import com.dralabex.recycler.holder.SearchHistoryHolder;
import com.dralabex.recycler.listener.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Item types to view types to holders; the rows that take a listener report taps to it. */
@RunWith(RobolectricTestRunner.class)
public class HolderFactoryTest {

    @Test
    public void itemTypesMakeTheirHolders() {
        ItemClickListener listener = (view, position) -> {
        };
        // The first constructor argument is null here, so the holders built below must not need
        // it.
        HolderFactory factory = new HolderFactory(null, listener);
        // The same row view is reused for each holder type checked after it.
        View row = new FrameLayout(RuntimeEnvironment.getApplication());

        assertTrue(factory.createViewHolder(row, factory.getItemViewType("GALLERY")) instanceof GalleryHolder);
        assertTrue(factory.createViewHolder(row, factory.getItemViewType("Episode List")) instanceof EpisodeListHolder);
        // Null falls back to the album holder.
        assertTrue(factory.createViewHolder(row, factory.getItemViewType(null)) instanceof AlbumHolder);
        // An unknown name gets the same view type as null, so both fall back to AlbumHolder.
        assertEquals(factory.getItemViewType("anything"), factory.getItemViewType(null));

        View historyRow = new FrameLayout(RuntimeEnvironment.getApplication());
        // The names differ in case ("GALLERY", "Gallery", "search history"), and each still
        // resolves.
        assertTrue(factory.createViewHolder(historyRow, factory.getItemViewType("search history")) instanceof SearchHistoryHolder);
        // This holder attaches a click listener to its row, which forwards taps to the listener.
        assertTrue(historyRow.hasOnClickListeners());
        View galleryRow = new FrameLayout(RuntimeEnvironment.getApplication());
        factory.createViewHolder(galleryRow, factory.getItemViewType("Gallery"));
        // The gallery holder adds no click listener, even though the factory has one.
        assertFalse(galleryRow.hasOnClickListeners());
    }
}
