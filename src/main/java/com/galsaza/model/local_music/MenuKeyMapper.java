package com.galsaza.model.local_music;

/**
 * The menu keys of the sources (MenuSlideItem.Key) and the source names they stand for: the names
 * the device knows a service by, which also pick its pages.
 */
public class MenuKeyMapper {
    public static final int KEY_NONE = 0;
    public static final int KEY_PRIME = 1;
    public static final int KEY_NEW_TUNEIN = 2;
    public static final int KEY_CALM_RADIO = 3;
    public static final int KEY_SOUND_MACHINE = 4;
    public static final int KEY_TIDAL = 5;
    public static final int KEY_QOBUZ = 6;
    public static final int KEY_DEEZER = 7;
    public static final int KEY_DEEZER2 = 8;
    public static final int KEY_RHAPSODY = 9;
    public static final int KEY_ALDI_LIFE = 10;
    public static final int KEY_IHEART_RADIO = 11;
    public static final int KEY_PANDORA = 12;
    public static final int KEY_QINGTING_FM = 13;
    public static final int KEY_SPOTIFY = 14;
    public static final int KEY_SOUND_CLOUD = 15;
    public static final int KEY_RADIO_PARADISE = 16;
    public static final int KEY_INTERNET_RADIO = 17;
    public static final int KEY_VTUNER = 18;
    public static final int KEY_ALEXA = 19;
    public static final int KEY_INPUT_SOURCE = 100;

    private static final String[] SOURCE_NAMES = {
            "", "Prime", "newTuneIn", "CalmRadio", "SoundMachine", "Tidal", "Qobuz", "Deezer",
            "Deezer2", "Rhapsody", "AldiLife", "iHeartRadio", "Pandora", "Qingtingfm", "Spotify",
            "SoundCloud", "RadioParadise", "InternetRadio", "vTuner", "Alexa"
    };

    /** The source name of a menu key; "" for keys that name no service. */
    public static String getSourceName(int key) {
        if (key < 0 || key >= SOURCE_NAMES.length) {
            return "";
        }
        return SOURCE_NAMES[key];
    }
}
