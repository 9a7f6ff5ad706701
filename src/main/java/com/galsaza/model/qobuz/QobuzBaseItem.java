package com.galsaza.model.qobuz;

import com.galsaza.model.AlbumInfo;

/**
 * One item of a Qobuz answer (track, album, artist, playlist or a page of them), shown and played
 * as an {@link AlbumInfo}; id is Qobuz's id of it.
 */
public class QobuzBaseItem extends AlbumInfo {
}
