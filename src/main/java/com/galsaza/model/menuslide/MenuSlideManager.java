/*
 * Holds one shared side-menu model and rebuilds the menu's row list from the current device on
 * request. loadMenu asks the device for its status and then its player mode; notifyMenuChanged
 * asks only for the player mode. Both chains finish in onDone, which posts MessageMenuObject
 * messages to observers synchronously on the thread running the HTTP callback. getDeviceState
 * lazily resyncs the cached DeviceState from the device's play medium, which loadPlayMode updates,
 * so the two stay linked through that stored medium string. The static getMenuItems and
 * getInputSources build rows from a device's status without touching the manager's state, and
 * LocalMusicHelper reuses getMenuItems to check which services a device offers.
 */
package com.galsaza.model.menuslide;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlideItem.EnumSlideGroup;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.ServicesCapability;
import com.galsaza.model.capability.Capabilities;
import com.galsaza.model.capability.DeviceState;
import com.galsaza.model.capability.SourceUtils;
import com.galsaza.model.local_music.MenuKeyMapper;
import com.galsaza.omnia.R;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;
import com.skin.SkinResources;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import config.AppConfig;

/**
 * Keeps the side menu's model: the current device's play status and state, and the menu rows
 * built from the device's status (its input sources and the services it supports). Observers
 * get MessageMenuObject messages when the menu changes.
 */
public class MenuSlideManager extends Observable {
    /**
     * Created eagerly, so every getInstance caller shares the same playStatus, deviceState and
     * stateMedium.
     */
    private static final MenuSlideManager instance = new MenuSlideManager();

    /**
     * Returned by reference; callers change it through setSourceId, and nothing in this class
     * writes to it.
     */
    private final PlayStatus playStatus = new PlayStatus();
    /**
     * Recomputed only inside getDeviceState, never while menus load, so it trails the medium until
     * the next read.
     */
    private final DeviceState deviceState = new DeviceState();
    /** The play medium deviceState was last set from. */
    private String stateMedium;

