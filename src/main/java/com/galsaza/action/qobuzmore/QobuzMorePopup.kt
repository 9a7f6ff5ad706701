/*
 * A full-screen popup slides up from the bottom with actions for the first track of a play list:
 * toggle it in the project favorites, toggle it in the Qobuz favorites, add it to a playlist, play
 * it next, or open its artist or album page. The constructor does all the work: the init block
 * inflates the layout, binds views and data, then shows the popup over the fragment's view, so the
 * companion show only builds an instance. Both favorite flags fill in asynchronously, one from a
 * background navigator query and one from a favorites request, and their UI updates are posted to
 * the main-thread handler. Every action ends with a posted dismiss.
 */
package com.galsaza.action.qobuzmore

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
import androidx.fragment.app.FragmentActivity
import com.j.k.f.LogUtil
import config.AppConfig
import com.common.dialog.DialogUtil
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig
import com.skin.SkinResources
import com.galsaza.action.playback.queue.PlayQueueSupport
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.model.AlbumInfo
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist
import config.AppConfig as GlobalFlags
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * containerId is the view id into which the artist, album and playlist fragments are placed.
 */
class QobuzMorePopup(private val playMusicList: LPPlayMusicList?, private val fragment: Fragment?, private val containerId: Int) : PopupWindow(AppConfig.context), View.OnClickListener {
  private var popupView: View? = null
  private var cover: ImageView? = null
  private var title: TextView? = null
  private var subtitle: TextView? = null
  private var addToProjectFavorite: TextView? = null
  private var like: TextView? = null
  private var addPlaylist: TextView? = null
  private var close: TextView? = null
  private var goToArtistView: TextView? = null
  private var goToAlbumView: TextView? = null
  private var splitDevice: View? = null
  private var addQueue: TextView? = null
  private var imageConfig: ImageLoadConfig? = null
  /**
   * Set in bindTrackData to the first list entry, and null when the list is null or empty; the
   * click actions then read null ids and names from it.
   */
  private var currentItem: LPPlayItem? = null
  /**
   * Becomes true only when the favorites request succeeds and its list holds this track's id; on
   * failure it stays false, so the like button offers adding.
   */
  private var qobuzFavorited = false
  /**
   * Read by the project favorite click to choose between removing and adding; it keeps its default
   * false until the background query posts its answer.
   */
  private var projectFavorited = false
  /**
   * Bound to the main looper so that background and network callbacks touch views only on the UI
   * thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  private var wrapper: View? = null
  private fun bindClickListeners() {
    addToProjectFavorite?.setOnClickListener(this)
    like?.setOnClickListener(this)
    addPlaylist?.setOnClickListener(this)
    addQueue?.setOnClickListener(this)
    goToArtistView?.setOnClickListener(this)
    goToAlbumView?.setOnClickListener(this)
    close?.setOnClickListener(this)
  }

  /**
   * Fills the header and the visibility of each action, then starts the two asynchronous favorite
   * lookups.
   */
  private fun bindTrackData() {
    currentItem = playMusicList?.list?.firstOrNull()
    wrapper?.visibility = if (AppConfig.navigator!!.isFavoriteEnabled()) View.VISIBLE else View.GONE
    updateProjectFavoriteState()
    // Header type 4 hides the playlist and navigation actions, and because of else-if the
    // play-next row is never shown then either. Otherwise play next needs queue support, no UPnP
    // and an available PlayQueueSupport.
    if (playMusicList?.header?.headType == 4) {
      addPlaylist?.visibility = View.GONE
      goToArtistView?.visibility = View.GONE
      goToAlbumView?.visibility = View.GONE
    } else if (AppConfig.navigator?.isQueueSupported() == true) {
      splitDevice?.visibility = View.VISIBLE
      //添加到下一首播放
      if (!AppConfig.USE_UPnP && PlayQueueSupport.instance.isAvailable()) {
        addQueue?.visibility = View.VISIBLE
      }
    }
    // Without a current item no favorites request is made, so the like button keeps the visibility
    // the layout gives it.
    if (currentItem != null) {
      title?.text = currentItem!!.trackName
      if (TextUtils.isEmpty(currentItem!!.trackArtist)) {
        subtitle?.visibility = View.GONE
      } else {
        subtitle?.text = currentItem!!.trackArtist
      }
      ImageLoader.loadImage(AppConfig.context, cover, currentItem!!.trackImage, imageConfig, null)
      DialogUtil.showLoading(fragment?.activity, true, 10000, AppConfig.getString(R.string.spotify_Please_wait))
      // The whole favorite-tracks list is fetched and scanned for the id, since no per-track check
      // is used; the loading dialog shown above has a 10000 timeout.
      QobuzRequestAction.getFavorites("tracks", object : QobuzRequestAction.RequestCallback {
        override fun onSuccess(list: List<QobuzBaseItem?>?) {
          DialogUtil.dismissLoading(fragment?.activity)
          qobuzFavorited = containsCurrentTrack(list)
          showUnfavoriteOption()
        }

        override fun onFailure(error: Throwable?, code: Int) {
          DialogUtil.dismissLoading(fragment?.activity)
          showUnfavoriteOption()
        }
      })
    }
  }

