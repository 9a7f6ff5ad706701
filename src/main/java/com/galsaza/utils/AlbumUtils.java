package com.galsaza.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks served by the phone's own media server: their URIs name the phone's address, which
 * changes with the network.
 */
public class AlbumUtils {
    /** The URI with its host set to host (port, path and query kept); others unchanged. */
    public static String rewriteUri(String host, String uri) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(uri) || !uri.startsWith("http")) {
            return uri;
        }
        Uri parsed = Uri.parse(uri);
        if (parsed.getHost() == null) {
            return uri;
        }
        String authority = parsed.getPort() > 0 ? host + ":" + parsed.getPort() : host;
        return parsed.buildUpon().encodedAuthority(authority).build().toString();
    }

    /** Copies of the tracks with their play and art URIs pointing at the phone's current address. */
    public static List<AlbumInfo> convertAlbumList(List<AlbumInfo> albums) {
        String host = NetworkUtil.getLocalAddress(WAApplication.instance);
        List<AlbumInfo> list = new ArrayList<>();
        for (AlbumInfo album : albums) {
            AlbumInfo copy = new AlbumInfo();
            copy.parse(album);
            copy.playUri = rewriteUri(host, copy.playUri);
            copy.albumArtURI = rewriteUri(host, copy.albumArtURI);
            list.add(copy);
        }
        return list;
    }
}
