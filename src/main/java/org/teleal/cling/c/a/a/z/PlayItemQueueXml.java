/*
 * Builds play-queue XML strings from music item beans. radioParadiseQueue returns a whole PlayList
 * document holding one Track1 entry, while appendTrack writes one track's fields into a caller's
 * StringBuilder and adds no wrapper element. Both build a search Key from the URL-encoded track
 * name and artist, and both embed trackMetadata's DIDL-Lite block, which is escaped as a whole so
 * that it sits as text inside Metadata. All methods are static and share no state.
 */
package org.teleal.cling.c.a.a.z;

import android.text.TextUtils;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.teleal.cling.c.a.a.PlayQueueXml;

public class PlayItemQueueXml {

    /**
     * 创建播放列表，播放在线Radio使用
     * @param playItem  当前播放歌曲信息
     * @param listName    列表名称
     * @param isOnline  是否在SearchUrl中填入歌曲Url
     */
    public static String radioParadiseQueue(LPPlayItem playItem,  String listName, boolean isOnline){
        // The URL is escaped once and used twice: in the track's URL element, and in SearchUrl
        // when isOnline is set. A null track URL becomes empty.
        String url = PlayQueueXml.Text.escape(XmlText.orEmpty(playItem.getTrackUrl()));
        StringBuffer sb2 = new StringBuffer();
        sb2.append("<Track1>");
        {
            sb2.append("<Source>" + PlayQueueXml.Text.escape(XmlText.orEmpty("RadioParadise")) + "</Source>");
            sb2.append("<URL>" + url + "</URL>");
            sb2.append("<Id>" + playItem.getTrackId() + "</Id>");
            // The names default to empty, so a name that fails to encode (URLEncoder.encode throws
            // on null) leaves only the separator space in q.
            String trackName = "",trackArtist = "";
            try {
                trackName = URLEncoder.encode(playItem.getTrackName(), "UTF-8");
            }catch (Exception e){
            }
            try {
                trackArtist = URLEncoder.encode(playItem.getTrackArtist(), "UTF-8");
            }catch (Exception e){
            }
            // Example: name "A B" and artist "C" encode to "A+B" and "C", giving q=A+B C. The next
            // line turns the separator space into %20, so q=A+B%20C, since encoded values hold no
            // spaces.
            String findStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", trackName, trackArtist);

            findStr = findStr.replaceAll(" ", "%20");
            sb2.append("<Key>" + PlayQueueXml.Text.escape(findStr) + "</Key>");
            sb2.append("<Metadata>");
            {
                // If trackMetadata fails, Metadata is left empty and the rest of the queue is
                // still returned.
                try {
                    String metaStr = trackMetadata(playItem);
                    sb2.append(metaStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb2.append("");
                }
            }
            sb2.append("</Metadata>");
        }
        sb2.append("</Track1>");
        // ListInfo is fixed to one track with the Radio flag set. Unless isOnline is set,
        // SearchUrl is an empty element.
        return "<?xml version=\"1.0\" ?>"
                + "<PlayList>"
                + "<ListName>" + PlayQueueXml.Text.escape(XmlText.orEmpty(listName)) + "</ListName>"
                + "<ListInfo>"
                + "<Radio>1</Radio>"
                + "<AlarmPlayIndex>1</AlarmPlayIndex>"
                + "<SourceName>" + PlayQueueXml.Text.escape(XmlText.orEmpty("RadioParadise")) + "</SourceName>"
                + "<Login_username/>"
                + "<TrackNumber>1</TrackNumber>"
                + "<SearchUrl>" + (isOnline ? url : "") + "</SearchUrl>"
                + "<Quality>0</Quality>"
                + "</ListInfo>"
                + "<Tracks>" + sb2.toString() + "</Tracks>"
                + "</PlayList>";
    }

    /**
     * Missing album and artist IDs are written as the literal text "(null)". The res URL uses the
     * vendor_search scheme with the track ID, except for TidalPlayItem, which uses its own track
     * URL.
     */
    public static String trackMetadata(LPPlayItem info){
        String metaStr = "";
        metaStr += "<DIDL-Lite ";
        metaStr += "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ";
        metaStr += "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ";
        metaStr += "xmlns:song=\"www.vendor.example/song/\" ";
        metaStr += "xmlns:CUSTOM=\"www.vendor.example/custom/\" ";
        metaStr += "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"> ";
        metaStr += "<upnp:class>object.item.audioItem.musicTrack</upnp:class> ";
        metaStr += "<item> ";
        metaStr += "<song:id>" + info.getTrackId() + "</song:id>";
        metaStr += "<song:albumid>" + (TextUtils.isEmpty(info.getAlbumId()) ? "(null)" : info.getAlbumId())+ "</song:albumid>";
        metaStr += "<song:singerid>" + (TextUtils.isEmpty(info.getArtistId()) ? "(null)" : info.getArtistId()) + "</song:singerid>";
        metaStr += "<dc:title>" + XmlText.escape(XmlText.orEmpty(info.getTrackName())) + "</dc:title> ";
        metaStr += "<upnp:artist>" + XmlText.escape(XmlText.orEmpty(info.getTrackArtist())) + "</upnp:artist> ";
        metaStr += "<upnp:album>" + XmlText.escape(XmlText.orEmpty(info.getAlbumName())) + "</upnp:album> ";
        // The duration is written as the raw long value, with no unit conversion.
        long trackDuration = info.getTrackDuration();
        String url = "vendor_search://" + info.getTrackId();
        // The URL is chosen by the item's type here, separately from the account source that
        // appendTrack checks.
        if(info instanceof TidalPlayItem){
            url = info.getTrackUrl();
        }
        metaStr += "<res protocolInfo="
                +
                "\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;"
                +"DLNA.ORG_OP=01;"
                + "\" "
                +"duration=\"" + trackDuration + "\">"
                + XmlText.escape(XmlText.orEmpty(url)) + "</res>";
        metaStr += "<upnp:albumArtURI>" + XmlText.escape(XmlText.orEmpty(info.getTrackImage())) + "</upnp:albumArtURI> ";
        metaStr += "</item> ";
        metaStr += "</DIDL-Lite> ";
        // Each field has already gone through XmlText.escape on its own, and the whole assembled DIDL string
        // goes through XmlText.escape once more before it is returned.
        metaStr = XmlText.escape(metaStr);
        return metaStr;
    }

    /**
     * Nothing is appended when the list, its account, the item list or the first item is null, or
     * when the list is empty. Only the first item is used. If it is not an LPPlayItem, the cast
     * throws ClassCastException.
     */
    public static void appendTrack(LPPlayMusicList playItem, StringBuilder sb){
        if(null == playItem){
            return;
        }
        LPAccount srvAccount = playItem.getAccount();
        if(null == srvAccount){
            return;
        }
        List<?> datas = playItem.getList();
        if(datas == null || datas.isEmpty() || datas.get(0) == null){
            return;
        }
        LPPlayItem info = (LPPlayItem) datas.get(0);
        String url = "vendor_search://" + info.getTrackId();
        // The source is matched ignoring case. Tidal uses the item's track URL and adds isVideo 0.
        // Any other source except Prime keeps the vendor_search URL.
        if("Tidal".equalsIgnoreCase(srvAccount.getSource())){
            url = info.getTrackUrl();
            sb.append("<isVideo>");
            sb.append(0);
            sb.append("</isVideo>");
        }else if("Prime".equalsIgnoreCase(srvAccount.getSource())){
            // A Prime item that is not an AmazonPlayItem gets no Amazon fields and keeps the
            // vendor_search URL.
            if(info instanceof AmazonPlayItem){
                AmazonPlayItem data = (AmazonPlayItem) info;
                sb.append("<Expires>");
                sb.append(data.getExpires());
                sb.append("</Expires>");
                sb.append("<PlayEventUrl>");
                sb.append(PlayQueueXml.Text.escape(XmlText.orEmpty(data.getPlaybackEventCollector())));
                sb.append("</PlayEventUrl>");
                sb.append("<RefreshUrl>");
                sb.append(PlayQueueXml.Text.escape(XmlText.orEmpty(data.getTrackUrl())));
                sb.append("</RefreshUrl>");
                // AmazonHeaders is left out entirely when the headers are null or empty.
                if(!TextUtils.isEmpty(data.getHeaders())){
                    sb.append("<AmazonHeaders>");
                    sb.append(PlayQueueXml.Text.escape(XmlText.orEmpty(data.getHeaders())));
                    sb.append("</AmazonHeaders>");
                }
                // The playback URL comes from getPlayUrl, while getTrackUrl above only fills
                // RefreshUrl.
                url = data.getPlayUrl();
            }
        }
        sb.append("<URL>");
        sb.append(PlayQueueXml.Text.escape(XmlText.orEmpty(url)));
        sb.append("</URL>");
        // Source goes through XmlText.orEmpty only, not through PlayQueueXml.Text.escape like the other fields.
        sb.append("<Source>" + XmlText.orEmpty(srvAccount.getSource()) + "</Source>");
        //当前歌曲信息
        String trackName = "",trackArtist = "";
        // Any exception from encode, including one from a null name, leaves the field empty,
        // as in radioParadiseQueue.
        try {
            trackName = URLEncoder.encode(info.getTrackName(), "UTF-8");
        }catch (Exception e){
        }
        try {
            trackArtist = URLEncoder.encode(info.getTrackArtist(), "UTF-8");
        }catch (Exception e){
        }
        // This builds the same Key format, with the same space-to-%20 step, as radioParadiseQueue.
        String findStr = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", trackName, trackArtist);
        findStr = findStr.replaceAll(" ", "%20");
        sb.append("<Key>");
        sb.append(PlayQueueXml.Text.escape(findStr));
        sb.append("</Key>");
        sb.append("<Id>");
        // The track ID is appended without escaping, as in radioParadiseQueue's Id element.
        sb.append(info.getTrackId());
        sb.append("</Id>");
        sb.append("<Metadata>");
        // Unlike in radioParadiseQueue, an exception from trackMetadata is not caught here.
        sb.append(trackMetadata(info));
        sb.append("</Metadata>");
    }
}
