package com.galsaza.model.qobuz.newrelease;

/** More about an album for its description page: the digital booklet's address, if it has one. */
public class NewReleaseDetailAlbumInfoItem {
    public String goodies_original_url = "";
}
