package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** A track of an album page (also the tracks handed to the add-to-playlist page). */
public class NewReleaseDetailTracks extends QobuzBaseItem {
}
