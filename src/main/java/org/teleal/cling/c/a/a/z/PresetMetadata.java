package org.teleal.cling.c.a.a.z;

import com.galsaza.model.AlbumInfo;

import org.teleal.cling.c.a.a.PlayQueueXml;

/** The DIDL-Lite metadata of one track, as a preset slot keeps it. */
public class PresetMetadata {
    /** The track's metadata; radio marks it as a broadcast (a station's stream). */
    public static String didl(AlbumInfo album, boolean radio) {
        return "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\">"
                + "<item><upnp:class>object.item.audioItem." + (radio ? "audioBroadcast" : "musicTrack") + "</upnp:class>"
                + "<dc:title>" + PlayQueueXml.Text.escape(album.title) + "</dc:title>"
                + "<upnp:artist>" + PlayQueueXml.Text.escape(album.artist) + "</upnp:artist>"
                + "<upnp:album>" + PlayQueueXml.Text.escape(album.album) + "</upnp:album>"
                + "<res>" + PlayQueueXml.Text.escape(album.playUri) + "</res>"
                + "<upnp:albumArtURI>" + PlayQueueXml.Text.escape(album.albumArtURI) + "</upnp:albumArtURI>"
                + "</item></DIDL-Lite>";
    }
}
