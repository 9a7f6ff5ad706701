package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.model.rhapsody.Artist;

/** A Napster artist's page: its albums (FragRhapsodyMemberData of type TYPE_ALBUMS). */
public class FragRhapsodyArtistDetail extends FragRhapsodyMemberData {

    public void setArtist(Artist artist) {
        setType(TYPE_ALBUMS);
        setData(null, artist);
    }
}
