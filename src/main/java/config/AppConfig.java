package config;

import android.content.Context;
import android.content.res.Resources;

import com.musickit.core.AppNavigator;

/**
 * The app's configuration: switches and shared values that the pages and managers read.
 * The app sets {@link #context}, {@link #resources} and {@link #navigator} when it starts.
 */
public class AppConfig {
    /** The device runs in its alternate mode set (DeviceState.isReady). */
    public static boolean useAlternateMode = false;
    /** The device has an external Bluetooth input besides its own. */
    public static boolean supportExternBluetooth = false;

    // ---- Shared values set by the app at start ----

    /** The application context. */
    public static Context context;
    /** The resources of {@link #context}. */
    public static Resources resources;
    /**
     * The app's navigator: opens pages and the player, and handles the host's part of the service
     * pages (favourites, queue, playlists, account changes).
     */
    public static AppNavigator navigator;

    /** Turns on the switches named (comma-separated), e.g. "helpEnabled,hymEnabled". */
    public static void switchOn(String names) {
        for (String name : names.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                AppConfig.class.getField(name.trim()).setBoolean(null, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No AppConfig switch " + name, e);
            }
        }
    }

    /** A string resource of the app. */
    public static String getString(int id) {
        return context.getString(id);
    }

    // ---- Devices ----

    /** Service actions go to the app's second (sub) device instead of the current device. */
    public static boolean isSubDevice = false;
    /** The account popup names the primary device instead of the current one. */
    public static boolean isPrimaryDevice = false;
    /** Only the current device's access-PIN check lets the voice-assistant login through. */
    public static boolean checkAccessPin = true;
    /** The device's fixed-volume setting is offered in the audio settings. */
    public static boolean supportFixedVolume = true;
    /** The second line-in is labelled "AUX". */
    public static boolean showLineIn2AsAux = false;
    /** The menu reads the device's PLM capability before switching its input. */
    public static boolean plmCapabilityCheck = true;
    /** The queue is handled through UPnP actions only (no "play next"). */
    public static boolean USE_UPnP = false;
    /** The ping service keeps the connection to the device alive. */
    public static boolean enablePingService = false;

    // ---- What the current device is playing ----

    /** The current play source, e.g. "Tidal", "Deezer2", "Prime". */
    public static String currentSource = "";
    /** The transport state of the current device, e.g. "PLAYING". */
    public static String playStatus = "";
    /** The name of the current track. */
    public static String currentTrackName = "";
    /** The id of the current track at its source. */
    public static String currentTrackId = "";
    /** The Spotify id of the current track. */
    public static String currentSpotifyId = "";

    /** Sets the current play source. */
    public static void updateSource(String source) {
        currentSource = source;
    }

    // ---- Pages and navigation ----

    /** The app shows on a tablet: pages open beside the menu, without a back-stack entry. */
    public static boolean isTablet = false;
    /** Pages open without a back-stack entry and their animation. */
    public static boolean disableAnimation = false;
    /** Fragment changes also set the pop animations. */
    public static boolean usePopAnimation = true;
    /** The pages are hosted by the content pager with the slide menu (MusicContentPagersActivity). */
    public static boolean useMusicContentPager = true;
    /** Search results open in the fragment container instead of the page frame. */
    public static boolean useFragmentContainer = false;
    /** The player opens as a fragment instead of an activity. */
    public static boolean useFragmentPlayer = false;
    /** Amazon tracks open the player through the navigator instead of playing directly. */
    public static boolean navigatorEnabled = true;
    /** The new search page is used. */
    public static boolean newSearchPage = false;
    /** Device settings open in IoT setting mode. */
    public static boolean iotSettingMode = false;
    /** The app is in the alarm-music selection page. */
    public static boolean inAlarmPage = false;
    /** The hardware keys on the play screen control the current device (volume). */
    public static boolean keyDownConfig = true;
    /** The Qobuz option pages run their back hook before going back. */
    public static boolean qobuzBackHookEnabled = false;
    /** The Qobuz streaming page reports its back action. */
    public static boolean notifyBackAction = false;
    /** The Amazon page's play button is disabled. */
    public static boolean readOnly = false;
    /** The Tidal detail page hides its sort menu. */
    public static boolean isSortDisabled = false;

    // ---- Look ----

    /** The Muzo 2 look: its menu layout, item style and menu page. */
    public static boolean useMuzo2Style = false;
    public static boolean useBlackMenuStyle = false;
    public static boolean useColorBackground = false;
    public static boolean tintSettingsIcon = false;
    public static boolean showTopTitle = false;
    public static boolean menuHeaderOption = false;
    public static boolean leftAlignedTitle = false;
    /** Pages keep their layout's own background. */
    public static boolean disablePageBackground = false;
    /** Pages are not padded below the status bar. */
    public static boolean noStatusBarPadding = false;
    /** Popups extend under the navigation bar. */
    public static boolean adaptNavigationBar = false;
    /** Progress is shown in the page's own dialog instead of the app's. */
    public static boolean useCustomProgressDialog = false;

    // ---- Features ----

    /** The local music database (favourites, history, caches) is used. */
    public static boolean enableLocalMusicDb = true;
    /** Favourites are kept in the local cache (SourceCacheManager). */
    public static boolean useCacheFavorites = true;
    /** Analytics events are reported. */
    public static boolean enableStatistics = true;
    /** Items can be saved to the device's presets. */
    public static boolean presetEnabled = true;
    /** The play screen's "more" menus and queue sync. */
    public static boolean playViewMoreEnabled = true;
    /** The menu follows album search messages. */
    public static boolean albumSearchEnabled = true;
    /** Amazon Prime Music is offered. */
    public static boolean primeEnabled = true;
    /** TuneIn is offered. */
    public static boolean tuneInEnabled = true;
    /** Ximalaya is started through its SDK. */
    public static boolean ximalayaSdk = false;
    /** The menu's help row. */
    public static boolean helpEnabled = false;
    /** The menu's about row (the settings page). */
    public static boolean aboutUsEnabled = false;
    /** The menu's HYM shop and music rows (their web pages). */
    public static boolean hymEnabled = false;
    /** A login was requested by a play-screen "more" menu. */
    public static boolean loginRequested = false;
    /** Key the service tokens are encrypted with before they are sent to the device. */
    public static String secretKey = "omnia.lpms.secret";

    /** The name of the queue the current device plays (its status events). */
    public static String currentPlaylistName = "";

    public static void setCurrentPlaylistName(String name) {
        currentPlaylistName = name;
    }

    // ---- Settings page ----

    public static boolean showFeedbackItem = true;
    public static boolean isFanApp = false;
    public static boolean showAboutItems = true;
    public static boolean useRemoteAboutUrls = true;
    public static boolean useFreshdeskFaq = false;
}
