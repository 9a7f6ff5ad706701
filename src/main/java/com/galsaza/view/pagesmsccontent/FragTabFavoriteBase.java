package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.PresetModeItem;

/**
 * Base of the pages that save an item into one of the device's preset slots.
 */
public abstract class FragTabFavoriteBase extends FragTabBackBase {

    /** Saves a searched item (a track list) as a preset. */
    public abstract void savePresetFromSearch(PresetModeItem item);

    /** Saves a station as a preset. */
    public abstract void savePresetFromStation(PresetModeItem item);
}
