/*
 * Shows a full-screen bottom popup of actions for the first item of a play list: project
 * favourite, service favourite, library or station membership, add to playlist, album page, track
 * radio and play-next queue. All setup happens in the constructor, which inflates the layout,
 * finds views, binds clicks, loads data and shows the popup in that order. bindData fills the
 * header and starts lookups whose callbacks set isLiked and isInMyMusic, while
 * refreshProjectFavorite sets isProjectFavorite from a background thread. Each result reaches the
 * views through mainHandler. onClick reads those flags to choose add or remove, and each handled
 * button ends in dismissSafely, either at once or from its request's callback.
 */
package com.galsaza.action.napster.more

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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import config.AppConfig
import com.common.dialog.DialogUtil
import com.skin.SkinResources
import com.galsaza.action.rhapsody.RhapsodyCallback
import com.galsaza.action.rhapsody.RhapsodyRequestAction
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.galsaza.model.rhapsody.Station
import com.galsaza.model.rhapsody.Tracks
import com.galsaza.omnia.R
import com.galsaza.utils.http.HttpCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceMapping
import config.AppConfig as GlobalUIConfig

/**
 * Napster More 弹窗
 * 功能：
 * 1. 添加到收藏（喜欢）
 * 2. 添加到项目喜欢
 * 3. 添加到歌单
 * 4. 导航到专辑详情页
 * 5. 播放电台（播放当前歌曲）
 * 6. 添加到音乐库
 */