  /**
   * Loads covers as static bitmaps, uses play_cover as both placeholder and error image, and
   * caches the source on disk.
   */
  private fun buildImageConfig() {
    imageConfig = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig).setAsGif(false).setAsBitmap(true).setPlaceHolderResId(R.mipmap.play_cover).setErrorResId(R.mipmap.play_cover).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build()
  }

  /**
   * Labels come from SkinResources keys so the skin can supply the text; the project favorite
   * label keeps the layout text until updateProjectFavoriteState changes it.
   */
  private fun findViews() {
    cover = popupView?.findViewById(R.id.qobuz_more_cover)
    title = popupView?.findViewById(R.id.qobuz_more_title)
    subtitle = popupView?.findViewById(R.id.qobuz_more_subtitle)
    wrapper = popupView?.findViewById(R.id.lpms_qobuz_wrapper)
    addToProjectFavorite = popupView?.findViewById(R.id.qobuz_more_add_to_project_favorite)
    like = popupView?.findViewById(R.id.qobuz_more_like)
    addPlaylist = popupView?.findViewById(R.id.qobuz_more_add_playlist)
    goToArtistView = popupView?.findViewById(R.id.qobuz_more_go_to_artist)
    goToAlbumView = popupView?.findViewById(R.id.qobuz_more_go_to_album)
    splitDevice = popupView?.findViewById(R.id.qobuz_split_device)
    addQueue = popupView?.findViewById(R.id.qobuz_more_add_queue)
    close = popupView?.findViewById(R.id.qobuz_more_close)
    like?.text = SkinResources.getString("qobuz_Add_to_Favorites")
    addPlaylist?.text = SkinResources.getString("qobuz_Add_to_Playlists")
    goToArtistView?.text = SkinResources.getString("qobuz_See_Artist")
    goToAlbumView?.text = SkinResources.getString("qobuz_See_Album")
    addQueue?.text = SkinResources.getString("qobuz_Play_next")
    close?.text = SkinResources.getString("playview_Cancel")
  }

  /**
   * Linear scan by id; for example ids [a, b] with trackId b return true at the second item, and a
   * null list returns false.
   */
  private fun containsCurrentTrack(list: List<QobuzBaseItem?>?): Boolean {
    if (list != null) {
      for (item in list) {
        if (item?.id == currentItem?.trackId) {
          return true
        }
      }
    }
    return false
  }

  /**
   * Returns silently when there is no activity. The four-animation form also covers the pop
   * transition, while the two-animation form sets only enter and exit.
   */
  private fun showFragment(activity: FragmentActivity?, fragment: Fragment?, addToBackStack: Boolean) {
    if (activity == null) {
      return
    }
    val fm = activity.supportFragmentManager ?: return
    val transaction = fm.beginTransaction()
    if (GlobalFlags.usePopAnimation) transaction?.setCustomAnimations(R.anim.frag_anim_left_in, R.anim.frag_anim_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out) else transaction?.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out)
    if (transaction == null) {
      return
    }
    transaction.replace(containerId, fragment!!)
    if (addToBackStack) transaction.addToBackStack(null)
    // commitAllowingStateLoss lets the replace go through even after the activity has saved its
    // state.
    transaction.commitAllowingStateLoss()
  }

  /**
   * The button is disabled while the navigator is queried off the main thread, so a click cannot
   * act on the default projectFavorited. Only a favorited result changes the icon and text to the
   * unfavorite form.
   */
  private fun updateProjectFavoriteState() {
    if (AppConfig.navigator == null) return
    addToProjectFavorite?.isEnabled = false
    DialogUtil.runInBackground {
      val favorited = AppConfig.navigator!!.isFavorite(playMusicList)
      handler.post {
        projectFavorited = favorited
        addToProjectFavorite?.isEnabled = true
        if (projectFavorited) {
          addToProjectFavorite?.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null)
          addToProjectFavorite?.text = AppConfig.getString(R.string.lpms_more_project_unfavorite)
        }
      }
    }
  }

  /**
   * Posted because it is called from the favorites request callbacks, which may not be on the main
   * thread.
   */
  private fun showUnfavoriteOption() {
    handler.post {
      like?.visibility = View.VISIBLE
      if (qobuzFavorited) {
        like?.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null)
        like?.text = SkinResources.getString("qobuz_Delete_from_Favorites")
      }
    }
  }

  /**
   * Posting lets dismiss run on the main thread even when called from a request callback.
   */
  private fun dismissPopup() {
    handler.post { dismiss() }
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.qobuz_more_add_to_project_favorite -> {
        // The flag was read when the popup opened, so this toggles against that state.
        if (projectFavorited) AppConfig.navigator!!.removeFavorite(playMusicList) else AppConfig.navigator!!.addFavorite(playMusicList)
        dismissPopup()
      }
      R.id.qobuz_more_like -> {
        DialogUtil.showLoading(fragment?.activity, true, 10000, AppConfig.getString(R.string.spotify_Please_wait))
        // Deleting dismisses without a toast on either outcome, while adding shows a success or
        // failure toast before dismissing.
        if (qobuzFavorited) {
          QobuzRequestAction.deleteFavorite("track_ids", currentItem?.trackId, object : QobuzRequestAction.RequestCallback {
            override fun onSuccess(list: List<QobuzBaseItem?>?) {
              DialogUtil.dismissLoading(fragment?.activity)
              dismissPopup()
            }

            override fun onFailure(error: Throwable?, code: Int) {
              DialogUtil.dismissLoading(fragment?.activity)
              dismissPopup()
            }
          })
        } else {
          QobuzRequestAction.addFavorite("track_ids", currentItem?.trackId, object : QobuzRequestAction.RequestCallback {
            override fun onSuccess(list: List<QobuzBaseItem?>?) {
              LogUtil.showToast(AppConfig.context, "" + currentItem?.trackName + " " + SkinResources.getString("qobuz_added_to_favorites"))
              DialogUtil.dismissLoading(fragment?.activity)
              dismissPopup()
            }

            override fun onFailure(error: Throwable?, code: Int) {
              LogUtil.showToast(AppConfig.context, "" + currentItem?.trackName + " " + SkinResources.getString("qobuz_Added_failed").lowercase(Locale.getDefault()))
              DialogUtil.dismissLoading(fragment?.activity)
              dismissPopup()
            }
          })
        }
      }
      // Builds a minimal release item and a one-track list from the current track and opens the
      // playlist picker with source type 2.
      R.id.qobuz_more_add_playlist -> {
        val item = QobuzNewReleasesItem()
        item.artist_name = currentItem?.trackArtist
        item.title = currentItem?.trackName
        item.id = currentItem?.trackId
        val albumInfo = NewReleaseDetailTracks()
        albumInfo.id = currentItem?.trackId
        albumInfo.title = currentItem?.trackName
        val f = FragAddPlaylist()
        f.setAlbum(item)
        f.setSourceType(2)
        f.setTracks(listOf(albumInfo))
        // The weak reference is read back at once while f is still held locally, so the fragment
        // passed on is f itself.
        val newReleaseDetailWeakRefer = WeakReference(f)
        FragmentNavigator.addFragment(fragment?.activity, containerId, newReleaseDetailWeakRefer.get(), true)
        dismissPopup()
      }
      // The artist page gets only the artist name and id.
      R.id.qobuz_more_go_to_artist -> {
        val artistFragment = FragQobuzSeeArtist()
        val newReleases = QobuzNewReleasesItem()
        newReleases.artist_name = currentItem?.trackArtist
        newReleases.artist_id = currentItem?.artistId
        artistFragment.setArtistItem(newReleases)
        showFragment(fragment?.activity, artistFragment, true)
        dismissPopup()
      }
      // The album page gets item type 2, and the track image stands in as the large image.
      R.id.qobuz_more_go_to_album -> {
        val albumFragment = FragNewReleaseDetail()
        val newReleases2 = QobuzNewReleasesItem()
        newReleases2.title = currentItem?.albumName
        newReleases2.artist_name = currentItem?.trackArtist
        newReleases2.artist_id = currentItem?.artistId
        newReleases2.id = currentItem?.albumId
        newReleases2.image_large = currentItem?.trackImage
        newReleases2.itemType = 2
        albumFragment.setReleaseItem(newReleases2)
        showFragment(fragment?.activity, albumFragment, true)
        dismissPopup()
      }
      R.id.qobuz_more_add_queue -> {
        AppConfig.navigator?.addToQueue(fragment?.activity, playMusicList)
        dismissPopup()
      }
      R.id.qobuz_more_close -> dismissPopup()
      else -> {}
    }
  }

  companion object {
    @JvmStatic
    fun show(playMusicList: LPPlayMusicList?, fragment: Fragment?, containerId: Int) {
      QobuzMorePopup(playMusicList, fragment, containerId)
    }
  }

  /**
   * findViews must run first, because the click binding and the data binding use the view fields,
   * and buildImageConfig must come before bindTrackData, which passes imageConfig to loadImage.
   */
  init {
    val inflater = LayoutInflater.from(AppConfig.context)
    popupView = inflater.inflate(R.layout.pop_qobuz_more, null)
    // Adds a width_24 bottom padding when DialogUtil reports that the activity needs it.
    if (DialogUtil.needsBottomPadding(fragment?.activity)) {
      popupView?.run {
        setPadding(0, 0, 0, AppConfig.resources.getDimensionPixelSize(R.dimen.width_24))
      }
    }
    contentView = popupView
    setBackgroundDrawable(null)
    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.MATCH_PARENT
    // Clipping is off so the full-screen popup can extend past the window edges. Outside touches
    // are ignored while focus is taken, so the popup closes only through its own actions or
    // focus-driven keys.
    isClippingEnabled = false
    isOutsideTouchable = false
    isFocusable = true
    animationStyle = R.style.dlg_favorite_anim_style
    findViews()
    bindClickListeners()
    buildImageConfig()
    bindTrackData()
    showAtLocation(fragment?.view, Gravity.BOTTOM, 0, 0)
  }
}
