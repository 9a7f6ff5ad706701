/*
 * Maps search source keys to display names and icon resources, account-style source names to
 * logos, and content-type numbers to localized labels and placeholder icons. A private alias table
 * translates account-style names to search source keys and back. createSearchItem combines the
 * name and icon maps into the header item placed above a source's results. All maps are filled
 * once, when the object is first used, so localized strings follow the language active at that
 * moment.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import com.common.util.text.StringUtil
import config.AppConfig
import com.core.source.SourceConstants
import com.skin.SkinResources
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.search.model.SearchItem

object SearchSourceMapping {
    /**
     * Returns the object itself, giving Java-style callers an instance accessor; no separate
     * instance exists.
     */
    val instance: SearchSourceMapping get() = this

    /**
     * Keyed by the search source keys that SearchState.fetchResults switches on; "deezer" and
     * "deezer2" share one label, and "local_music" goes through localize.
     */
    val sourceNames: HashMap<String, String> = hashMapOf(
        "Spotify" to "Spotify",
        "iHeartRadio" to "iHeartRadio",
        "TuneIn" to "TuneIn",
        "napster" to "Napster",
        "qobuz" to "Qobuz",
        "Tidal" to "Tidal",
        "local_music" to localize("mymusic_My_Music"),
        "deezer" to "Deezer",
        "vTuner" to "vTuner",
        "amazon_music" to "Amazon Music",
        "sound_cloud" to "Sound Cloud",
        "deezer2" to "Deezer",
        "sound_machine" to "Sound Machine",
    )

    /**
     * Uses the same keys as sourceNames; any other key returns null, which createSearchItem passes
     * on as the icon.
     */
    val sourceIcons: ArrayMap<String, Int> = arrayMapOf(
        "Spotify" to R.drawable.icon_browse_muzo2_spotify,
        "iHeartRadio" to R.drawable.icon_browse_muzo2_iheartradio,
        "TuneIn" to R.drawable.icon_browse_muzo2_tunein,
        "napster" to R.drawable.icon_browse_muzo2_napster,
        "qobuz" to R.drawable.icon_browse_muzo2_qobuz,
        "Tidal" to R.drawable.icon_browse_muzo2_tidal,
        "local_music" to R.drawable.icon_browse_muzo2_music,
        "deezer" to R.drawable.icon_browse_muzo2_deezer,
        "vTuner" to R.drawable.icon_browse_muzo2_vtuner,
        "amazon_music" to R.drawable.icon_browse_muzo2_amazon_music,
        "sound_cloud" to R.drawable.icon_browse_muzo2_sound_cloud,
        "deezer2" to R.drawable.icon_browse_muzo2_deezer,

        "sound_machine" to R.drawable.icon_browse_muzo2_sound_machine,
    )


    /**
     * Keyed by account-style names (the left-hand keys of sourceAliases), not by search source
     * keys; several names share one logo.
     */
    val sourceLogos: ArrayMap<String, Int> = arrayMapOf(
        "Prime" to R.mipmap.prime_more_logo,
        "Deezer" to R.mipmap.deezer_more_logo,
        "iHeartRadio" to R.mipmap.iheartradio_more_logo,
        "Rhapsody" to R.mipmap.napster_more_logo,
        "Qobuz" to R.mipmap.qobuz_more_logo,
        "ZentaliaSpotify" to R.mipmap.spotify_more_logo,
        "Tidal" to R.mipmap.tidal_more_logo,
        "TuneIn" to R.mipmap.tunein_more_logo,
        "newTuneIn" to R.mipmap.tunein_more_logo,
        "vTuner" to R.mipmap.vtuner_more_logo,
        "SoundMachine" to R.mipmap.sound_machine_more_logo,
        "CalmRadio" to R.mipmap.calm_radio_more_logo,
        "SoundCloud" to R.mipmap.sound_cloud_more_logo,
        "RadioParadise" to R.mipmap.radio_paradise_more_logo,
        "Deezer2" to R.mipmap.deezer_more_logo,
        "Pandora" to R.mipmap.pandora_more_logo
    )

    /**
     * The number is the content type held in SearchState.contentType, e.g. 3 gives the Artist
     * label.
     */
    val contentTypeNames: ArrayMap<Int, String> = arrayMapOf(
        0 to AppConfig.getString(R.string.content_Collection),
        1 to AppConfig.getString(R.string.content_Playlist),
        2 to AppConfig.getString(R.string.content_Album),
        3 to AppConfig.getString(R.string.content_Artist),
        4 to AppConfig.getString(R.string.content_Station),
        5 to AppConfig.getString(R.string.content_Song),
        6 to AppConfig.getString(R.string.content_Podcast),
        7 to AppConfig.getString(R.string.content_Show),
        8 to AppConfig.getString(R.string.content_Episode),
    )

    /**
     * Same numbering as contentTypeNames; 0 and 1 share the playlist placeholder.
     */
    val contentTypeIcons: ArrayMap<Int, Int> = arrayMapOf(
        0 to R.mipmap.lpms_playlist_default,
        1 to R.mipmap.lpms_playlist_default,
        2 to R.mipmap.lpms_album_default,
        3 to R.mipmap.lpms_artist_default,
        4 to R.mipmap.lpms_station_default,
        5 to R.mipmap.lpms_song_default,
        6 to R.mipmap.lpms_podcast_default,
        7 to R.mipmap.lpms_show_default,
        8 to R.mipmap.lpms_episode_default,
    )




    /**
     * Several account names can map to one target, e.g. "TuneIn" and "newTuneIn" both give
     * "TuneIn", so the reverse lookup in findAliasesForSource is not unique.
     */
    private val sourceAliases: HashMap<String, String> = hashMapOf(
        "Prime" to "amazon_music",
        "Deezer" to "deezer",
        "iHeartRadio" to "iHeartRadio",
        "Rhapsody" to "napster",
        "Qobuz" to "qobuz",
        "ZentaliaSpotify" to "Spotify",
        "Tidal" to "Tidal",
        "TuneIn" to "TuneIn",
        "newTuneIn" to "TuneIn",
        "vTuner" to "vTuner",
        "SoundMachine" to "sound_machine",
        "CalmRadio" to "calm_radio",
        "SoundCloud" to "sound_cloud",
        SourceConstants.LOCAL_MUSIC to "local_music"
    )

    /**
     * An unknown or null alias gives an empty string rather than null, e.g. "Rhapsody" gives
     * "napster" and "Pandora" gives "".
     */
    fun resolveSourceAlias(alias: String?): String {
        return sourceAliases[alias] ?: ""
    }

    fun findAliasesForSource(source: String): String {
        // A source no alias maps to (an account source name already, as history entries hold) is
        // returned as it is. For "TuneIn" either matching key may be returned, depending on hash order.
        return sourceAliases.filter { it.value == source }.keys.firstOrNull() ?: source
    }

    /**
     * When the skin resources have no string for the key, the key itself is returned, so a missing
     * translation shows the raw key.
     */
    fun localize(stringKey: String): String {
        return SkinResources.getString(stringKey) ?: stringKey
    }

    /**
     * Builds the header row that emitSearchResults puts first; for an unmapped key, sourceName and
     * sourceIcon are null and displayName is passed through StringUtil.orDefault with an empty
     * default.
     */
    fun createSearchItem(searchSource: String): SearchItem {
        val sourceName = SearchSourceMapping.sourceNames[searchSource]
        return SearchItem(
            searchSource = searchSource,
            sourceName = sourceName,
            displayName = StringUtil.orDefault(sourceName, ""),
            sourceIcon = SearchSourceMapping.sourceIcons[searchSource]
        )
    }
}
