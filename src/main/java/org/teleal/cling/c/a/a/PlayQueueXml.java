package org.teleal.cling.c.a.a;

import com.galsaza.model.AlbumInfo;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmstidal.bean.TidalHeader;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.z.PlayItemQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Helpers for the play-list (queue) XML that is sent to the device.
 */
public class PlayQueueXml {

    /** Text put into the queue XML. */
    public static class Text {
        /**
         * Escapes text for an XML element or attribute: &amp;, &lt;, &gt;, &quot; and &apos;. Null
         * gives "".
         */
        public static String escape(String text) {
            if (text == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder(text.length() + 16);
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                switch (ch) {
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    case '\'':
                        sb.append("&apos;");
                        break;
                    default:
                        sb.append(ch);
                }
            }
            return sb.toString();
        }
    }

    // ---- queue XML (PlayList / ListInfo / Tracks / TrackN), the format of z.PlayItemQueueXml ----

    /** The device's current (local) queue rebuilt from its tracks, to replace it. */
    public static String currentQueue(SourceItemBase source, List<AlbumInfo> tracks) {
        return list(source, source.Source, tracks, 0, "");
    }

    /** Tidal tracks. */
    public static String tidalTracks(SourceItemBase source, List<AlbumInfo> tracks) {
        return list(source, "Tidal", tracks, 0, "");
    }

    /** Rhapsody (Napster) / AldiLife tracks. */
    public static String rhapsodyTracks(SourceItemBase source, List<AlbumInfo> tracks) {
        return list(source, source.Source, tracks, 0, "");
    }

    /** Deezer tracks. */
    public static String deezerTracks(SourceItemBase source, List<AlbumInfo> tracks) {
        return list(source, "Deezer", tracks, 0, "");
    }

    /** RadioNet stations. */
    public static String radioNetStations(SourceItemBase source, List<AlbumInfo> tracks) {
        return list(source, "RadioNet", tracks, 0, "");
    }

    /** iHeartRadio stations. */
    public static String iHeartRadioStations(SourceItemBase source, List<AlbumInfo> tracks) {
        return list(source, "iHeartRadio", tracks, 0, "");
    }

    /** Tracks of any source; their numbering starts after offset tracks. */
    public static String tracksFrom(SourceItemBase source, List<AlbumInfo> tracks, int offset) {
        return list(source, source.Source, tracks, offset, "");
    }

    /** One Qobuz album (track). */
    public static String qobuzTrack(SourceItemBase source, AlbumInfo album) {
        return list(source, "Qobuz", single(album), 0, "");
    }

    /** One track of any source. */
    public static String singleTrack(SourceItemBase source, AlbumInfo album) {
        return list(source, source.Source, single(album), 0, "");
    }

    /** The source's list only (no tracks): the device loads them from its SearchUrl. */
    public static String sourceList(SourceItemBase source) {
        return list(source, source.Source, null, 0, "");
    }

    /** As sourceList, the device starting at the index it is given (Deezer, playSourceAt). */
    public static String sourceListAt(SourceItemBase source) {
        return list(source, source.Source, null, 0, "");
    }

    /** The source's list, with the track last played (LastPlayIndex). */
    public static String sourceContext(SourceItemBase source) {
        return list(source, source.Source, null, 0, lastPlayIndex(source));
    }

    /** The last played source, resumed at its LastPlayIndex. */
    public static String lastSource(SourceItemBase source) {
        return list(source, source.Source, null, 0, lastPlayIndex(source));
    }

    /** Amazon (Prime) / Qobuz list; radio marks a station. */
    public static String primeSource(SourceItemBase source, boolean radio) {
        return list(source, source.Source, null, 0, radio ? "<Radio>1</Radio>" : "");
    }

    /** An Amazon list (older firmware: the index is passed when playing). */
    public static String amazonList(SourceItemBase source) {
        return list(source, source.Source, null, 0, "");
    }

    /** An Amazon list for the "Prime" music service. */
    public static String amazonSource(SourceItemBase source) {
        return list(source, source.Source, null, 0, "");
    }

    /** An Amazon list with its nodes, the node at position to play first (newer firmware). */
    public static String nodeList(SourceItemBase source, List<NodeInfo> nodes, int position) {
        StringBuilder extra = new StringBuilder("<PlayIndex>").append(position + 1).append("</PlayIndex><Nodes>");
        if (nodes != null) {
            for (NodeInfo node : nodes) {
                extra.append("<Node><Id>").append(Text.escape(node.id)).append("</Id><Title>").append(Text.escape(node.title)).append("</Title></Node>");
            }
        }
        return list(source, source.Source, null, 0, extra.append("</Nodes>").toString());
    }

    /** A local single queue (one list the device keeps). */
    public static String singleQueue(SourceItemBase source) {
        return list(source, source.Source, null, 0, "<SingleQueue>1</SingleQueue>");
    }

    /** A local queue of its own. */
    public static String ownQueue(SourceItemBase source) {
        return list(source, source.Source, null, 0, "<SingleQueue>0</SingleQueue>");
    }

    /** A Deezer header's list for the user. */
    public static String deezerHeader(LPDeezerHeader header, String userID) {
        SourceItemBase source = fromHeader(header, "Deezer2");
        source.userID = userID;
        return list(source, source.Source, null, 0, "");
    }

    /** A Tidal header's list. */
    public static String tidalHeader(TidalHeader header) {
        return list(fromHeader(header, "Tidal"), "Tidal", null, 0, "");
    }

