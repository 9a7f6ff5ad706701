/*
 * Shows a full-screen, bottom-anchored action sheet for the first track of a play list, and builds
 * Deezer request URLs by filling the user's list URL and item ids into format strings.
 * Construction does all the setup: it inflates and configures the window, wires the views, starts
 * two async lookups and shows itself at once. One lookup reads the project favorite state on a
 * background thread, and the other requests the track's Deezer actions to learn its like state.
 * Both post their results through the shared main-thread Handler, which sets isFavorite and
 * isLiked and relabels the matching rows. Each tap fires a request, opens a detail fragment in the
 * given tab or queues the list, and then dismisses the popup through the same Handler.
 */
package com.galsaza.action.deezer.popup

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.LogUtil
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig
import com.skin.SkinResources
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.action.deezer.DeezerRequestAction
import com.galsaza.action.deezer.DeezerUserStore
import com.galsaza.model.deezer.DeezerEntry
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail
import java.util.Locale

/**
 * The fragment gives the anchor view for showAtLocation and the activity for loading dialogs and
 * navigation, and tabId picks the stack that detail fragments are added to.
 */
class DeezerMorePopup(
    private val musicList: LPPlayMusicList?,
    private val fragment: Fragment?,
    private val tabId: Int
) : PopupWindow(AppConfig.context), View.OnClickListener {

    // 用于构建 API 请求的格式
    private var trackUrlFormat = "%s/../id/deezer/track/%s"
    /**
     * The favorite formats take three arguments: the list URL, the track id, then the same id
     * again. For listUrl "L" and trackId "7" the insert URL is
     * "L/../actions/deezer/track/7/favorites/insert?r=/id/deezer/track/7". These three are var
     * because loadTrackInfo swaps them for program paths.
     */
    private var favoriteInsertUrlFormat = "%s/../actions/deezer/track/%s/favorites/insert?r=/id/deezer/track/%s"
    private var favoriteRemoveUrlFormat = "%s/../actions/deezer/track/%s/favorites/remove?r=/id/deezer/track/%s"
    private val artistUrlFormat = "%s/../id/deezer/artist/%s"
    private val albumUrlFormat = "%s/../id/deezer/album/%s"
    private val playlistUrlFormat = "%s/../actions/deezer/track/%s/playlist/choose/insert"

    /**
     * View updates from the callbacks and the dismiss go through this Handler, so they run on the
     * main thread whichever thread the callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Filled in loadTrackInfo and used as the prefix for every request URL.
     */
    private var listUrl = ""
    private var contentView: View? = LayoutInflater.from(AppConfig.context).inflate(R.layout.pop_deezer_more, null)

    // View references
    private var contentWrapper: View? = null
    private var splitView: View? = null
    private var coverImage: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var addToFavoriteView: TextView? = null
    private var likeView: TextView? = null
    private var addPlaylistView: TextView? = null
    private var addQueueView: TextView? = null
    private var goToArtistView: TextView? = null
    private var goToAlbumView: TextView? = null
    private var closeView: TextView? = null

    /**
     * isLiked is the track's Deezer favorite state and picks remove or insert when the like row is
     * tapped. isFavorite is the navigator's project favorite state and picks remove or add for the
     * project row.
     */
    private var isLiked = false
    private var isFavorite = false
    private var currentItem: DeezerPlayItem? = null
    private var imageConfig: ImageLoadConfig? = null

    /**
     * The order matters here. findViews must fill the view fields before they are bound and
     * labelled, and imageConfig must exist before loadTrackInfo passes it to the image loader.
     */
    init {
        if (DialogUtil.isActivityAlive(fragment?.activity)) {
            contentView?.setPadding(0,0,0, AppConfig.resources.getDimensionPixelSize(R.dimen.width_24))
        }
        setContentView(contentView)
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The window covers the whole screen, so outside touches are not used to close it. Being
        // focusable lets it take key events while it is shown.
        isClippingEnabled = false
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style

        findViews()
        bindClickListeners()
        initImageConfig()
        loadTrackInfo()

        // 直接显示窗口，底部对齐
        this.showAtLocation(fragment?.view, Gravity.BOTTOM, 0, 0)
    }

    /**
     * The project favorite row gets no label here. It keeps the layout's text unless
     * checkFavoriteState finds the list already favorited.
     */
    private fun findViews() {
        coverImage = contentView?.findViewById(R.id.deezer_more_cover)
        titleText = contentView?.findViewById(R.id.deezer_more_title)
        subtitleText = contentView?.findViewById(R.id.deezer_more_subtitle)
        contentWrapper = contentView?.findViewById(R.id.lpms_deezer_wrapper)
        addToFavoriteView = contentView?.findViewById(R.id.deezer_more_add_to_project_favorite)
        likeView = contentView?.findViewById(R.id.deezer_more_like)
        addPlaylistView = contentView?.findViewById(R.id.deezer_more_add_playlist)
        goToArtistView = contentView?.findViewById(R.id.deezer_more_go_to_artist)
        goToAlbumView = contentView?.findViewById(R.id.deezer_more_go_to_album)
        splitView = contentView?.findViewById(R.id.deezer_split_device)
        addQueueView = contentView?.findViewById(R.id.deezer_more_add_queue)
        closeView = contentView?.findViewById(R.id.deezer_more_close)

        likeView?.text = SkinResources.getString("deezer_Add_to_Favorites")
        addPlaylistView?.text = SkinResources.getString("deezer_Add_to_Playlist")
        goToArtistView?.text = SkinResources.getString("deezer_Artist")
        goToAlbumView?.text = SkinResources.getString("deezer_Album")
        addQueueView?.text = SkinResources.getString("deezer_Next_To_Play")
        closeView?.text = SkinResources.getString("playview_Cancel")
    }

    private fun bindClickListeners() {
        addToFavoriteView?.setOnClickListener(this)
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        goToArtistView?.setOnClickListener(this)
        goToAlbumView?.setOnClickListener(this)
        addQueueView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * The same cover drawable serves as both the placeholder and the error image, so a failed load
     * looks like an unloaded one.
     */
    private fun initImageConfig() {
        imageConfig = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig).setSkipMemoryCache(false).setCrossFade(true)
            .setPlaceHolderResId(R.mipmap.play_cover)
            .setErrorResId(R.mipmap.play_cover)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    /**
     * Only the list's first entry is shown, and it must be a DeezerPlayItem or null. A null or
     * empty list leaves currentItem null, so no title is set and no request is made. In that case
     * showLikeState never runs and the like row stays as the layout left it.
     */
    private fun loadTrackInfo() {
        // 使用安全调用操作符来访问可能为 null 的属性
        currentItem = musicList?.list?.firstOrNull() as DeezerPlayItem?
        contentWrapper?.visibility = if (AppConfig.navigator.isSupported()) View.VISIBLE else View.GONE
        // 检查该曲目是否在收藏夹
        checkFavoriteState()

        // For this header type the playlist, artist and album rows are hidden. The three var
        // formats switch from track to program paths before the lookup below formats its URL, so
        // the lookup and any later like tap both use program URLs.
        if (musicList?.header?.headType == 4) { // 节目
            addPlaylistView?.visibility = View.GONE
            goToArtistView?.visibility = View.GONE
            goToAlbumView?.visibility = View.GONE
            trackUrlFormat = "%s/../id/deezer/program/%s"
            favoriteInsertUrlFormat = "%s/../actions/deezer/program/%s/favorites/insert?r=/id/deezer/program/%s"
            favoriteRemoveUrlFormat = "%s/../actions/deezer/program/%s/favorites/remove?r=/id/deezer/program/%s"
        } else {
            // The queue row and its separator are shown only while the navigator is playing a song
            // list.
            AppConfig.navigator?.let {
                if (it.isPlayingSongList()) {
                    splitView?.visibility = View.VISIBLE
                    addQueueView?.visibility = View.VISIBLE
                }
            }
        }

        // list_url comes from the stored user info, or is empty when there is none.
        listUrl = DeezerUserStore.getInstance().getUserInfo("")?.list_url ?: ""

        currentItem?.let { item ->
            titleText?.text = item.trackName
            // An empty artist hides the subtitle instead of showing a blank line.
            if (TextUtils.isEmpty(item.trackArtist)) {
                subtitleText?.visibility = View.GONE
            } else {
                subtitleText?.text = item.trackArtist
            }

            ImageLoader.loadImage(AppConfig.context, coverImage, item.trackImage, imageConfig, null)

            // The loading dialog stays up until one of the two callbacks below dismisses it.
            DialogUtil.showLoading(fragment?.activity, true, 10000, AppConfig.getString(R.string.spotify_Please_wait))
            val requestUrl = String.format(trackUrlFormat, listUrl, item.trackId)
            DeezerRequestAction.request(requestUrl, object : DeezerRequestAction.Callback<DeezerEntry> {
                override fun onFailure(error: Throwable?) {
                    DialogUtil.dismissLoading(fragment?.activity)
                    showLikeState()
                }

                // Action ids are lowercased and scanned in order, and the first match decides. An
                // id containing "favorite.insert" means the track is not liked yet, and one
                // containing "favorite.remove" means it is. For example, ids ["play",
                // "track.favorite.remove"] give isLiked true. With neither id found, isLiked stays
                // false.
                override fun onSuccess(entry: DeezerEntry?) {
                    DialogUtil.dismissLoading(fragment?.activity)
                    entry?.actions?.let { actions ->
                        for (action in actions) {
                            if (action?.id?.lowercase(Locale.getDefault())?.contains("favorite.insert") == true) {
                                isLiked = false
                                break
                            }
                            if (action?.id?.lowercase(Locale.getDefault())?.contains("favorite.remove") == true) {
                                isLiked = true
                                break
                            }
                        }
                    }
                    // The like row appears only after the lookup finishes. On failure it still
                    // appears, with isLiked false.
                    showLikeState()
                }
            })
        }
    }

    /**
     * When the navigator is null the whole check is skipped. The row then stays enabled and
     * isFavorite stays false.
     */
    private fun checkFavoriteState() {
        AppConfig.navigator?.let {
            // The entry takes taps again once the background check below is known.
            addToFavoriteView?.isEnabled = false
            DialogUtil.runInBackground {
                // isFavorite decides whether a tap on the project favorite entry adds or removes.
                // It stays false until the result of this background check is posted to the main thread.
                val favorite = AppConfig.navigator.isFavorite(musicList)
                // Only a true result changes the row's icon and text. A false result keeps the
                // layout's add label.
                mainHandler.post {
                    isFavorite = favorite
                    addToFavoriteView?.isEnabled = true
                    if (isFavorite) {
                        addToFavoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                            AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                        )
                        addToFavoriteView?.text = AppConfig.getString(R.string.lpms_more_project_unfavorite)
                    }
                }
            }
        }
    }

    /**
     * Only the liked case is relabelled. Otherwise the row keeps its "Add to Favorites" text from
     * findViews.
     */
    private fun showLikeState() {
        mainHandler.post {
            likeView?.visibility = View.VISIBLE
            if (isLiked) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                )
                likeView?.text = SkinResources.getString("deezer_Remove_from_Favorites")
            }
        }
    }

    /**
     * Posting the call makes dismiss run on the main thread, after the current click or callback
     * has returned.
     */
    private fun dismissPopup() {
        mainHandler.post {
            dismiss()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The row is disabled until the background check posts its result, so this branch
            // always reads the checked value of isFavorite.
            R.id.deezer_more_add_to_project_favorite -> {
                if (isFavorite) {
                    AppConfig.navigator.removeFavorite(musicList)
                } else {
                    AppConfig.navigator.addFavorite(musicList)
                }
                dismissPopup()
            }

            R.id.deezer_more_like -> {
                DialogUtil.showLoading(fragment?.activity, true, 10000, AppConfig.getString(R.string.spotify_Please_wait))
                // The track id fills both the action path and the r= parameter. For example,
                // isLiked true with trackId 7 gives
                // ".../track/7/favorites/remove?r=/id/deezer/track/7". The popup closes after
                // either outcome, and the toast shows the error message or the entry's
                // description.
                val requestUrl = String.format(
                    if (isLiked) favoriteRemoveUrlFormat else favoriteInsertUrlFormat,
                    listUrl, currentItem?.trackId, currentItem?.trackId
                )
                DeezerRequestAction.request(requestUrl, object : DeezerRequestAction.Callback<DeezerEntry> {
                    override fun onFailure(error: Throwable?) {
                        LogUtil.showToast(AppConfig.context, error?.message)
                        DialogUtil.dismissLoading(fragment?.activity)
                        dismissPopup()
                    }

                    override fun onSuccess(info: DeezerEntry?) {
                        LogUtil.showToast(AppConfig.context, info?.description)
                        DialogUtil.dismissLoading(fragment?.activity)
                        dismissPopup()
                    }
                })
            }

            // The playlist format has two slots: list URL and track id. The resulting URL is
            // carried in a bare DeezerEntry, and the chooser fragment is pushed onto the tabId
            // stack. This row is hidden for program lists, so the track path is the only one used
            // here.
            R.id.deezer_more_add_playlist -> {
                val requestUrl = String.format(playlistUrlFormat, listUrl, currentItem?.trackId)
                val entry = DeezerEntry().apply {
                    url = requestUrl
                }
                val frag = FragDeezerAddToPlaylist().apply {
                    setEntry(entry)
                    setPosition(0)
                }
                FragmentNavigator.addFragment(fragment?.activity, tabId, frag, true)
                dismissPopup()
            }

            // This works like the playlist row, but the URL is keyed by the item's artistId and
            // opens the artist detail page.
            R.id.deezer_more_go_to_artist -> {
                val requestUrl = String.format(artistUrlFormat, listUrl, currentItem?.artistId)
                val entry = DeezerEntry().apply {
                    url = requestUrl
                }
                val frag = FragDeezerArtistDetail().apply {
                    setEntry(entry)
                    setPosition(0)
                }
                FragmentNavigator.addFragment(fragment?.activity, tabId, frag, true)
                dismissPopup()
            }

            // This works like the artist row, but the URL is keyed by albumId and opens the album
            // detail page.
            R.id.deezer_more_go_to_album -> {
                val requestUrl = String.format(albumUrlFormat, listUrl, currentItem?.albumId)
                val entry = DeezerEntry().apply {
                    url = requestUrl
                }
                val frag = FragDeezerAlbumDetail().apply {
                    setEntry(entry)
                    setPosition(0)
                }
                FragmentNavigator.addFragment(fragment?.activity, tabId, frag, true)
                dismissPopup()
            }

            // The whole musicList is queued, not just the first item shown in the header.
            R.id.deezer_more_add_queue -> {
                AppConfig.navigator?.playNext(fragment?.activity, musicList)
                dismissPopup()
            }

            R.id.deezer_more_close -> {
                dismissPopup()
            }
        }
    }

    /**
     * No reference is kept, because the constructor shows the window itself and the popup then
     * lives on as the displayed window.
     */
    companion object {
        @JvmStatic
        fun show(list: LPPlayMusicList?, fragment: Fragment?, tabId: Int) {
            DeezerMorePopup(list, fragment, tabId)
        }
    }
}
