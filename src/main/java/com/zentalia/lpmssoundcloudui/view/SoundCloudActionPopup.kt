/*
 * Shows a full-screen bottom popup of actions for the first SoundCloud item of a play list.
 * Building the popup shows it at once, fills the title, artist and cover, and fetches the item's
 * detail to learn whether it is liked. Each action button runs a SoundCloudApi call behind a
 * loading dialog, then closes the popup through a main-thread post and shows a toast. Successful
 * changes also notify LPMSObserverManager observers with a numeric type. The open and view-artist
 * actions push a FragSoundCloudDetail either as a child of the given fragment or through the root
 * fragment; the companion's two entry points choose which by passing a root fragment or null.
 */
package com.zentalia.lpmssoundcloudui.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.Dimens
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.LPMSObserverManager
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.musiccore.res.Drawables
import com.musiccore.res.Layouts
import com.musiccore.res.Mipmaps
import com.musiccore.res.Strings
import com.musiccore.res.Styles
import com.musiccore.res.ViewIds
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi
import com.musiccore.soundcloud.callback.RequestCallback

/**
 * anchorView is the parent passed to showAtLocation. fragment, rootFragment, activity and
 * containerId are internal so that DetailRequestCallback can open the detail page the same way the
 * open action does.
 */
@SuppressLint("DiscouragedPrivateApi")
class SoundCloudActionPopup(private val anchorView: View?, private val musicList: LPPlayMusicList?, internal val fragment: Fragment?, internal val rootFragment: RootFragment?, internal val activity: FragmentActivity?, internal val containerId: Int) : PopupWindow(AppConfig.context), View.OnClickListener  {

    private var coverImageView: ImageView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var removeButton: TextView? = null
    private var likeButton: TextView? = null
    private var openButton: TextView? = null
    private var copyToPlaylistButton: TextView? = null
    private var moreButton: TextView? = null
    private var viewArtistButton: TextView? = null
    private var closeButton: TextView? = null

