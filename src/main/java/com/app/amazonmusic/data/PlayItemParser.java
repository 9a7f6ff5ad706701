/*
 * Builds an LPPlayMusicList from one navigation answer. It finds the node that lab selects, takes
 * the header's title and image from the node's summary, and takes the next page from the node or,
 * failing that, from its track chunk. It then makes one item per item id of the node through
 * parseItem, which sorts each entry into one of three kinds. A sub-node described by the same
 * answer keeps the whole answer so it can be parsed again offline. A linked page keeps its path
 * below the base URL. A playable carries its artist, album and stream data.
 */
package com.app.amazonmusic.data;

import android.text.TextUtils;

import com.j.k.f.JsonUtils;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonNavigationNodes;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ItemDescriptionItem;
import com.zentalia.linkplayamazonmusicsdk.model.NavigationNodeDescriptionItem;
import com.zentalia.linkplayamazonmusicsdk.model.NavigationNodeSummarieItem;
import com.zentalia.linkplayamazonmusicsdk.model.PlayableItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackContainerChunkDescriptionItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackDefintionInfo;
import com.zentalia.linkplayamazonmusicsdk.model.TrackInstancesItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an Amazon Music navigation answer into a page: the header (title, image, error report,
 * next page) and one item per entry of the node. lab names the node to read (a node of the same
 * answer, e.g. a search section); empty means the answer's own result. An entry that opens a node
 * of the same answer is a local node (it keeps the answer and the node's id); one that opens
 * another page keeps that page's path; a playable is a track with its stream.
 */
public class PlayItemParser {
    /**
     * The parser holds no state, so the one shared instance can be used by any caller.
     */
    private static final PlayItemParser INSTANCE = new PlayItemParser();

    public static PlayItemParser getInstance() {
        return INSTANCE;
    }

    public LPPlayMusicList parse(String url, String data, String lab) {
        AmazonNavigationNodes nodes = new AmazonNavigationNodes(data, lab);
        LPPlayMusicList musicList = new LPPlayMusicList();
        AmazonPlayHeader header = new AmazonPlayHeader();
        // The header keeps the page's URL, so a later request for the next page knows which page
        // it continues.
        header.setSearchUrl(url);
        header.setMediaSource("Prime");
        // The empty id selects the page-level error report, as opposed to the per-item reports.
        header.setErrorReportData(nodes.getGeneralErrorReportItem(""));
        List<LPPlayItem> items = new ArrayList<>();
        NavigationNodeDescriptionItem node = nodes.getNavigationNodeDescriptionItem();
        // Without a node, the result still has its header, with no title and no next page, and an
        // empty list.
        if (node != null) {
            NavigationNodeSummarieItem summary = nodes.getNavigationNodeSummarieItem(node.getSummary());
            if (summary != null) {
                header.setHeadTitle(summary.getTitle());
                header.setImageUrl(summary.getImage());
            }
            // The node's next wins. For example, if the node's next is "" and the chunk's next is
            // "abc", the result is "abc"; if both are null, the result is "".
            String next = node.getNext();
            TrackContainerChunkDescriptionItem chunk = nodes.getTrackContainerChunkDescriptionItem();
            if (TextUtils.isEmpty(next) && chunk != null) {
                next = chunk.getNext();
            }
            header.setNextPage(next == null ? "" : next);
            if (node.getItemDescriptions() != null) {
                for (String itemId : node.getItemDescriptions()) {
                    AmazonPlayItem item = parseItem(nodes, url, data, itemId);
                    if (item != null) {
                        // Positions count kept items only. With ids a, b and c where b has no
                        // description, a gets 0 and c gets 1.
                        item.setCurrentPosition(items.size());
                        items.add(item);
                    }
                }
            }
        }
        musicList.setHeader(header);
        musicList.setList(items);
        return musicList;
    }

    private AmazonPlayItem parseItem(AmazonNavigationNodes nodes, String url, String data, String itemId) {
        ItemDescriptionItem description = nodes.getItemDescription(itemId);
        if (description == null) {
            return null;
        }
        AmazonPlayItem item = new AmazonPlayItem();
        // Every '#' is removed; an id of "#abc" becomes "abc".
        item.setTrackId(itemId.replace("#", ""));
        item.setTrackName(description.getItemLabel());
        item.setSubTitle(description.getSecondaryText() == null ? "" : description.getSecondaryText());
        item.setTrackImage(description.getImage());
        item.setItemType(description.getItemType());
        item.setExplicit(description.isExplicit());
        item.setCurrentSearchUrl(url);
        item.setErrorReportData(nodes.getGeneralErrorReportItem(itemId));
        // An item needs buying exactly when the answer has an error report for its id.
        item.setNeedBuy(item.getErrorReportData() != null);
        // A navigation summary takes precedence: an entry with both a summary and a playable is
        // treated only as a child node.
        if (!TextUtils.isEmpty(description.getNavigationNodeSummary())) {
            NavigationNodeSummarieItem summary = nodes.getNavigationNodeSummarieItem(description.getNavigationNodeSummary());
            // hasChild is set even when the summary lookup fails, in which case no URL or lab is
            // filled in.
            item.setHavChild(true);
            // A summary description means the child node is inside this same answer. The item
            // keeps data and the lab without '#', so parse(url, data, lab) can be run on it
            // without a request.
            if (summary != null && !TextUtils.isEmpty(summary.getDescription())) {
                item.setLocalNode(true);
                item.setNowResult(data);
                item.setParseLab(summary.getDescription().replace("#", ""));
                item.setCurrentUrl(url);
            } else if (summary != null && !TextUtils.isEmpty(summary.getResult())) {
                item.setCurrentUrl(AmazonUrls.getBaseUrl());
                item.setDetailPath(summary.getResult());
                // For example, a result of "x/y" gives a track URL of ROOT_URL plus "x/y", while
                // the current URL is the base URL.
                item.setTrackUrl(AmazonUrls.getBaseUrl() + summary.getResult());
            }
        } else if (!TextUtils.isEmpty(description.getPlayable())) {
            PlayableItem playable = nodes.getPlayableItem(description.getPlayable());
            // playNode is set even when the playable lookup fails, leaving the artist and stream
            // fields empty.
            item.setPlayNode(true);
            if (playable != null) {
                item.setTrackArtist(playable.getArtist());
                item.setArtistId(playable.getArtistId());
                item.setAlbumName(playable.getAlbum());
                item.setAlbumId(playable.getAlbumId());
                item.setTrackDuration(playable.getDuration());
                // Null rating values become "" here, as the secondary text does above.
                item.setRatingURI(playable.getRatingURI() == null ? "" : playable.getRatingURI());
                item.setThumbRating(playable.getThumbRating() == null ? "" : playable.getThumbRating());
                if (!TextUtils.isEmpty(playable.getTrackUri())) {
                    item.setTrackUrl(AmazonUrls.getBaseUrl() + playable.getTrackUri());
                }
                // The stream is found through a chain of lookups: playable, then track instance,
                // then track definition, then audio. Each lookup is null-checked, so a missing
                // link just leaves the later fields unset. The audio headers are stored as a JSON
                // string.
                TrackInstancesItem instance = nodes.getTrackInstances(playable.getTrackInstance());
                if (instance != null) {
                    item.setPlaybackEventCollector(instance.getPlaybackEventCollector());
                    TrackDefintionInfo definition = nodes.getTrackDefinitionItem(instance.getTrackDefinition());
                    if (definition != null && definition.getAudio() != null) {
                        item.setExpires(definition.getAudio().getExpires());
                        item.setHeaders(JsonUtils.toJson(definition.getAudio().getHeaders()));
                        item.setPlayUrl(definition.getAudio().getUri());
                    }
                }
            }
        }
        return item;
    }
}