class NapsterMorePopup(
    private val playMusicList: LPPlayMusicList?,
    private val hostFragment: Fragment?,
    private val containerId: Int
) : PopupWindow(AppConfig.context), View.OnClickListener {

    /**
     * Inflated without a parent, so the root's own layout params are not applied; init makes the
     * window MATCH_PARENT in both directions instead.
     */
    private val contentView: View =
        LayoutInflater.from(AppConfig.context).inflate(R.layout.pop_napster_more, null)

    /**
     * View updates and dismiss are posted here because they are triggered from request callbacks
     * and from a background Runnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var wrapperView: View? = null

    private var splitDivider: View? = null

    private var coverImage: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null

    private var favoriteButton: TextView? = null
    private var likeButton: TextView? = null
    private var addPlaylistButton: TextView? = null
    private var addQueueButton: TextView? = null
    private var playButton: TextView? = null
    private var addToMusicButton: TextView? = null
    private var albumButton: TextView? = null
    private var closeButton: TextView? = null

    /**
     * These three flags stay false until a lookup proves otherwise. If a lookup fails or has not
     * returned yet, a click takes the "add" path.
     */
    private var isLiked = false
    private var isInMyMusic = false
    private var isProjectFavorite = false

    private var currentItem: NapsterPlayItem? = null
    /**
     * Stays empty when there is no current item or the item has no track id. The requests below
     * then send that empty id.
     */
    private var trackId: String = ""

    companion object {
        /**
         * Only the constructor call is needed, because init already shows the popup and the
         * instance is not kept.
         */
        @JvmStatic
        fun show(
            playMusicList: LPPlayMusicList?,
            hostFragment: Fragment?,
            containerId: Int
        ) {
            NapsterMorePopup(playMusicList, hostFragment, containerId)
        }
    }

    /**
     * Posting lets callers on any thread dismiss. The actual dismiss runs later on the main
     * looper, after the current callback returns.
     */
    private fun dismissSafely() {
        mainHandler.post { dismiss() }
    }

    init {
        // Padding is added before setContentView, so the measured content already includes the
        // extra bottom space.
        if (DialogUtil.needsBottomPadding(hostFragment?.activity)) {
            contentView.setPadding(0, 0, 0, AppConfig.resources.getDimensionPixelSize(R.dimen.width_24))
        }
        setContentView(contentView)
        this.setBackgroundDrawable(null)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Disabled clipping together with MATCH_PARENT size lets the popup cover the whole window.
        // Being focusable, it takes key input while shown.
        this.isClippingEnabled = false
        this.isOutsideTouchable = false
        this.isFocusable = true
        this.animationStyle = R.style.dlg_favorite_anim_style

        // Order matters: the view fields are null until findViews runs, and bindClickListeners and
        // bindData only act on views they find.
        findViews()
        bindClickListeners()
        bindData()

        this.showAtLocation(hostFragment?.view, Gravity.BOTTOM, 0, 0)
    }

    private fun findViews() {
        with(contentView) {
            coverImage = findViewById(R.id.napster_more_cover)
            titleText = findViewById(R.id.napster_more_title)
            subtitleText = findViewById(R.id.napster_more_subtitle)
            wrapperView = findViewById(R.id.lpms_napster_wrapper)
            favoriteButton = findViewById(R.id.napster_more_add_to_project_favorite)
            likeButton = findViewById(R.id.napster_more_like)
            addPlaylistButton = findViewById(R.id.napster_more_add_playlist)
            addToMusicButton = findViewById(R.id.napster_more_add_to_my_music)
            albumButton = findViewById(R.id.napster_more_go_to_album)
            splitDivider = findViewById(R.id.napster_split_device)
            playButton = findViewById(R.id.napster_more_play)
            addQueueButton = findViewById(R.id.napster_more_add_queue)
            closeButton = findViewById(R.id.napster_more_close)
        }
    }

    private fun bindClickListeners() {
        favoriteButton?.setOnClickListener(this)
        likeButton?.setOnClickListener(this)
        addPlaylistButton?.setOnClickListener(this)
        addToMusicButton?.setOnClickListener(this)
        playButton?.setOnClickListener(this)
        addQueueButton?.setOnClickListener(this)
        albumButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    /**
     * Header type 4 marks station mode. The play branch in onClick writes the same value into the
     * header.
     */
    private fun isStationMode(): Boolean {
        return playMusicList?.getHeader()?.getHeadType() == 4
    }

    /**
     * Looks up the icon by header type and falls back to the default song icon when the type is
     * null or not in the map.
     */
    private fun getHeaderIconResId(): Int {
        return SearchSourceMapping.contentTypeIcons[playMusicList?.getHeader()
            ?.getHeadType()] ?: R.mipmap.lpms_song_default
    }

    /**
     * Looks only at the first list entry. It returns null when the list is missing or empty, when
     * the entry is not a NapsterPlayItem, or when convertToRealItem yields something other than
     * Tracks.
     */
    private fun getSelectedTracks(): Tracks? =
        playMusicList?.getList()?.firstOrNull()?.takeIf { item ->
            item is NapsterPlayItem
        }?.let { item ->
            when (val converted = (item as NapsterPlayItem).convertToRealItem()) {
                is Tracks -> converted
                else -> null
            }
        }

    private fun bindData() {
        // Null when the list is null or empty. In that case the whole block at the item step is
        // skipped, so no loading dialog or request starts.
        currentItem = playMusicList?.getList()?.firstOrNull() as NapsterPlayItem?
        wrapperView?.visibility = if (AppConfig.navigator.isWrapperVisible()) View.VISIBLE else View.GONE
        refreshProjectFavorite()

        // Station mode hides every track-only action and relabels the library button for stations.
        // The queue button's visibility is left as the layout sets it.
        if (isStationMode()) {
            addPlaylistButton?.visibility = View.GONE
            likeButton?.visibility = View.GONE
            albumButton?.visibility = View.GONE
            splitDivider?.visibility = View.GONE
            playButton?.visibility = View.GONE
            addToMusicButton?.text = SkinResources.getString("napster_Add_to_My_Stations")
        } else {
            addPlaylistButton?.text = SkinResources.getString("napster_Add_to_Playlist")
            likeButton?.text = SkinResources.getString("napster_Add_to_Favorites")
            albumButton?.text = SkinResources.getString("napster_View_Album")
            addQueueButton?.text = SkinResources.getString("napster_Next_To_Play")
            playButton?.text = SkinResources.getString("napster_Play_Track_Radio")
            addToMusicButton?.text = SkinResources.getString("napster_Add_to_My_Music")
            // The queue button is shown only when the navigator reports support; otherwise it
            // keeps the layout's visibility.
            if (AppConfig.navigator?.isQueueSupported() == true) {
                addQueueButton?.visibility = View.VISIBLE
            }
        }
        closeButton?.text = SkinResources.getString("playview_Cancel")

        currentItem?.let { item ->
            trackId = item.getTrackId() ?: ""
            titleText?.text = item.getTrackName()
            // An empty or null artist hides the subtitle row instead of showing a blank line.
            if (TextUtils.isEmpty(item.getTrackArtist())) {
                subtitleText?.visibility = View.GONE
            } else {
                subtitleText?.text = item.getTrackArtist()
            }
            // If the image fails to load, the cover falls back to the same icon getHeaderIconResId
            // picks. The non-null assertion throws if the layout has no cover view.
            Glide.with(AppConfig.context)
                .load(item.getTrackImage())
                .error(getHeaderIconResId())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(coverImage!!)

            // In track mode, two requests below share this one loading dialog. Whichever returns
            // first dismisses it.
            DialogUtil.showLoading(hostFragment?.activity, 10000L)

            if (isStationMode()) {
                // Scans the user's stations for one whose id equals trackId. A match sets
                // isInMyMusic and returns early from onSuccess.
                RhapsodyRequestAction.getMyStations("", object : RhapsodyCallback<Station>() {
                    override fun onSuccess(pl: MutableList<Station>?) {
                        DialogUtil.dismissLoading(hostFragment?.activity)
                        pl?.forEach { station ->
                            if (station?.id == trackId) {
                                isInMyMusic = true
                                showRemoveFromMusic()
                                return
                            }
                        }
                        // Reusing onFailure for the no-match case gives it the same outcome:
                        // loading dismissed and the button shown in its "add" state.
                        this.onFailure(Exception("error"))
                    }

                    override fun onFailure(e1: Throwable?) {
                        DialogUtil.dismissLoading(hostFragment?.activity)
                        showRemoveFromMusic()
                    }
                }, false)
            } else {
                // Liked state is guessed from the lower-cased body text. For example, a body
                // containing "Tracks" becomes "tracks", which holds "tra", so isLiked is true. A
                // body of "[]" holds neither substring, so isLiked stays false, but the button is
                // still shown.
                RhapsodyRequestAction.checkFavoriteTrack("", trackId, object : HttpCallback() {
                    override fun onSuccess(response: Any) {
                        // A response that is not an ActionResponse, or one with a null body, falls
                        // through to onFailure. That still dismisses the loading dialog and shows
                        // the like button.
                        if (response is ActionResponse) {
                            DialogUtil.dismissLoading(hostFragment?.activity)
                            if (response.body != null) {
                                val s = response.body.lowercase()
                                isLiked = s.contains("id") || s.contains("tra")
                                showRemoveFromFavorites()
                                return
                            }
                        }
                        this.onFailure(Exception("error"))
                    }

                    override fun onFailure(e: Exception?) {
                        DialogUtil.dismissLoading(hostFragment?.activity)
                        showRemoveFromFavorites()
                    }
                })

                // Membership is decided only by whether trackId appears in the list this call
                // returns. A track absent from that list is treated as not in the library.
                RhapsodyRequestAction.getLibraryTracks("", 999, 0, object : RhapsodyCallback<Tracks>() {
                    override fun onSuccess(pl: MutableList<Tracks>?) {
                        DialogUtil.dismissLoading(hostFragment?.activity)
                        pl?.forEach { track ->
                            if (track?.id == trackId) {
                                isInMyMusic = true
                                showRemoveFromMusic()
                                return
                            }
                        }
                        this.onFailure(Exception("error"))
                    }

                    override fun onFailure(e1: Throwable?) {
                        DialogUtil.dismissLoading(hostFragment?.activity)
                        showRemoveFromMusic()
                    }
                }, false)
            }
        }
    }

    /**
     * The navigator query runs off the main thread, and its result is applied on the main thread.
     * Only a positive result changes the button's icon and text.
     */
    private fun refreshProjectFavorite() {
        if (AppConfig.navigator != null) {
            // onClick reads the flag, so the button takes clicks again only once it is known.
            favoriteButton?.isEnabled = false
            DialogUtil.runInBackground(Runnable {
                val favorite = AppConfig.navigator.isProjectFavorite(playMusicList)
                mainHandler.post {
                    isProjectFavorite = favorite
                    favoriteButton?.isEnabled = true
                    if (isProjectFavorite) {
                        favoriteButton?.setCompoundDrawablesWithIntrinsicBounds(
                            AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                        )
                        favoriteButton?.text = AppConfig.getString(R.string.lpms_more_project_unfavorite)
                    }
                }
            })
        }
    }

    /**
     * Always makes the button visible. The icon and "remove" text switch only when isInMyMusic is
     * true, and the text is the station or library variant depending on header type.
     */
    private fun showRemoveFromMusic() {
        mainHandler.post {
            addToMusicButton?.visibility = View.VISIBLE
            if (isInMyMusic) {
                addToMusicButton?.setCompoundDrawablesWithIntrinsicBounds(
                    AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                )
                addToMusicButton?.text = SkinResources.getString(
                    if (isStationMode()) "napster_Remove_from_My_Stations" else "napster_Remove_from_My_Music"
                )
            }
        }
    }

    /**
     * Same pattern as showRemoveFromMusic: always makes the like button visible, but switches it
     * to "remove" only when isLiked is true.
     */
    private fun showRemoveFromFavorites() {
        mainHandler.post {
            likeButton?.visibility = View.VISIBLE
            if (isLiked) {
                likeButton?.setCompoundDrawablesWithIntrinsicBounds(
                    AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                )
                likeButton?.text = SkinResources.getString("napster_Remove_from_Favorites")
            }
        }
    }

    /**
     * Each case reads the flags set during bindData, so the action taken depends on lookups that
     * may still be running when the click arrives.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.napster_more_add_to_project_favorite -> {
                // Safe to read here because refreshProjectFavorite keeps the button disabled until
                // this flag is set.
                if (isProjectFavorite) {
                    AppConfig.navigator.removeProjectFavorite(playMusicList)
                } else {
                    AppConfig.navigator.addProjectFavorite(playMusicList)
                }
                dismissSafely()
            }

            R.id.napster_more_like -> {
                DialogUtil.showLoading(hostFragment?.activity, 10000L)
                // The popup stays open until the request returns. Both success and failure dismiss
                // the loading dialog and the popup.
                if (isLiked) {
                    RhapsodyRequestAction.removeFavoriteTrack("", trackId, object : HttpCallback() {
                        override fun onSuccess(response: Any) {
                            DialogUtil.dismissLoading(hostFragment?.activity)
                            dismissSafely()
                        }

                        override fun onFailure(e: Exception) {
                            DialogUtil.dismissLoading(hostFragment?.activity)
                            dismissSafely()
                        }
                    })
                } else {
                    // Unlike the remove branch, both callbacks here first call the superclass
                    // handlers before dismissing.
                    RhapsodyRequestAction.addFavoriteTrack("", AppConfig.context, trackId, object : HttpCallback() {
                        override fun onSuccess(response: Any) {
                            super.onSuccess(response)
                            DialogUtil.dismissLoading(hostFragment?.activity)
                            dismissSafely()
                        }

                        override fun onFailure(e: Exception) {
                            super.onFailure(e)
                            DialogUtil.dismissLoading(hostFragment?.activity)
                            dismissSafely()
                        }
                    })
                }
            }

            R.id.napster_more_add_playlist -> {
                FragRhapsodyMyPlaylists().apply {
                    // Action type 1 is passed with the tracks from getSelectedTracks, which may be
                    // null if the first item does not convert to Tracks.
                    setActionType(1, getSelectedTracks(), null)
                    navigateToFragment(this)
                }
                dismissSafely()
            }

            R.id.napster_more_add_to_my_music -> {
                DialogUtil.showLoading(hostFragment?.activity, 10000L)
                // Four outcomes: station or library, each as add or remove, chosen by header type
                // and isInMyMusic.
                if (isStationMode()) {
                    if (isInMyMusic) {
                        RhapsodyRequestAction.removeMyStation("", trackId, object : HttpCallback() {
                            override fun onSuccess(response: Any) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }

                            override fun onFailure(e: Exception) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }
                        })
                    } else {
                        RhapsodyRequestAction.addMyStation("", trackId, object : HttpCallback() {
                            override fun onSuccess(response: Any) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }

                            override fun onFailure(e: Exception) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }
                        })
                    }
                } else {
                    if (isInMyMusic) {
                        RhapsodyRequestAction.removeLibraryTrack("", trackId, object : HttpCallback() {
                            override fun onSuccess(response: Any) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }

                            override fun onFailure(e: Exception) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }
                        })
                    } else {
                        RhapsodyRequestAction.addLibraryTrack("", trackId, object : HttpCallback() {
                            override fun onSuccess(response: Any) {
                                // The toast names the first list item's trackName followed by the
                                // skinned "added" text, and it is shown only when adding to the
                                // library succeeds.
                                LogUtil.showToast(
                                    AppConfig.context,
                                    "${playMusicList?.getList()?.firstOrNull()?.trackName} ${
                                        SkinResources.getString("napster_added_to_library")
                                    }"
                                )
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }

                            override fun onFailure(e: Exception) {
                                DialogUtil.dismissLoading(hostFragment?.activity)
                                dismissSafely()
                            }
                        })
                    }
                }
            }

            R.id.napster_more_go_to_album -> {
                val albumFrag = FragRhapsodyAlbumDetail()
                // The album is null when getSelectedTracks returns null, and the detail fragment
                // is still opened.
                albumFrag.setAlbum(getSelectedTracks()?.album)
                navigateToFragment(albumFrag)
                dismissSafely()
            }

            R.id.napster_more_play -> {
                // With no header, nothing is played, but the popup still closes.
                playMusicList?.getHeader()?.let { header ->
                    val newHeader = JsonUtils.fromJson(JsonUtils.toJson(header), LPPlayHeader::class.java)?.apply {
                        setHeadType(4) // 电台模式
                    } ?: header.apply { headType = 4 }
                    // The shared playMusicList itself now carries the station header, so later
                    // isStationMode checks on this list report true.
                    playMusicList.setHeader(newHeader)
                    AppConfig.navigator.playTrackRadio(hostFragment?.activity, playMusicList, trackId)
                }
                dismissSafely()
            }

            R.id.napster_more_add_queue -> {
                // Uses a safe call, so nothing is queued when the navigator is null, and the popup
                // still closes.
                AppConfig.navigator?.addToQueue(hostFragment?.activity, playMusicList)
                dismissSafely()
            }

            R.id.napster_more_close -> dismissSafely()
        }
    }

    /**
     * Does nothing when the host fragment or its activity is null. The new fragment is added on
     * top of containerId, not replaced, and it is pushed on the back stack so back returns to the
     * current screen.
     */
    fun navigateToFragment(vfrag: Fragment) {
        hostFragment?.activity?.supportFragmentManager?.let { manager ->
            manager.beginTransaction().apply {
                // GlobalUIConfig is the same AppConfig object under an alias. The four-argument
                // form also sets the animations used when the back stack is popped.
                if (GlobalUIConfig.usePopAnimation) {
                    setCustomAnimations(
                        R.anim.frag_left_in,
                        R.anim.frag_left_out,
                        R.anim.frag_anim_right_in,
                        R.anim.frag_anim_right_out
                    )
                } else {
                    setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out)
                }
                add(containerId, vfrag)
                addToBackStack(null)
                // Allowing state loss keeps the commit from throwing after the activity has saved
                // its state, though the transaction may then be lost on restore.
                commitAllowingStateLoss()
            }
        }
    }
}
