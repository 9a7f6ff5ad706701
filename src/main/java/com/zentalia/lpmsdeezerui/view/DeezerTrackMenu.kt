/*
 * Shows a full-screen bottom popup for one Deezer track and carries out the chosen action.
 * Building the menu shows it at once: the initializer inflates and sets up the window, binds views
 * and listeners, fills in track data, then shows itself at the anchor. Track data comes from the
 * first list entry and the header of musicList. It is then refreshed from the track URL, and the
 * refreshed item decides which remove, collection and insert options appear. Each click dismisses
 * the popup through the main-looper handler and then does its work. That work is a network call
 * that notifies observers, or navigation to a music list, a Deezer index page or an artist or
 * album detail page.
 */
package com.zentalia.lpmsdeezerui.view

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
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.musickit.deezer.DeezerRepository
import com.musickit.deezer.callback.RawResponseCallback
import com.musickit.res.DrawableIds
import com.musickit.res.LayoutIds
import com.musickit.res.StyleIds
import com.musickit.res.ViewIds
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import com.zentalia.lpmsrecyclerview.Dimens
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.LPMSObserverManager
import java.util.ArrayList

/**
 * Popup menu with the actions for a Deezer track.
 */
@SuppressLint("DiscouragedPrivateApi")
class DeezerTrackMenu(
    private val anchorView: View?,
    private val musicList: LPPlayMusicList?,
    private val items: List<LPPlayItem>?,
    private val fragment: Fragment?,
    private val rootFragment: RootFragment?,
    private val activity: FragmentActivity?,
    private val containerId: Int
) : PopupWindow(AppConfig.context), View.OnClickListener {

    /**
     * The inflated menu layout. Every view field below is looked up from it and may stay null if
     * the id is absent.
     */
    private var contentView: View? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var removeView: TextView? = null
    private var collectionView: TextView? = null
    private var insertView: TextView? = null
    private var chooseView: TextView? = null
    private var artistButton: TextView? = null
    private var albumButton: TextView? = null
    private var cancelView: TextView? = null

    /**
     * Set from the collection entry's status once the track data has been refreshed. It only
     * chooses whether the collected icon is drawn.
     */
    private var collected = false
    /**
     * Taken from the first entry of musicList only if that entry is a LPDeezerPlayItem. It may
     * later be replaced by the matching item from the fetched result, and it stays null if neither
     * gives an item.
     */
    private var currentItem: LPDeezerPlayItem? = null
    private var header: LPDeezerHeader? = null

    /**
     * Bound to the main looper, so the status updates and dismissals posted here touch views on
     * the main thread, whichever thread delivers the network callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        contentView = LayoutInflater.from(AppConfig.context).inflate(LayoutIds.trackMenu, null)
        if (DialogUtil.isActivityAlive(activity)) {
            // The bottom padding equals the navigation bar height and is only added when the
            // activity is alive.
            contentView?.setPadding(0, 0, 0, AppConfig.resources.getDimensionPixelSize(Dimens.navigationBarHeight))
        }
        this.setContentView(contentView)
        this.setBackgroundDrawable(null)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // With clipping off and MATCH_PARENT on both sides, the window can extend past the screen
        // bounds. Being focusable, it takes key events while shown.
        this.isClippingEnabled = false
        this.isOutsideTouchable = false
        this.isFocusable = true
        this.animationStyle = StyleIds.popupAnimation

        findViews()
        bindClickListeners()
        bindTrackData()
        // showAtLocation runs last, after all views are bound, so the menu appears with its title,
        // artist and cover already set.
        this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    private fun findViews() {
        coverImage = contentView?.findViewById(ViewIds.coverImage)
        titleView = contentView?.findViewById(ViewIds.titleView)
        artistView = contentView?.findViewById(ViewIds.artistView)
        removeView = contentView?.findViewById(ViewIds.removeView)
        collectionView = contentView?.findViewById(ViewIds.collectionView)
        insertView = contentView?.findViewById(ViewIds.insertView)
        chooseView = contentView?.findViewById(ViewIds.chooseView)
        artistButton = contentView?.findViewById(ViewIds.artistButton)
        albumButton = contentView?.findViewById(ViewIds.albumButton)
        cancelView = contentView?.findViewById(ViewIds.cancelView)
    }

    private fun bindClickListeners() {
        removeView?.setOnClickListener(this)
        collectionView?.setOnClickListener(this)
        insertView?.setOnClickListener(this)
        chooseView?.setOnClickListener(this)
        artistButton?.setOnClickListener(this)
        albumButton?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
    }

    /**
     * The placeholder is used both while the cover loads and when loading fails.
     */
    private fun buildImageOptions(placeholder: Int): ImageLoadConfig {
        return ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig)
            .setSkipMemoryCache(false)
            .setCrossFade(true)
            .setPlaceHolderResId(placeholder)
            .setErrorResId(placeholder)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    /**
     * If the first list entry is not a LPDeezerPlayItem, currentItem stays null. The title and
     * artist are then set to null and the fetch below is made with a null URL.
     */
    private fun bindTrackData() {
        // Parse from musicList
        val list = musicList?.list
        if (list != null && list.isNotEmpty()) {
            val item = list.first()
            if (item is LPDeezerPlayItem) {
                currentItem = item
            }
        }
        val headerObj = musicList?.header
        if (headerObj != null && headerObj is LPDeezerHeader) {
            header = headerObj
        }

        titleView?.setText(currentItem?.trackName)
        // Artist and album are joined with a middle dot. For example, artist "A" and album "B"
        // give "A · B". An empty artist shows the album alone, and an empty album shows the artist
        // alone.
        var artistStr = currentItem?.trackArtist
        if (artistStr == null || artistStr.isEmpty()) {
            artistStr = currentItem?.getAlbumName()?.toString()
        } else if (currentItem?.getAlbumName()?.isNotEmpty() == true) {
            artistStr = artistStr + " \u00b7 " + currentItem?.getAlbumName()
        }
        artistView?.setText(artistStr)

        val itemType = currentItem?.itemType
        // The cover placeholder depends on itemType: 2 gives the artist image, 1 the album image,
        // 6 the playlist image and 3 the radio image. Any other value, or null, keeps the default
        // image.
        var default = DrawableIds.defaultImage
        if (itemType != null && itemType == 2) {
            default = DrawableIds.artistImage
        } else if (itemType != null && itemType == 1) {
            default = DrawableIds.albumImage
        } else if (itemType != null && itemType == 6) {
            default = DrawableIds.playlistImage
        } else if (itemType != null && itemType == 3) {
            default = DrawableIds.radioImage
        }
        ImageLoader.loadImage(AppConfig.context,
            (coverImage), currentItem?.trackImage, buildImageOptions(default), null)

        // The artist and album buttons are only made visible when the item has that link.
        // Otherwise they keep the visibility set by the layout.
        if (artistButton != null && currentItem?.getArtist() != null) {
            artistButton?.visibility = View.VISIBLE
            artistButton?.setText("View artist")
        }
        if (albumButton != null && currentItem?.getAlbum() != null) {
            albumButton?.visibility = View.VISIBLE
            albumButton?.setText("View album")
        }
        // The loading indicator is dismissed in both callbacks, and both then call
        // updateStatusViews. So the insert option can still appear after an error, using the item
        // from musicList.
        DialogUtil.showLoading(activity, 10000L)
        DeezerRepository.fetchUrl(currentItem?.trackUrl, object : RawResponseCallback {
            override fun onSuccess(response: String) {
                DialogUtil.dismissLoading(activity)
                val deezerResult = JsonUtils.fromJson(response, DeezerResult::class.java)
                if (deezerResult != null) {
                    val playMusicList = deezerResult.getLPPlayMusicList(header?.getFatherItem(), currentItem?.trackUrl)
                    if (playMusicList != null) {
                        playMusicList.list?.forEach {
                            // Finds the entry whose trackId matches the current one. If several
                            // match, the last one wins.
                            if (it?.trackId == currentItem?.trackId && it is LPDeezerPlayItem) {
                                // apply runs before the assignment, so currentItem inside it is
                                // still the old item. Its position carries over to the new item,
                                // or 0 if the old item is null.
                                currentItem = it.apply { it.position = currentItem?.position ?: 0 }
                            }
                        }
                    }
                }
                updateStatusViews()
            }

            override fun onError(e: Exception) {
                DialogUtil.dismissLoading(activity)
                updateStatusViews()
            }
        })
    }

    /**
     * Remove and collection are only offered when itemType is 5. Insert is offered for any type
     * that has a playlist-insert entry. Each option's label is the trackName of its entry.
     */
    private fun updateStatusViews() {
        handler.post(object : Runnable {
            override fun run() {
                if (currentItem?.itemType == 5) {
                    if (removeView != null && currentItem?.getPlaylistRemove() != null) {
                        removeView?.visibility = View.VISIBLE
                        removeView?.text = currentItem?.getPlaylistRemove()?.trackName
                    }
                    if (collectionView != null && currentItem?.getCollection() != null) {
                        collectionView?.visibility = View.VISIBLE
                        collectionView?.text = currentItem?.getCollection()?.trackName
                        collected = currentItem?.getCollection()?.isStatus!!
                        if (collected) {
                            // Only the collected state changes the icon. When the status is false,
                            // the layout's own drawable is kept.
                            collectionView?.setCompoundDrawablesWithIntrinsicBounds(
                                (AppConfig.resources.getDrawable(DrawableIds.collectedIcon)),
                                null, null, null)
                        }
                    }
                }

                if (insertView != null && currentItem?.getPlaylistInsert() != null) {
                    insertView?.visibility = View.VISIBLE
                    insertView?.text = currentItem?.getPlaylistInsert()?.trackName
                }
            }
        })
    }

    /**
     * Dismissal is queued on the main handler rather than run directly, so it is safe to call from
     * network callbacks.
     */
    private fun postDismiss() {
        handler.post(object : Runnable {
            override fun run() {
                this@DeezerTrackMenu.dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        // Each branch compares against a ViewIds constant. A click on any other id does nothing,
        // and the popup stays open.
        val id = v?.id
        if (id == ViewIds.removeView) {
            // On success the popup is dismissed and observers get a "Deezer2" notification of type
            // 2 carrying the item as JSON. On error it is only dismissed.
            DialogUtil.showLoading(activity, 10000L)
            DeezerRepository.fetchUrl(currentItem?.getPlaylistRemove()?.path, object : RawResponseCallback {
                override fun onSuccess(response: String) {
                    DialogUtil.dismissLoading(activity)
                    postDismiss()
                    LPMSObserverManager.getInstance().notifyObservers(
                        LPMSNotification.builder()
                            .source("Deezer2")
                            .type(2)
                            .data(JsonUtils.toJson(currentItem))
                            .build())
                }

                override fun onError(e: Exception) {
                    DialogUtil.dismissLoading(activity)
                    postDismiss()
                }
            })
        } else if (id == ViewIds.collectionView) {
            // Works like remove: the loading indicator is shown, the collection path is fetched,
            // and the popup is dismissed either way. Only on success do observers get a "Deezer2"
            // notification, here of type 4, with the item as JSON.
            DialogUtil.showLoading(activity, 10000L)
            DeezerRepository.fetchUrl(currentItem?.getCollection()?.path, object : RawResponseCallback {
                override fun onSuccess(response: String) {
                    DialogUtil.dismissLoading(activity)
                    postDismiss()
                    LPMSObserverManager.getInstance().notifyObservers(
                        LPMSNotification.builder()
                            .source("Deezer2")
                            .type(4)
                            .data(JsonUtils.toJson(currentItem))
                            .build())
                }

                override fun onError(e: Exception) {
                    DialogUtil.dismissLoading(activity)
                    postDismiss()
                }
            })
        } else if (id == ViewIds.insertView) {
            // The dismissal is posted first, and navigation is posted 500 ms later on the same
            // handler, so the popup is closed before FragDeezerIndex opens.
            postDismiss()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    FragDeezerIndex.openFromItem(
                        fragment,
                        currentItem?.getPlaylistInsert(),
                        activity,
                        rootFragment,
                        containerId)
                }
            }, 500)
        } else if (id == ViewIds.chooseView) {
            postDismiss()
            // The music list is always created with the Deezer account. Its header and list are
            // only filled in when a header was parsed from musicList. Without one, an otherwise
            // empty list is opened.
            val replaceMusicList = LPPlayMusicList()
            replaceMusicList.account = DeezerRepository.getAccount()
            var replaceHeader: LPPlayHeader? = null
            if (header != null) {
                replaceHeader = header?.cloneHeader()
                // When items were passed, through showWithItems, the whole list is used and the
                // search URL comes from its first entry's trackUrl.
                if (items != null) {
                    replaceHeader?.setSearchUrl(items.firstOrNull()?.trackUrl)
                    replaceMusicList.header = replaceHeader
                    replaceMusicList.list = items
                }
                // Without items, the list falls back to a single clone of currentItem, with the
                // index set to that item's position. If currentItem is also null, the list is left
                // empty.
                if (replaceMusicList.list == null) {
                    replaceHeader?.setSearchUrl(if (currentItem != null) currentItem?.trackUrl else null)
                    replaceMusicList.header = replaceHeader
                    val itemList: MutableList<LPPlayItem> = ArrayList()
                    val item = currentItem
                    if (item != null) {
                        val replaceItem = item.cloneItem()
                        itemList.add(replaceItem)
                        replaceMusicList.index = item.position
                    }
                    replaceMusicList.list = itemList
                }
            }
            AppConfig.navigator.openMusicList(activity, replaceMusicList, "")
        } else if (id == ViewIds.artistButton) {
            postDismiss()
            val artist = FragDeezerDetail()
            artist.setPlayItem(currentItem?.getArtist())
            // With no rootFragment, as with show and showWithItems, the detail page is added as a
            // child of the hosting fragment. Otherwise it becomes rootFragment's base fragment,
            // and rootFragment is added to containerId. The last argument is the negation of
            // AppConfig.isTablet.
            if (rootFragment == null) {
                FragmentUtils.addChildFragment(fragment, artist, true)
            } else {
                artist.setRootChild(true)
                rootFragment.setBaseFragment(artist)
                FragmentUtils.addFragment(activity, rootFragment, containerId, !AppConfig.isTablet)
            }
        } else if (id == ViewIds.albumButton) {
            postDismiss()
            // Same routing as the artist button, but the detail page gets the album item.
            val album = FragDeezerDetail()
            album.setPlayItem(currentItem?.getAlbum())
            if (rootFragment == null) {
                FragmentUtils.addChildFragment(fragment, album, true)
            } else {
                album.setRootChild(true)
                rootFragment.setBaseFragment(album)
                FragmentUtils.addFragment(activity, rootFragment, containerId, !AppConfig.isTablet)
            }
        } else if (id == ViewIds.cancelView) {
            postDismiss()
        }
    }

    companion object {
        /**
         * Creating the instance is enough to display the menu, because the initializer shows it.
         * The anchor is the fragment's view, and with rootFragment null and containerId 0, artist
         * and album open as child fragments.
         */
        fun show(fragment: Fragment?, musicList: LPPlayMusicList?) {
            DeezerTrackMenu(fragment?.view, musicList, null, fragment, null, fragment?.getActivity(), 0)
        }

        fun showWithItems(fragment: Fragment?, musicList: LPPlayMusicList?, items: List<LPPlayItem>?) {
            DeezerTrackMenu(fragment?.view, musicList, items, fragment, null, fragment?.getActivity(), 0)
        }

        /**
         * The only entry point that passes a rootFragment and container id. Artist and album pages
         * then go through rootFragment into containerId instead of becoming children of fragment.
         */
        fun showInContainer(musicList: LPPlayMusicList?, fragment: Fragment?, rootFragment: RootFragment, activity: FragmentActivity, containerId: Int) {
            DeezerTrackMenu(fragment?.view, musicList, null, fragment, rootFragment, activity, containerId)
        }
    }
}