    /**
     * Set from the detail reply. When true, the like button unlikes through confirmDelete instead
     * of liking.
     */
    private var liked = false
    /**
     * Holds the first entry of musicList when it is a SoundCloudPlayItem; otherwise it stays null,
     * and the actions then pass null on or skip the item.
     */
    private var playItem: SoundCloudPlayItem? = null
    /**
     * Holds musicList's header when it is a SoundCloudHeader. Its father item decides whether the
     * remove and view-artist buttons show, and it supplies the playlist URN for remove.
     */
    private var header: SoundCloudHeader? = null
    /**
     * Uses the main looper so that dismissals and like-button updates triggered from request
     * callbacks are posted to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        contentView = LayoutInflater.from(AppConfig.context).inflate(Layouts.actionPopup, null)
        // Adds bottom padding equal to the navigation bar height when
        // DialogUtil.needsBottomPadding reports it for this activity.
        if (DialogUtil.needsBottomPadding(activity)) {
            contentView?.setPadding(0, 0, 0, AppConfig.resources.getDimensionPixelSize(Dimens.navigationBarHeight))
        }
        this.contentView = contentView
        setBackgroundDrawable(null)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // With clipping off, the full-screen popup may extend past the window bounds. Being
        // focusable with outside touches off makes the popup take input while it is shown.
        isClippingEnabled = false
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = Styles.popupAnimation
        // Order matters: the views must be found before listeners and data are bound, and the
        // popup is shown only once its content is filled.
        findViews()
        bindClickListeners()
        bindData()
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    private fun findViews() {
        coverImageView = contentView?.findViewById(ViewIds.cover)
        titleView = contentView?.findViewById(ViewIds.title)
        artistView = contentView?.findViewById(ViewIds.artist)
        removeButton = contentView?.findViewById(ViewIds.remove)
        likeButton = contentView?.findViewById(ViewIds.like)
        openButton = contentView?.findViewById(ViewIds.open)
        copyToPlaylistButton = contentView?.findViewById(ViewIds.copyToPlaylist)
        moreButton = contentView?.findViewById(ViewIds.more)
        viewArtistButton = contentView?.findViewById(ViewIds.viewArtist)
        closeButton = contentView?.findViewById(ViewIds.close)
        // The like button starts with the like text. updateLikeButton switches it to unlike once
        // the detail reply reports the item as liked.
        likeButton?.text = AppConfig.getString(Strings.like)
    }

    private fun bindClickListeners() {
        removeButton?.setOnClickListener(this)
        likeButton?.setOnClickListener(this)
        openButton?.setOnClickListener(this)
        copyToPlaylistButton?.setOnClickListener(this)
        moreButton?.setOnClickListener(this)
        viewArtistButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    /**
     * Builds on ImageLoader's default config with cross-fade off, bitmap loading and source disk
     * caching. The given resource serves as both the placeholder and the error image.
     */
    private fun buildImageConfig(placeholderRes: Int): ImageLoadConfig {
        val builder = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig)
        return builder.setCrossFade(false)
            .setAsBitmap(true)
            .setPlaceHolderResId(placeholderRes)
            .setErrorResId(placeholderRes)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    /**
     * Only the first list entry is used, and only if it is a SoundCloudPlayItem. Any other type
     * leaves playItem null and skips the detail request.
     */
    private fun bindData() {
        if (musicList?.list != null) {
            val item = musicList.list?.firstOrNull()
            if (item != null && item is SoundCloudPlayItem) {
                val p = item
                playItem = p
                titleView?.text = p.trackName
                artistView?.text = p.trackArtist
                // The placeholder depends on itemType: 1 gives the playlist cover, 2 the profile
                // cover, 6 the favorite cover, and any other value keeps the default cover.
                var placeholderRes: Int = Mipmaps.defaultCover
                when (p.itemType) {
                    1 -> {
                        placeholderRes = Mipmaps.playlistCover
                    }

                    2 -> {
                        placeholderRes = Mipmaps.profileCover
                    }

                    6 -> {
                        placeholderRes = Mipmaps.favoriteCover
                    }
                }
                ImageLoader.loadImage(AppConfig.context, coverImageView, p.trackImage, buildImageConfig(placeholderRes), null)

                // This detail request is used only to read isLiked. A failed or unparsable reply
                // leaves liked false and the like button as findViews set it.
                DialogUtil.showLoading(activity, 10000L)
                SoundCloudApi.getItemDetail(p, object : RequestCallback {
                    override fun onSuccess(result: String?) {
                        DialogUtil.dismissLoading(activity)
                        val requestResult: SoundCloudRequestResult = JsonUtils.fromJson(result, SoundCloudRequestResult::class.java) ?: return
                        // Takes the first item of the parsed result, as DetailRequestCallback
                        // does.
                        val trackItem = requestResult.getSoundCloudPlayItem(0, "", requestResult)
                        if (trackItem != null) {
                            liked = trackItem.isLiked
                            updateLikeButton()
                        }
                    }

                    override fun onError(e: Exception?) {
                        DialogUtil.dismissLoading(activity)
                    }
                })
            }
        }

        if (musicList?.header != null) {
            val h = musicList.header
            if (h != null && h is SoundCloudHeader) {
                header = h
                // A father item that is the user's own playlist shows the remove button. Only when
                // that check fails does a father item of itemType 3 hide the view-artist button.
                if (header?.getFatherItem() != null && header?.getFatherItem()!!.isMyPlaylist) {
                    removeButton?.setVisibility(View.VISIBLE)
                }
                else if (header?.getFatherItem() != null && header?.getFatherItem()!!.itemType == 3) {
                    //隐藏 View Artist 按钮
                    viewArtistButton?.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Posted because this runs from the detail request callback. The button is made visible and,
     * when liked, gets the liked icon and the unlike text.
     */
    private fun updateLikeButton() {
        handler.post(object: Runnable {

            override fun run() {
                likeButton?.setVisibility(View.VISIBLE)
                if (liked) {
                    likeButton?.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(Drawables.likedIcon), null, null, null)
                    likeButton?.text = AppConfig.getString(Strings.unlike)
                }
            }
        })
    }

    /**
     * Reached from the like button when the item is already liked. The user's own playlist asks
     * for confirmation first, with the track name in the message; any other item is unliked
     * directly. Cancelling the dialog does nothing.
     */
    private fun confirmDelete() {
        if (playItem != null && playItem!!.isMyPlaylist) {
            DialogUtil.showConfirmDialog(activity, AppConfig.getString(Strings.deletePlaylistTitle),
                String.format(AppConfig.getString(Strings.deletePlaylistMessage),
                    playItem?.trackName
                ), AppConfig.getString(Strings.cancel), AppConfig.getString(Strings.delete), object: DialogUtil.ConfirmListener {
                    override fun onConfirm() {
                        deleteItem()
                    }
                    override fun onCancel() {

                    }
                })
        } else {
            deleteItem()
        }
    }

    /**
     * Internal so that DetailRequestCallback can close the popup. The dismiss is posted so it
     * always runs on the main looper.
     */
    internal fun dismissPopup() {
        handler.post(object: Runnable {
            override fun run() {
                dismiss()
            }
        })
    }

    /**
     * Unlikes playItem. Both outcomes hide the loading dialog, close the popup and show a toast.
     */
    private fun deleteItem() {
        DialogUtil.showLoading(activity, 10000L)
        SoundCloudApi.unlike(playItem, object : RequestCallback {
            override fun onSuccess(result: String?) {
                DialogUtil.dismissLoading(activity)
                dismissPopup()
                LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.removeSuccess))
                // After unliking the user's own playlist of itemType 1, the hosting fragment is
                // also dismissed. Observers then get type 5 with playItem as JSON.
                if (playItem != null) {
                    if (playItem!!.itemType == 1 && playItem!!.isMyPlaylist) {
                        //返回上一页
                        FragmentUtils.dismissFragment(fragment)
                    }
                    val notify = LPMSNotification.builder().source("SoundCloud").type(5).data(JsonUtils.toJson(playItem)).build()
                    LPMSObserverManager.getInstance().notifyObservers(notify)
                }
            }

            override fun onError(e: Exception?) {
                DialogUtil.dismissLoading(activity)
                dismissPopup()
                LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.removeFailed))
            }
        })
    }

    override fun onClick(view: View?) {

        when(view?.id){

            ViewIds.remove -> {
                DialogUtil.showLoading(activity, 10000L)
                // The playlist URN comes from the header's father item and is null when there is
                // no header or no father item. On success, observers get type 1 with playItem as
                // JSON.
                SoundCloudApi.removeFromPlaylist(playItem?.urn, if (header== null || header?.getFatherItem() == null) null else header!!.getFatherItem()!!.urn, object : RequestCallback {
                    override fun onSuccess(result: String?) {
                        DialogUtil.dismissLoading(activity)
                        dismissPopup()
                        LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.removeSuccess))
                        val notify = LPMSNotification.builder().source("SoundCloud").type(1).data(JsonUtils.toJson(playItem)).build()
                        LPMSObserverManager.getInstance().notifyObservers(notify)
                    }

                    override fun onError(e: Exception?) {
                        DialogUtil.dismissLoading(activity)
                        dismissPopup()
                        LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.removeFailed))
                    }
                })
            }

            ViewIds.like -> {
                // When already liked, this button unlikes through confirmDelete and returns.
                // Otherwise it likes the item and, on success, notifies type 4.
                if (liked) {
                    confirmDelete()
                    return
                }
                DialogUtil.showLoading(activity, 10000L)
                SoundCloudApi.like(playItem, object : RequestCallback {
                    override fun onSuccess(result: String?) {
                        DialogUtil.dismissLoading(activity)
                        dismissPopup()
                        LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.likeSuccess))
                        val notify = LPMSNotification.builder().source("SoundCloud").type(4).data(JsonUtils.toJson(playItem)).build()
                        LPMSObserverManager.getInstance().notifyObservers(notify)
                    }

                    override fun onError(e: Exception?) {
                        DialogUtil.dismissLoading(activity)
                        dismissPopup()
                        LogUtil.showToast(AppConfig.context, AppConfig.getString(Strings.likeFailed))
                    }
                })
            }

            ViewIds.open -> {
                // The detail page opens 500 ms after the dismiss is queued, so the dismiss runs
                // first. The fragment placement matches DetailRequestCallback.
                dismissPopup()
                handler.postDelayed(object: Runnable {
                    override fun run() {
                        val frag = FragSoundCloudDetail()
                        frag.setPlayItem(playItem)
                        if (rootFragment == null) {
                            FragmentUtils.addChildFragment(fragment, frag, true)
                        } else {
                            frag.setFromRoot(true)
                            rootFragment!!.setBaseFragment(frag)
                            FragmentUtils.addFragment(activity, rootFragment!!, containerId, !AppConfig.disableAnimation)
                        }
                    }
                }, 500L)
            }

            ViewIds.copyToPlaylist -> {
                // Builds a list for the navigator: the SoundCloudApi account, a cloned header
                // whose searchUrl is the item's path, and a clone of playItem with the index at
                // its position, or 0 if that is null. Without a header, only the account is set.
                val list = LPPlayMusicList()
                list.account = SoundCloudApi.getAccount()
                if (header != null){
                    val clonedHeader = header!!.cloneHeader()
                    clonedHeader.searchUrl = playItem?.path
                    list.header = clonedHeader
                    val clonedList: MutableList<LPPlayItem?> = java.util.ArrayList()
                    if (playItem != null){
                        clonedList.add(playItem!!.cloneItem())
                        list.index = playItem?.position ?: 0
                    }
                    list.list = clonedList
                }
                AppConfig.navigator.addToPlaylist(activity, list)
            }

            ViewIds.viewArtist -> {
                DialogUtil.showLoading(activity, 10000L)
                // Requests the artist's detail. DetailRequestCallback then closes the loading
                // dialog and the popup, and opens a detail page for the first item of the reply.
                SoundCloudApi.getItemDetail((if (playItem != null) playItem!!.artist else null), DetailRequestCallback(this))
            }

            ViewIds.close -> {
                dismissPopup()
            }
        }
    }

    /**
     * Both entry points show the popup as a side effect of construction, anchored to the
     * fragment's view. show passes no root fragment and containerId 0, so the open action adds a
     * child fragment.
     */
    companion object launcher {
        fun show(fragment: Fragment?, list: LPPlayMusicList?){
            SoundCloudActionPopup(fragment?.view, list, fragment, null, fragment?.activity, 0)
        }

        fun showWithRoot(list: LPPlayMusicList?, fragment: Fragment?, rootFragment: RootFragment, activity: FragmentActivity, containerId: Int) {
            SoundCloudActionPopup(fragment?.view, list, fragment, rootFragment, activity, containerId)
        }
    }
}