    /** A play list (Spotify, presets): each of its tracks, through z.PlayItemQueueXml. */
    public static String musicList(LPPlayMusicList playList) {
        List<LPPlayMusicList> tracks = new ArrayList<>();
        if (playList.getList() != null) {
            for (LPPlayItem item : playList.getList()) {
                LPPlayMusicList one = new LPPlayMusicList();
                one.setAccount(playList.getAccount());
                one.setHeader(playList.getHeader());
                List<LPPlayItem> single = new ArrayList<>();
                single.add(item);
                one.setList(single);
                tracks.add(one);
            }
        }
        return musicLists(tracks, playList.getAccount() != null ? playList.getAccount().getSource() : "");
    }

    /** Play lists of one source: each list's first track (z.PlayItemQueueXml.appendTrack). */
    public static String musicLists(List<LPPlayMusicList> lists, String sourceName) {
        StringBuilder tracks = new StringBuilder();
        String name = "", searchUrl = "", quality = "0";
        int count = 0;
        for (LPPlayMusicList list : lists) {
            StringBuilder track = new StringBuilder();
            PlayItemQueueXml.appendTrack(list, track);
            if (track.length() == 0) {
                continue;
            }
            count++;
            tracks.append("<Track").append(count).append('>').append(track).append("</Track").append(count).append('>');
            LPPlayHeader header = list.getHeader();
            if (count == 1 && header != null) {
                name = org.teleal.cling.c.a.a.z.XmlText.orEmpty(header.getHeadTitle());
                searchUrl = org.teleal.cling.c.a.a.z.XmlText.orEmpty(header.getSearchUrl());
                quality = header.getQuality() == null ? "0" : header.getQuality();
            }
        }
        return head(name, sourceName, "", searchUrl, quality, false, count, "", tracks.toString());
    }

    private static SourceItemBase fromHeader(LPPlayHeader header, String sourceName) {
        SourceItemBase source = new SourceItemBase();
        source.Name = org.teleal.cling.c.a.a.z.XmlText.orEmpty(header.getHeadTitle());
        source.Source = sourceName;
        source.SearchUrl = org.teleal.cling.c.a.a.z.XmlText.orEmpty(header.getSearchUrl());
        source.Quality = header.getQuality() == null ? "" : header.getQuality();
        return source;
    }

    private static String lastPlayIndex(SourceItemBase source) {
        return "<LastPlayIndex>" + Text.escape(source.LastPlayIndex) + "</LastPlayIndex>";
    }

    private static List<AlbumInfo> single(AlbumInfo album) {
        List<AlbumInfo> list = new ArrayList<>();
        list.add(album);
        return list;
    }

    /** The PlayList XML of source with tracks (none when null), numbered from offset + 1. */
    private static String list(SourceItemBase source, String sourceName, List<AlbumInfo> albums, int offset, String extraInfo) {
        StringBuilder tracks = new StringBuilder();
        int count = 0;
        if (albums != null) {
            for (AlbumInfo album : albums) {
                int number = offset + (++count);
                tracks.append("<Track").append(number).append('>')
                        .append("<URL>").append(Text.escape(album.playUri)).append("</URL>")
                        .append("<Source>").append(Text.escape(album.sourceType == null || album.sourceType.isEmpty() ? sourceName : album.sourceType)).append("</Source>")
                        .append("<Id>").append(Text.escape(album.id)).append("</Id>")
                        .append("<Metadata>").append(Text.escape(didl(album))).append("</Metadata>")
                        .append("</Track").append(number).append('>');
            }
        }
        return head(source.Name, sourceName, source.userID, source.SearchUrl, source.Quality, source.isRadio, count, extraInfo, tracks.toString());
    }

    private static String head(String name, String sourceName, String user, String searchUrl, String quality, boolean radio, int count, String extraInfo, String tracks) {
        return "<?xml version=\"1.0\" ?>"
                + "<PlayList>"
                + "<ListName>" + Text.escape(name) + "</ListName>"
                + "<ListInfo>"
                + (extraInfo.startsWith("<Radio>") ? "" : "<Radio>" + (radio ? 1 : 0) + "</Radio>")
                + "<SourceName>" + Text.escape(sourceName) + "</SourceName>"
                + "<Login_username>" + Text.escape(user) + "</Login_username>"
                + "<TrackNumber>" + count + "</TrackNumber>"
                + "<SearchUrl>" + Text.escape(searchUrl) + "</SearchUrl>"
                + "<Quality>" + Text.escape(quality == null || quality.isEmpty() ? "0" : quality) + "</Quality>"
                + extraInfo
                + "</ListInfo>"
                + "<Tracks>" + tracks + "</Tracks>"
                + "</PlayList>";
    }

    /** The track's DIDL-Lite metadata. */
    private static String didl(AlbumInfo album) {
        return "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\">"
                + "<item><upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<dc:title>" + Text.escape(album.title) + "</dc:title>"
                + "<dc:creator>" + Text.escape(album.creator) + "</dc:creator>"
                + "<upnp:artist>" + Text.escape(album.artist) + "</upnp:artist>"
                + "<upnp:album>" + Text.escape(album.album) + "</upnp:album>"
                + "<res duration=\"" + album.duration + "\">" + Text.escape(album.playUri) + "</res>"
                + "<upnp:albumArtURI>" + Text.escape(album.albumArtURI) + "</upnp:albumArtURI>"
                + "</item></DIDL-Lite>";
    }
}