    public static MenuSlideManager getInstance() {
        return instance;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    /** The input-source state of the current device, following its play medium. */
    public DeviceState getDeviceState() {
        // Null-guarded because the application object or device may be missing; in that case the
        // last computed state is returned unchanged.
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        if (device != null && device.devInfoExt != null) {
            String medium = device.devInfoExt.getDlnaPlayMedium();
            // stateMedium starts out null, so the first device read always calls updateState.
            // After that, updateState runs only when the medium string actually changes, for
            // example from NONE to LINE-IN. The comparison is case-sensitive.
            if (!medium.equals(stateMedium)) {
                stateMedium = medium;
                deviceState.updateState(mediumToState(medium));
            }
        }
        return deviceState;
    }

    private int mediumToState(String medium) {
        // Empty, NONE and WIFI, in any case, mean that no input source is active and map to the
        // state's default. Any other medium, for example OPTICAL, is turned into an id by
        // SourceUtils.sourceToId.
        if (medium.isEmpty() || medium.equalsIgnoreCase("NONE") || medium.equalsIgnoreCase("WIFI")) {
            return deviceState.defaultState();
        }
        return SourceUtils.sourceToId(medium);
    }

    /**
     * Reads the current device's status and play mode from the device, then sends the menu built
     * from them (TYPE_INTERNET_CHANGED, then TYPE_SUPPORT_MENU).
     */
    public void loadMenu() {
        // Unlike getDeviceState, this does not null-check WAApplication.instance, so it must only
        // be called once the application object exists.
        final DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            // Without a device, only the device-independent rows are posted (add services, plus
            // help and about when enabled), and no TYPE_INTERNET_CHANGED message comes first.
            sendMessage(MessageMenuType.TYPE_SUPPORT_MENU, menuRows(null));
            return;
        }
        // The first of two requests: status here, then the player mode through loadPlayMode, which
        // posts TYPE_INTERNET_CHANGED and then the rows.
        DeviceActions.getStatusEx(device, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // applyStatus refreshes devStatus, which addServices and getInputSources read
                    // for the stream masks, plm_support and usb.
                    device.applyStatus(new JSONObject(((ActionResponse) response).body));
                } catch (Exception e) {
                    // The menu is built from the status the device had.
                }
                // The play mode is queried even when parsing the status failed.
                loadPlayMode(device, MessageMenuType.TYPE_SUPPORT_MENU);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the player mode is not queried and TYPE_INTERNET_CHANGED is not sent;
                // the rows come from the status the device already held.
                sendMessage(MessageMenuType.TYPE_SUPPORT_MENU, menuRows(device));
            }
        });
    }

    /** Reads the device's input source again and sends the rebuilt menu (TYPE_SUPPORT_PLM_CHANGED). */
    public void notifyMenuChanged() {
        // Same precondition as loadMenu: WAApplication.instance must already be set.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            sendMessage(MessageMenuType.TYPE_SUPPORT_PLM_CHANGED, menuRows(null));
            return;
        }
        // Skips the status request, so the services shown still reflect the last loaded status and
        // only the play medium is refreshed.
        loadPlayMode(device, MessageMenuType.TYPE_SUPPORT_PLM_CHANGED);
    }

    public void refresh() {
        // Identical to notifyMenuChanged.
        notifyMenuChanged();
    }

    /** Drops the highlighted row and loads the menu again (the account or device changed). */
    public void reset() {
        // Sent with a null payload before loadMenu starts, so observers see the reset before any
        // rebuilt rows arrive.
        sendMessage(MessageMenuType.TYPE_UUID_CHANGED, null);
        loadMenu();
    }

    /** Passes a message (e.g. a play-queue message) on to the observers. */
    public void postMessage(Object message) {
        // Observable delivers nothing unless setChanged is called before each notifyObservers, and
        // notification runs on the caller's thread.
        setChanged();
        notifyObservers(message);
    }

    private void sendMessage(MessageMenuType type, Object payload) {
        // Every menu update goes out wrapped in a MessageMenuObject through this method.
        postMessage(new MessageMenuObject(type, payload));
    }

    private void loadPlayMode(final DeviceItem device, final MessageMenuType type) {
        // Success and failure both end in onDone, so every call posts rows even if the device does
        // not answer.
        DeviceActions.sendCommand(device, "getPlayerStatus", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The null fallback means a missing mode leaves the medium untouched instead
                    // of setting it to an empty string.
                    String mode = new JSONObject(((ActionResponse) response).body).optString("mode", null);
                    if (mode != null) {
                        // For example, mode line-in2 is stored as SECORD_LINEIN. The next
                        // getDeviceState call sees the changed medium and recomputes the state.
                        device.devInfoExt.setDlnaPlayMediumByLocal(modeToMedium(mode));
                    }
                } catch (Exception e) {
                    // The device's play mode stays as the app knew it.
                }
                onDone();
            }

            @Override
            public void onFailure(Exception e) {
                onDone();
            }

            private void onDone() {
                // Only the loadMenu path, which passes TYPE_SUPPORT_MENU, announces
                // TYPE_INTERNET_CHANGED, and always before the rows.
                if (type == MessageMenuType.TYPE_SUPPORT_MENU) {
                    sendMessage(MessageMenuType.TYPE_INTERNET_CHANGED, null);
                }
                // menuRows chooses between the container and separate-row layouts according to
                // AppConfig.useMuzo2Style.
                sendMessage(type, menuRows(device));
            }
        });
    }

    /**
     * The play medium the app records for a play mode the device reports (the names
     * FragMenuContentLT records when it switches): "line-in2" is "SECORD_LINEIN", "co-axial" is
     * "CO_AXIAL", "wifi" is "NONE"...
     */
    static String modeToMedium(String mode) {
        String m = mode.toLowerCase();
        // Matching uses the lower-cased mode, so WiFi and WIFI both give NONE. Unmatched modes
        // come back upper-cased, for example bluetooth gives BLUETOOTH and line-in gives LINE-IN.
        switch (m) {
            case "wifi":
                return "NONE";
            case "line-in2":
                return "SECORD_LINEIN";
            case "udisk":
                return "SONGLIST-LOCAL";
            case "tfcard":
                return "SONGLIST-LOCAL_TF";
            case "co-axial":
                return "CO_AXIAL";
            case "co-axial2":
                return "SECOND_CO_AXIAL";
            case "optical2":
                return "SECOND_OPTICAL";
            default:
                return mode.toUpperCase();
        }
    }

    /**
     * The menu rows for the device: the search row, the services its status supports, then its audio source and
     * output and its input sources (from its plm_support mask) in one container row, then the
     * add-services row and the help and about rows the app's switches turn on. With no device only
     * these last rows.
     */
    public static List<MenuSlideItem> getMenuItems(DeviceItem device) {
        // Public callers always get the container layout, whatever the style switch says.
        return getMenuItems(device, true);
    }

    /**
     * The side menu's rows: as {@link #getMenuItems(DeviceItem)}, but outside the muzo2 style the
     * input sources are one switch-mode row each instead of the container row that holds them.
     */
    private static List<MenuSlideItem> menuRows(DeviceItem device) {
        // These are the rows posted to observers, so the style switch affects only the visible
        // menu and not getMenuItems callers.
        return getMenuItems(device, AppConfig.useMuzo2Style);
    }

    private static List<MenuSlideItem> getMenuItems(DeviceItem device, boolean sourcesContained) {
        // Each call returns a new list, so callers can change it without affecting later builds.
        List<MenuSlideItem> items = new ArrayList<>();
        // Without a device, the search, services, input-source and audio-output rows are all
        // skipped.
        if (device != null) {
            // the search row: the menu's "search" entry opens the unified search of the device's services
            items.add(new MenuSlideItem(MenuKeyMapper.KEY_NONE, "search",
                    SkinResources.getString("search_Search"), 0, EnumSlideGroup.TYPE_SEARCH_ITEM));
            items.add(new MenuSlideItem(MenuKeyMapper.KEY_NONE, "music_services",
                    SkinResources.getString("content_Music_Services"), 0, EnumSlideGroup.TYPE_BOX_TOP_TITLE));
            // addServices and getInputSources read device.devStatus without a null check, so the
            // device must have its status set; LocalMusicHelper checks devStatus before calling.
            addServices(device, items);
            List<MenuSlidePLMItem> sources = getInputSources(device);
            items.add(new MenuSlideItem(MenuKeyMapper.KEY_NONE, "input_sources",
                    SkinResources.getString("devicelist_Audio_input"), 0, EnumSlideGroup.TYPE_BOX_TOP_TITLE));
            items.add(new MenuSlideItem(MenuKeyMapper.KEY_NONE, "audio_output",
                    "", 0, EnumSlideGroup.TYPE_BOX_AUDIO_OUTPUT));
            if (sourcesContained) {
                // Container layout: a single KEY_INPUT_SOURCE row carries the whole source list
                // through setDevicesources.
                MenuSlideItem container = new MenuSlideItem(MenuKeyMapper.KEY_INPUT_SOURCE, "plm_container",
                        "", 0, EnumSlideGroup.TYPE_PLM_CONTAINER);
                container.setDevicesources(sources);
                items.add(container);
            } else {
                // Separate layout: each source becomes its own switch-mode row, and the source's
                // type string is reused as the row type.
                for (MenuSlidePLMItem source : sources) {
                    items.add(new MenuSlideItem(MenuKeyMapper.KEY_INPUT_SOURCE, source.type, source.title,
                            source.iconID, EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP));
                }
            }
        }
        // Added with or without a device, so the returned list is never empty.
        items.add(new MenuSlideItem(MenuKeyMapper.KEY_NONE, "add_musice_service",
                SkinResources.getString("content_Add_More_Services"), R.drawable.sourcemanage_sourcehome_017_selected,
                EnumSlideGroup.TYPE_CONTENT_GROUP));
        // Help and about depend on app-wide switches only, never on the device.
        if (AppConfig.helpEnabled) {
            addService(items, MenuKeyMapper.KEY_NONE, "help", SkinResources.getString("adddevice_Help"), R.drawable.sourcemanage_sourcehome_048_selected);
        }
        if (AppConfig.aboutUsEnabled) {
            // setting_About___ is a format string that the app title fills in.
            addService(items, MenuKeyMapper.KEY_NONE, "about_us", String.format(SkinResources.getString("setting_About___"),
                    SkinResources.getString("app_title")), R.drawable.sourcemanage_sourcehome_048_selected);
        }
        return items;
    }

    /** The services in the device's streams mask (by their stream bit) or in its ServicesCapability. */
    private static void addServices(DeviceItem device, List<MenuSlideItem> items) {
        DeviceProperty status = device.devStatus;
        // streamAll wins whenever it is not -1; otherwise the streams mask is used.
        int streams = status.streamAll != -1 ? status.streamAll : status.streams;
        // Bundles the capability, plm_support and stream masks so SourceUtils.hasFlagC can test a
        // stream bit by its number.
        Capabilities caps = new Capabilities(status.capability, status.plm_support, streams);
        // May be null. listed treats null as listing nothing, and the TuneIn branch below uses
        // null to choose between its rules.
        ServicesCapability services = device.getServicesCapability();

        if (AppConfig.primeEnabled && services != null && services.isNewVersion("prime")) {
            addService(items, MenuKeyMapper.KEY_PRIME, "Prime", "Amazon Music", R.drawable.sourcemanage_sourcehome_023_selected);
        }
        // A device whose ServicesCapability does not name the new TuneIn has the older TuneIn (stream bit 16);
        // one without a ServicesCapability has the new TuneIn only where its status flags it.
        if (AppConfig.tuneInEnabled && (listed(services, "newTuneIn") || (services == null && SourceUtils.hasFlagC(caps, 16)
                && "1".equals(status.new_tunein_preset_and_alarm)))) {
            // Worked cases: a listing that names newTuneIn gives this row. With no listing, bit 16
            // plus new_tunein_preset_and_alarm equal to "1" also gives it. Bit 16 alone gives the
            // KEY_NONE TuneIn row instead. The two rows never appear together.
            addService(items, MenuKeyMapper.KEY_NEW_TUNEIN, "newTuneIn", "TuneIn", R.drawable.sourcemanage_sourcehome_006_selected);
        } else if (AppConfig.tuneInEnabled && SourceUtils.hasFlagC(caps, 16)) {
            addService(items, MenuKeyMapper.KEY_NONE, "TuneIn", "TuneIn", R.drawable.sourcemanage_sourcehome_006_selected);
        }
        if (SourceUtils.hasFlagC(caps, 18)) {
            // The row type TiDal differs from the source name Tidal. isSourceHidden matches on the
            // key, so KEY_TIDAL is what marks Tidal as offered.
            addService(items, MenuKeyMapper.KEY_TIDAL, "TiDal", "TIDAL", R.drawable.sourcemanage_sourcehome_013_selected);
        }
        if (SourceUtils.hasFlagC(caps, 27)) {
            addService(items, MenuKeyMapper.KEY_QOBUZ, "Qobuz", "Qobuz", R.drawable.sourcemanage_sourcehome_022_selected);
        }
        // a device that lists the newer Deezer (Deezer2) shows that one in place of the older
        if (SourceUtils.hasFlagC(caps, 28) && !listed(services, "Deezer2")) {
            addService(items, MenuKeyMapper.KEY_DEEZER, "deezer", "Deezer", R.drawable.sourcemanage_sourcehome_024_selected);
        }
        if (SourceUtils.hasFlagC(caps, 23)) {
            addService(items, MenuKeyMapper.KEY_RHAPSODY, "Rhapsody", "Napster", R.drawable.sourcemanage_sourcehome_016_selected);
        }
        if (listed(services, "AldiLife")) {
            addService(items, MenuKeyMapper.KEY_ALDI_LIFE, "Aldi Life Muisk", "Aldi Life Musik", R.drawable.sourcemanage_sourcehome_aldi_selected);
        }
        if (SourceUtils.hasFlagC(caps, 17)) {
            addService(items, MenuKeyMapper.KEY_IHEART_RADIO, "IHeartRadio", "iHeartRadio", R.drawable.sourcemanage_sourcehome_008_selected);
        }
        if (SourceUtils.hasFlagC(caps, 21)) {
            addService(items, MenuKeyMapper.KEY_PANDORA, "pandora", "Pandora", R.drawable.sourcemanage_sourcehome_005_selected);
        }
        if (SourceUtils.hasFlagC(caps, 14)) {
            addService(items, MenuKeyMapper.KEY_QINGTING_FM, "Qingtingfm", "QingTing FM", R.drawable.sourcemanage_sourcehome_011_selected);
        }
        if (SourceUtils.hasFlagC(caps, 22)) {
            addService(items, MenuKeyMapper.KEY_SPOTIFY, "spotify", "Spotify", R.drawable.sourcemanage_spotify_012);
        }
        if (listed(services, "ZentaliaSpotify")) {
            // Shares KEY_SPOTIFY with the row above, so both rows map to the same MenuKeyMapper
            // source name.
            addService(items, MenuKeyMapper.KEY_SPOTIFY, "Zentalia Spotify", "Zentalia Spotify", R.drawable.sourcemanage_spotify_012);
        }
        if (listed(services, "CalmRadio")) {
            addService(items, MenuKeyMapper.KEY_CALM_RADIO, "Calm Radio", "Calm Radio", R.drawable.sourcemanage_sourcehome_050);
        }
        if (listed(services, "SoundMachine")) {
            addService(items, MenuKeyMapper.KEY_SOUND_MACHINE, "SoundMachine", "SoundMachine", R.drawable.sourcemanage_sourcehome_049);
        }
        if (listed(services, "SoundCloud")) {
            addService(items, MenuKeyMapper.KEY_SOUND_CLOUD, "Sound Cloud", "SoundCloud", R.drawable.sourcemanage_sourcehome_051);
        }
        if (listed(services, "RadioParadise")) {
            addService(items, MenuKeyMapper.KEY_RADIO_PARADISE, "RadioParadise", "Radio Paradise", R.drawable.sourcemanage_sourcehome_052);
        }
        if (listed(services, "Deezer2")) {
            // Keyed KEY_DEEZER2, so isSourceHidden treats Deezer2 as offered exactly when this row
            // is added; the older deezer row is then left out.
            addService(items, MenuKeyMapper.KEY_DEEZER2, "deezer2", "Deezer", R.drawable.sourcemanage_sourcehome_024_selected);
        }
        if (listed(services, "InternetRadio")) {
            addService(items, MenuKeyMapper.KEY_INTERNET_RADIO, "Internet Radio", "Internet Radio", R.drawable.sourcemanage_sourcehome_048_selected);
        }
        if (listed(services, "vTuner")) {
            addService(items, MenuKeyMapper.KEY_VTUNER, "vTuner", "vTuner", R.drawable.sourcemanage_sourcehome_018_selected);
        }
        if (listed(services, "Alexa")) {
            addService(items, MenuKeyMapper.KEY_ALEXA, "Amazon", "Amazon Alexa", R.drawable.sourcemanage_sourcehome_023_selected);
        }
        if (listed(services, "DuerOS")) {
            // Rows keyed KEY_NONE are skipped by isSourceHidden, so services added this way never
            // count as offered there.
            addService(items, MenuKeyMapper.KEY_NONE, "baiduvoice", "DuerOS", R.drawable.sourcemanage_sourcehome_032);
            addService(items, MenuKeyMapper.KEY_NONE, "duerosskillsstore", SkinResources.getString("dueros_Skills_store"), R.drawable.sourcemanage_sourcehome_034_selected);
        }
        if (listed(services, "TencentTVS")) {
            addService(items, MenuKeyMapper.KEY_NONE, "tencent tvs", "Tencent TVS", R.drawable.sourcemanage_sourcehome_030_selected);
        }
        // the other sources, by the stream bits FragMenuContentLT checks for them or by the names the device lists
        if (SourceUtils.hasFlagC(caps, 11)) {
            addService(items, MenuKeyMapper.KEY_NONE, "douban", "Douban FM", R.drawable.sourcemanage_sourcehome_011_selected);
        }
        if (SourceUtils.hasFlagC(caps, 15)) {
            addService(items, MenuKeyMapper.KEY_NONE, "Ximalaya", "Ximalaya", R.drawable.sourcemanage_sourcehome_011_selected);
        }
        if (SourceUtils.hasFlagC(caps, 24)) {
            addService(items, MenuKeyMapper.KEY_NONE, "QQFM", "QQ FM", R.drawable.sourcemanage_sourcehome_011_selected);
        }
        if (SourceUtils.hasFlagC(caps, 3)) {
            addService(items, MenuKeyMapper.KEY_NONE, "QQPlayer", "QQ Music", R.drawable.sourcemanage_sourcehome_012_selected);
        }
        if (listed(services, "radiode")) {
            addService(items, MenuKeyMapper.KEY_NONE, "radiode", "radio.net", R.drawable.sourcemanage_sourcehome_048_selected);
        }
        if (listed(services, "ThingsToTry")) {
            addService(items, MenuKeyMapper.KEY_NONE, "things_to_try", "Things to try", R.drawable.sourcemanage_sourcehome_023_selected);
        }
        if (listed(services, "LightControl")) {
            addService(items, MenuKeyMapper.KEY_NONE, "light_ctrl", SkinResources.getString("content_Light_control"), R.drawable.icon_menu_lightctrl_pressed);
        }
        if (listed(services, "SourceControl")) {
            addService(items, MenuKeyMapper.KEY_NONE, "SourceControl", SkinResources.getString("content_Source_control"), R.drawable.sourcemanage_sourcehome_048_selected);
        }
        if (AppConfig.hymEnabled) {
            addService(items, MenuKeyMapper.KEY_NONE, "HymShop", SkinResources.getString("hym_Shop"), R.drawable.sourcemanage_sourcehome_048_selected);
            addService(items, MenuKeyMapper.KEY_NONE, "HymMusic", SkinResources.getString("hym_Music"), R.drawable.sourcemanage_sourcehome_048_selected);
        }
        // Added for every device, as is the OpenStream row at the end.
        addService(items, MenuKeyMapper.KEY_NONE, "homeshareMusic", SkinResources.getString("mymusic_Home_Music_Share"), R.drawable.sourcemanage_sourcehome_048_selected);
        if (AppConfig.presetEnabled) {
            addService(items, MenuKeyMapper.KEY_NONE, "preset", "Presets", R.drawable.sourcemanage_sourcehome_048_selected);
        }
        if (listed(services, "IOTAccount")) {
            addService(items, MenuKeyMapper.KEY_NONE, "IOTAccount", "Account", R.drawable.sourcemanage_sourcehome_048_selected);
        }
        addService(items, MenuKeyMapper.KEY_NONE, "OpenStream", SkinResources.getString("NewContent_Network_Stream"), R.drawable.sourcemanage_sourcehome_048_selected);
    }

    private static boolean listed(ServicesCapability services, String name) {
        // A service counts as listed when the device reports any version for that name; with a
        // null listing, nothing is listed.
        return services != null && services.getStreamServiceVersion(name) != null;
    }

    private static void addService(List<MenuSlideItem> items, int key, String type, String title, int icon) {
        // Every service row, including help and about, goes into TYPE_CONTENT_GROUP.
        items.add(new MenuSlideItem(key, type, title, icon, EnumSlideGroup.TYPE_CONTENT_GROUP));
    }

    /**
     * The device's input sources: Wi-Fi (cloud play) always, then one per plm_support bit (the
     * bit is the source's id, as SourceUtils.sourceToId numbers them), then the USB disk / TF card
     * when one is in the device.
     */
    public static List<MenuSlidePLMItem> getInputSources(DeviceItem device) {
        List<MenuSlidePLMItem> sources = new ArrayList<>();
        // Wi-Fi is first and unconditional, so every device gets at least one source.
        sources.add(new MenuSlidePLMItem("PLM_CLOUD_PLAY", "Wi-Fi", R.drawable.sourcemanage_sourcehome_044_default));
        int plm = device.devStatus.plm_support;
        // Example: plm_support 6 has bits 1 and 2 set, giving Wi-Fi, Line In and Bluetooth,
        // followed by the USB disk or TF card rows when present.
        addSource(sources, plm, 1, "plm_line-in", SkinResources.getString("devicelist_Line_In"), R.drawable.icon_menu_interf_ap);
        addSource(sources, plm, 2, "plm_bluetooth", SkinResources.getString("content_Bluetooth"), R.drawable.icon_menu_bt_p);
        // Bit 3 is preferred; bit 15 is tried only when bit 3 is clear, so at most one USB-device
        // row appears.
        if (!addSource(sources, plm, 3, "plm_ext_usb", SkinResources.getString("devicelist_USB_Devices"), R.drawable.icon_menu_usb_p)) {
            addSource(sources, plm, 15, "plm_pc_usb", SkinResources.getString("devicelist_USB_Devices"), R.drawable.icon_menu_usb_p);
        }
        addSource(sources, plm, 4, "plm_optical", SkinResources.getString("devicelist_Optical"), R.drawable.icon_menu_interf_ap);
        addSource(sources, plm, 5, "plm_rca", SkinResources.getString("NewContent_Stereo_Analog_Audio"), R.drawable.icon_menu_rcaf);
        addSource(sources, plm, 6, "plm_coaxial", SkinResources.getString("CO-AXIAL"), R.drawable.sourcemanage_sourcehome_037_selected);
        addSource(sources, plm, 7, "plm_radio", SkinResources.getString("Radio"), R.drawable.sourcemanage_sourcehome_radio_selected);
        addSource(sources, plm, 8, "plm_line-in2", SkinResources.getString("content_Line_In") + "2", R.drawable.sourcemanage_sourcehome_linein2_selected);
        addSource(sources, plm, 9, "plm_xlr", "XLR", R.drawable.sourcemanage_sourcehome_035_selected);
        addSource(sources, plm, 10, "PLM_HDMI", "HDMI", R.drawable.sourcemanage_sourcehome_043_selected);
        addSource(sources, plm, 11, "PLM_CD", "CD", R.drawable.sourcemanage_sourcehome_047_selected);
        addSource(sources, plm, 16, "plm_phono", "PHONO", R.drawable.sourcemanage_sourcehome_049_selected);
        addSource(sources, plm, 17, "DAB", "DAB", R.drawable.sourcemanage_sourcehome_radio_selected);
        addSource(sources, plm, 18, "plm_optical2", SkinResources.getString("devicelist_Optical") + "2", R.drawable.icon_menu_interf_ap);
        addSource(sources, plm, 19, "plm_coaxial2", SkinResources.getString("CO-AXIAL") + "2", R.drawable.sourcemanage_sourcehome_037_selected);
        addSource(sources, plm, 22, "plm_arc", "ARC", R.drawable.selector_icon_menu_arc);
        // The USB disk row appears in USB mode or whenever the status lists a usb entry;
        // devStatus.usb must not be null.
        if (device.usbMode || !device.devStatus.usb.isEmpty()) {
            sources.add(new MenuSlidePLMItem("plm_udisk", SkinResources.getString("mymusic_USB_Disk"), R.drawable.icon_menu_usb_p));
        }
        if (device.tfMode) {
            sources.add(new MenuSlidePLMItem("plm_tfcard", SkinResources.getString("mymusic_TF_Card"), R.drawable.icon_menu_tf_pressed));
        }
        return sources;
    }

    private static boolean addSource(List<MenuSlidePLMItem> sources, int plm, int bit, String type, String title, int icon) {
        // Bits of 32 or more are rejected because a Java int shift uses only the low five bits of
        // the count, so 1 << 32 equals 1 and would test bit 0 by mistake.
        if (bit >= 32 || (plm & (1 << bit)) == 0) {
            return false;
        }
        sources.add(new MenuSlidePLMItem(type, title, icon));
        // The boolean result lets getInputSources fall back from bit 3 to bit 15.
        return true;
    }

    /** The source the device is playing from, as a source id (SourceUtils.sourceToId). */
    public static class PlayStatus {
        /**
         * Starts at 0 and changes only when a caller invokes setSourceId.
         */
        private int sourceId = 0;

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }
    }
}
