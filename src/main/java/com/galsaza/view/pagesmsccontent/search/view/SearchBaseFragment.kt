/*
 * Provides the shared base for the search pages. It inflates and caches one root view per
 * fragment, runs setupViews once, and shares an activity-scoped SearchViewModel with the other
 * pages. A tapped result is routed by its source string to a service-specific menu, detail page or
 * player helper, through playSearchItem (menus and detail pages), playSearchItemDirect (immediate
 * play) or playContentBean (items parsed from a ContentBean). While one of the two result pages is
 * started, it listens for device media notifications and calls onMediaInfoChanged, and
 * findMatchingItem picks the result that matches what the device reports as playing. State is
 * shared through AppConfig, the static containerId fields of FragTabPTRBase and FragTabBackBase,
 * and the current device held by WAApplication.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import com.zentalia.amazonmusic.AmazonMusicManager
import com.j.l.l.AmazonPlayHelper
import config.AppConfig
import com.musicsdk.deezerui.play.DeezerPlayHelper
import com.musicsdk.localmusic.LocalMusicSource
import com.lib.soundcloud.action.SoundCloudActionHandler as SoundCloudPlayHelper
import com.musicsdk.spotifyui.play.SpotifyPlayHelper
import com.lib.tidal.action.TidalPlayHelper
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.view.DeezerTrackMenu
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloudui.view.SoundCloudActionPopup
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotifyui.view.SpotifyTrackMenu
import com.zentalia.lpmstidal.bean.TidalHeader
import com.zentalia.lpmstidal.bean.TidalPlayItem
import com.zentalia.lpmstidalui.view.TidalPopup
import com.zentalia.lpmsamazonmusicui.view.AmazonTrackPopup
import com.zentalia.lpmstuneinui.utils.TuneInActionHandler
import com.galsaza.action.account.MusicActionManager
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.login.ServiceLoginHelper
import com.galsaza.action.account.popup.ChangeAccountPopup
import com.galsaza.action.qobuzmore.QobuzMorePopup
import com.galsaza.action.musicservice.more.vtuner.VTunerMorePopup as VTunerMenu
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem
import com.galsaza.action.lpmusiclibrary.deezer.DeezerLibrary as DeezerSearchActions
import com.galsaza.action.lpmusiclibrary.iheartradio.IHeartRadioLibrary as IHeartRadioSearchActions
import com.galsaza.action.unifiedsearch.service.localmusic.LocalMusicSearchActions
import com.galsaza.action.lpmusiclibrary.napster.NapsterLibrary as RhapsodySearchActions
import com.galsaza.action.lpmusiclibrary.qobuz.QobuzLibrary as QobuzSearchActions
import com.galsaza.action.lpmusiclibrary.source.vtuner.VTunerLibrary as VTunerSearchActions
import com.galsaza.action.unifiedsearch.convert.LocalMusicListConverter
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.FragTabPTRBase
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.LoadingFragment
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerEntryDetail as FragDeezerTemp
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.FragIHeartRadioTemp
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceMapping
import com.galsaza.view.pagesmsccontent.search.viewModel.SearchViewModel
import config.AppConfig as AppFlags

 /**
  * Subclasses pass the layout to inflate and implement setupViews; openFragment creates them with
  * Class.newInstance, so each subclass needs a no-argument constructor.
  */
 abstract class  SearchBaseFragment(@LayoutRes private val layoutId: Int) : LoadingFragment() {
    /**
     * Kept after the view is destroyed so that onCreateView returns the same view tree when the
     * fragment comes back from the back stack; null until the first onCreateView.
     */
    private var rootView: View? = null
    /**
     * Guards onViewCreated so that initLoading and setupViews run once per fragment instance, even
     * when the cached view is attached again later.
     */
    private var initialized = false
    /**
     * Assigned in onCreate; the observer, onStart and the play methods read it, and reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: SearchViewModel
     /**
      * Time in milliseconds of the last tap that playSearchItem accepted; ignored taps leave it
      * unchanged.
      */
     private var lastClickTime = 0L
    /**
     * Called from onStart and from the media observer when playback relevant to this page changes;
     * does nothing unless a subclass overrides it.
     */
    open fun onMediaInfoChanged() {

    }

    /**
     * The device currently held by the application, or null when there is none; both
     * findMatchingItem and getDlnaStationId read their playback details from it.
     */
    private fun getCurrentDevice(): DeviceItem? {
        return WAApplication.instance.currentDevice
    }
    /**
     * Notification types that trigger onMediaInfoChanged on their own, once the visibility and
     * play-type checks have passed.
     */
    val observedTypes = arrayOf(LPNotificationType.TRACK_SOURCE_CHANGED,LPNotificationType.META_DATA_CHANGED)
    /**
     * Values of AppConfig.playStatus under which a transport state change is taken into account
     * for local music.
     */
    val playingStates = arrayOf("PLAYING", "TRANSITIONING")
    /**
     * Play types this page follows; findMatchingItem handles the same two values and returns null
     * for any other.
     */
    val pageTypes = arrayOf(5, 4)
    /**
     * Handler on the main looper, created on first use; onStop clears everything still posted to
     * it.
     */
    protected val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Receives device media notifications between onStart and onStop. It drops a notification when
     * the page is hidden or when the view model's play type is not in pageTypes. Track source and
     * metadata changes refresh the page directly. A transport state change refreshes it only while
     * playback is playing or transitioning and the current source resolves to local_music.
     */
    private val mediaInfoObserver = object : LPDeviceMediaInfoObservable {
        override fun updateMediaInfo(notification: LPNotification) {
            if(!this@SearchBaseFragment.isVisible){
                //page not visible
                return
            }
            if(!pageTypes.contains(viewModel.getPlayType())){
                //play type not followed by this page
                return
            }
            if(observedTypes.contains(notification.type)){
                onMediaInfoChanged()
            }else if(notification.type == LPNotificationType.TRANSPORT_STATE_CHANGED
                && playingStates.contains(AppConfig.playStatus)){
                val source = AppConfig.currentSource
                val resolvedSource = SearchSourceMapping.instance.resolveSourceAlias(source)
                // Any other resolved source, or a status such as paused, produces no refresh for a
                // transport change.
                if(resolvedSource == "local_music"){
                    onMediaInfoChanged()
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the cached root view's window token. When there is no activity
     * the call is skipped, but rootView is read with !!, so it must already have been inflated.
     */
    protected fun hideKeyboard() {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(rootView!!.windowToken, 0)
    }

    /**
     * Pop the current page
     */
    protected fun goBack() {
        // popBackStack schedules the pop on the parent fragment manager rather than running it
        // immediately.
        parentFragmentManager.popBackStack()
    }

    /**
     * Show input method
     */
    protected fun showKeyboard() {
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this
        // call hides it.
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    /**
     * Creates the page through its no-argument constructor and replaces whatever is in
     * fl_fragment_container. The transaction is stored under the class's simple name, so pressing
     * back returns to the current page.
     */
    protected fun openFragment(clazz: Class<out SearchBaseFragment>) {
        val instance = clazz.newInstance()
        parentFragmentManager
            .beginTransaction()
            .replace(R.id.fl_fragment_container, instance)
            .addToBackStack(clazz.simpleName)
            .commit()
    }

    /**
     * Posting rather than calling directly runs the full refresh on the main thread after the
     * current message, and drops it if onStop clears the handler first.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun postAdapterUpdate(adapter: SearchResultAdapter) {
        handler.post { adapter.notifyDataSetChanged() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every search page in the same activity gets the same
        // SearchViewModel instance and therefore the same play type.
        viewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The first call inflates without attaching to the container; later calls reuse the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, container, false)
        } else {
            // Android throws IllegalStateException when a view that still has a parent is added to
            // another ViewGroup, so the cached view is detached from its old container before it
            // is returned.
            val parent = rootView!!.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(rootView)
            }
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Only these two result pages register for media changes, but onStop unregisters on every
        // page.
        if(this is SearchResultFragment || this is FragSearchAllResult){
            LPDeviceObserverManager.getInstance().register(mediaInfoObserver)
            // Refreshes once on start, so the page reflects playback that changed while it was
            // stopped.
            if(pageTypes.contains(viewModel.getPlayType())){
                onMediaInfoChanged()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard, discards posted adapter updates, then removes the observer, so no
        // queued refresh or notification reaches a stopped page.
        hideKeyboard()
        handler.removeCallbacksAndMessages(null)
        LPDeviceObserverManager.getInstance().unregister(mediaInfoObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After back navigation the cached view comes back here again, and its listeners and
        // loading state are already in place.
        if (initialized) {
            return
        }
        initialized = true

        // initLoading runs before setupViews, so the loading views exist when the page is built.
        initLoading()
        setupViews()
    }

    /**
     * Builds the page once on the cached view; onViewCreated calls it right after initLoading.
     */
    abstract fun setupViews()

    /**
     * Opens the service-specific menu or detail page for a tapped result. A tap within 500 ms of
     * the last accepted one is ignored: if a tap is accepted at 1000 ms, a tap at 1400 ms is
     * dropped and one at 1600 ms goes through.
     */
    protected fun playSearchItem(searchItem: SearchItem, position: Int) {
        if (System.currentTimeMillis() - lastClickTime <= 500) return
        lastClickTime = System.currentTimeMillis()
        val activity = requireActivity()
        // The root returned by recreateStationFragment is passed on to the menus and popups below.
        val root =
            MusicActionManager.getInstance().recreateStationFragment(activity)
        // The container depends on AppFlags.useFragmentContainer, and both base classes' static
        // containerId fields are set to it before any page is opened.
        val containerId =
            if (AppFlags.useFragmentContainer) R.id.fl_fragment_container else R.id.vfrag
        FragTabPTRBase.containerId = containerId
        FragTabBackBase.containerId = containerId
        val playItem = searchItem.playItem
        val playHeader = searchItem.playHeader

        // Source keys are compared exactly, including case. An unknown source, or a play item or
        // header of an unexpected type, leads to no action.
        when (searchItem.source) {
            "deezer" -> {
                if (playItem is DeezerPlayItem) {
                    // The Deezer result is converted to an entry and shown on its own detail page,
                    // added to the chosen container.
                    val entry = playItem.covert2DeezerEntry()
                    val fragment = FragDeezerTemp().apply {
                        setEntry(entry)
                    }
                    FragmentNavigator.addFragment(activity, containerId, fragment, true)
                }
            }

            "deezer2" -> {
                if (playItem is LPDeezerPlayItem && playHeader is LPDeezerHeader) {
                    // This branch needs both a Deezer item and a Deezer header, because it builds
                    // the menu's list from the whole SearchItem.
                    DeezerTrackMenu.showInContainer(
                        searchItem.covert2LPPlayMusicList(),
                        this,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "Spotify" -> {
                if (playItem is SpotifyPlayItem) {
                    SpotifyTrackMenu.factory.showInContainer(
                        playItem,
                        this,
                        root,
                        activity,
                        containerId
                    )
                }
            }
            
            "sound_cloud" -> {
                if (playItem is SoundCloudPlayItem && playHeader is SoundCloudHeader) {
                    SoundCloudActionPopup.showWithRoot(
                        searchItem.covert2LPPlayMusicList(),
                        this,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "vTuner" -> {
                if (playItem is VtuenrPlayItem) {
                    // The vTuner menu receives only the converted item, with no header and no
                    // container.
                    VTunerMenu
                        .show(
                            this,
                            playItem.covert2VTunerItem()
                        )
                }
            }

            "amazon_music" -> {
                if (playItem is AmazonPlayItem && playHeader is AmazonPlayHeader) {
                    // Builds an Amazon play list from the header and item; view is this fragment's
                    // current view and may be null.
                    AmazonTrackPopup.showFromRoot(
                        AmazonMusicManager.getInstance()
                            .buildPlayList(playHeader, playItem,false),
                        view,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "iHeartRadio" -> {
                if (playItem is LPiHeartPlayItem) {
                    val fragment = FragIHeartRadioTemp().apply {
                        setPlayItem(playItem)
                    }
                    FragmentNavigator.addFragment(activity, containerId, fragment, true)
                }
            }

            "Tidal" -> {
                if (playItem is TidalPlayItem && playHeader is TidalHeader) {
                    // Tidal is the only menu in this method that also receives the tapped
                    // position.
                    TidalPopup.showFromRoot(
                        playHeader,
                        playItem,
                        position,
                        view,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "qobuz" -> {
                if (playItem is QobuzPlayItem) {
                    // Builds a one-item play list for Qobuz. The header carries the track name as
                    // its title, "Qobuz" as its media source and head type 5, together with the
                    // stored Qobuz account.
                    val account = QobuzRequestAction.getAccount()
                    val playHeader = LPPlayHeader().apply {
                        headTitle = playItem.trackName
                        mediaSource = "Qobuz"
                        headType = 5
                    }
                    val playList = LPPlayMusicList().apply {
                        this.account = account
                        header = playHeader
                        list = arrayListOf(playItem)
                    }
                    QobuzMorePopup.show(playList, this, containerId)
                }
            }

            "local_music" -> {
                // Wraps the single item in a list, converts it to a local music list, opens it at
                // index 0, and then switches this page to its loading state with the empty view
                // hidden.
                val playMusicList =
                    LPPlayMusicList().also { it.list = listOf(playItem) }
                val localMusicList =
                    LocalMusicListConverter.instance.convert(playMusicList)
                openLocalMusic(localMusicList, 0)
                setLoadingVisible(true)
                setEmptyVisible(false)
                showContent()
                hideView(view)
            }
        }
    }

    /**
     * Plays or opens the first item parsed from a ContentBean. If the bean's account does not
     * match, it shows ChangeAccountPopup with the parsed list and returns before containerId is
     * stored and before the source is updated. Its source keys are spelled differently from the
     * SearchItem paths (for example "Prime", "Deezer2", "newTuneIn", "ZentaliaSpotify"), so this
     * branch table is separate.
     */
    protected fun playContentBean(contentBean: ContentBean) {
        hideKeyboard()
        val activity = requireActivity()
        val root =
            MusicActionManager.getInstance().recreateStationFragment(activity)
        val containerId =
            if (AppFlags.useFragmentContainer) R.id.fl_fragment_container else R.id.vfrag
        val musicList = PlaylistConverter.parseMusicList(contentBean)
        // When parsing yields null, the item, header and account below are also null and the index
        // falls back to 0.
        val playMusicList = musicList?.toLPPLayMusicList()
        if(!ServiceLoginHelper.isAccountMatched(contentBean)){
            ChangeAccountPopup.LAUNCHER.show(requireView(), playMusicList,root,activity,containerId, false, null)
            return
        }
        FragTabBackBase.containerId = containerId
        val source = contentBean.source ?: ""
        // Only the first item of the parsed list reaches the typed branches, while the index still
        // comes from the list.
        val playItem = playMusicList?.list?.firstOrNull()
        val playHeader = playMusicList?.header
        val account = playMusicList?.account
        val index = playMusicList?.index ?: 0
        when (source) {
            "Prime" -> {
                if (playItem is AmazonPlayItem && playHeader is AmazonPlayHeader) {
                    AmazonPlayHelper.playOrOpenItem(
                        playItem,
                        null,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "SoundCloud" -> {
                if (playItem is SoundCloudPlayItem && playHeader is SoundCloudHeader) {
                    SoundCloudPlayHelper.handleItemClick(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "Deezer2" -> {
                if (playItem is LPDeezerPlayItem && playHeader is LPDeezerHeader) {
                    DeezerPlayHelper.playOrOpenItem(
                        playItem,
                        null,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "newTuneIn" -> {
                if (playItem is TuneInPlayItem && playHeader is TuneInHeader) {
                    TuneInActionHandler.handleItemClick(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "Tidal" -> {
                if (playItem is TidalPlayItem && playHeader is TidalHeader) {
                    TidalPlayHelper.playOrOpenItem(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "ZentaliaSpotify" -> {
                if (playItem is SpotifyPlayItem && playHeader is SpotifyHeader) {
                    SpotifyPlayHelper.playOrOpenItem(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "iHeartRadio" -> {
                // The library-based branches from here on pass the values through without type
                // checks, so they also run with null items or headers.
                IHeartRadioSearchActions.getInstance()
                    .playTrack(activity, playHeader, account, playItem)
            }

            "vTuner" -> {
                VTunerSearchActions.getInstance()
                    .openPlayItem(activity, playHeader, account, playItem)
            }

            "Deezer" -> {
                DeezerSearchActions.getInstance().openItem(
                    playHeader,
                    account,
                    playItem,
                    index,
                    activity,
                    containerId)
            }

            "Qobuz" -> {
                QobuzSearchActions.getInstance()
                    .openPlayItem(
                        playHeader,
                        account,
                        playItem,
                        index,
                        activity,
                        containerId)
            }

            // Local music receives the whole parsed list and its index rather than the single
            // first item.
            LocalMusicSource.NAME -> {
                LocalMusicSearchActions.getInstance()
                    .playList(
                        playMusicList,
                        index,
                        activity,
                        containerId
                    )
            }

            "Rhapsody" -> {
                RhapsodySearchActions.getInstance()
                    .playItem(
                        playHeader,
                        playItem, account,
                        activity,
                        containerId, index
                    )
            }
        }
        // Runs after the when whether or not a branch acted, so AppConfig records the alias of the
        // bean's source on every call that passes the account check.
        val alias = SearchSourceMapping.instance.findAliasesForSource(source)
        AppConfig.updateSource(alias)
    }

    /**
     * Plays a tapped result immediately instead of showing a menu. There is no tap debounce and no
     * account check here. position is passed as the index for deezer, qobuz and napster, while
     * local_music always starts at 0.
     */
    protected fun playSearchItemDirect(searchItem: SearchItem, position: Int) {
        hideKeyboard()
        val activity = requireActivity()
        val root =
            MusicActionManager.getInstance().recreateStationFragment(activity)
        val containerId =
            if (AppFlags.useFragmentContainer) R.id.fl_fragment_container else R.id.vfrag
        FragTabBackBase.containerId = containerId
        // A null source matches no branch below, but the alias update at the end still runs.
        val source = searchItem.source ?: ""
        val playItem = searchItem.playItem
        val playHeader = searchItem.playHeader
        val account = searchItem.lpAccount

        when (source) {
            "deezer2" -> {
                if (playItem is LPDeezerPlayItem && playHeader is LPDeezerHeader) {
                    DeezerPlayHelper.playOrOpenItem(
                        playItem,
                        null,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "deezer" -> {
                DeezerSearchActions.getInstance().openItem(
                    playHeader,
                    account,
                    playItem,
                    position,
                    activity,
                    containerId)
            }

            "vTuner" -> {
                VTunerSearchActions.getInstance()
                    .openPlayItem(activity, playHeader, account, playItem)
            }

            "iHeartRadio" -> {
                IHeartRadioSearchActions.getInstance()
                    .playTrack(activity, playHeader, account, playItem)
            }

            "Spotify" -> {
                if (playItem is SpotifyPlayItem && playHeader is SpotifyHeader) {
                    SpotifyPlayHelper.playOrOpenItem(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "Tidal" -> {
                if (playItem is TidalPlayItem && playHeader is TidalHeader) {
                    TidalPlayHelper.playOrOpenItem(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "qobuz" -> {
                QobuzSearchActions.getInstance()
                    .openPlayItem(
                        playHeader,
                        account,
                        playItem,
                        position,
                        activity,
                        containerId)
            }

            "sound_cloud" -> {
                if (playItem is SoundCloudPlayItem && playHeader is SoundCloudHeader) {
                    SoundCloudPlayHelper.handleItemClick(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "TuneIn" -> {
                if (playItem is TuneInPlayItem && playHeader is TuneInHeader) {
                    TuneInActionHandler.handleItemClick(
                        playItem,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }

            "amazon_music" -> {
                if (playItem is AmazonPlayItem && playHeader is AmazonPlayHeader) {
                    AmazonPlayHelper.playOrOpenItem(
                        playItem,
                        null,
                        playHeader,
                        root,
                        activity,
                        containerId
                    )
                }
            }
            "napster" -> {
                RhapsodySearchActions.getInstance()
                    .playItem(
                        playHeader,
                        playItem, account,
                        activity,
                        containerId, position
                    )
            }
            "local_music" -> {
                LocalMusicSearchActions.getInstance()
                    .playList(
                        searchItem.covert2LPPlayMusicList(),
                        0,
                        activity,
                        containerId)
            }
        }
        // Updates AppConfig's source with the alias for this item's source, whether or not a
        // branch above acted.
        val alias = SearchSourceMapping.instance.findAliasesForSource(source)
        AppConfig.updateSource(alias)
    }


    /**
     * Returns the cached root view, which is null before the first onCreateView.
     */
    protected fun getContentView() = rootView

    /**
     * Finds the result matching what the device is currently playing.
     */
    fun findMatchingItem(itemList: List<SearchItem>): SearchItem? {
        // Takes the current playback from AppConfig and the device; the station id is only
        // compared for iHeartRadio under play type 5.
        val source = AppConfig.currentSource
        val trackName = AppConfig.currentTrackName
        val stationId = getDlnaStationId()
        val trackId = AppConfig.currentTrackId
        
        // When the alias resolves to an empty value, every item is a candidate; otherwise only
        // items of the resolved source are.
        val resolvedSource = SearchSourceMapping.instance.resolveSourceAlias(source)
        
        val itemSource = if (resolvedSource.isEmpty()) {
            itemList 
        } else {
            itemList.filter { it.source == resolvedSource }
        }

        // Under play type 4, vTuner and iHeartRadio are matched by track id and every other source
        // by track name; the first hit wins when several items match.
        return when (viewModel.getPlayType()) {
            4 -> {
                when (resolvedSource) {
                    "vTuner", "iHeartRadio" -> itemSource.find { 
                        it.trackId == trackId 
                    }
                    else -> {
                        itemSource.find { 
                            it.trackName == trackName 
                        }
                    }
                }
            }
            5 -> {
                // Under play type 5, local music is matched against the device's album info,
                // comparing the title with trackName and ArtistId with artistId.
                val currentDevice = getCurrentDevice()
                val albumInfo = currentDevice?.devInfoExt?.albumInfo
                when (resolvedSource) {
                    "iHeartRadio" -> itemSource.firstOrNull { it.trackId == stationId }
                    "local_music" -> {
                        itemSource.firstOrNull { 
                            it.trackName == albumInfo?.title && it.artistId == albumInfo?.ArtistId
                        }
                    }
                    "deezer" -> {
                        // The Deezer branch and the branch after it search the whole itemList
                        // rather than the source-filtered list. Deezer accepts any item whose
                        // trackId contains the current id, so a current id of 42 matches an item
                        // id of 42 and also a longer id that includes 42.
                        itemList.firstOrNull { 
                            it.trackId?.contains(trackId) == true
                        }
                    }
                    else -> {
                        // Every other source needs an exact track id match; items with a null
                        // trackId only match when the current id is also null.
                        itemList.firstOrNull { 
                            it.trackId == trackId
                        }
                    }
                }
            }
            else -> null
        }

    }

    /**
     * Returns the station id only when the device's DLNA track source is iHeartRadio and its album
     * info is an IHeartRadioAlbumInfo; otherwise it returns null, including when there is no
     * device.
     */
    fun getDlnaStationId(): String? {
        val currentDevice = getCurrentDevice()
        val albumInfo = currentDevice?.devInfoExt?.albumInfo
        val dlnaTrackSource = currentDevice?.devInfoExt?.dlnaTrackSource
        return if (
            org.teleal.cling.c.a.a.z.SourceChecks.isIHeartRadio(dlnaTrackSource)
            && albumInfo is IHeartRadioAlbumInfo)
            // Keeps the text before the first double quote: 12345"x gives 12345, and an id with no
            // quote is returned whole.
            albumInfo.StationID.substringBefore('"')
        else null
    }

}
