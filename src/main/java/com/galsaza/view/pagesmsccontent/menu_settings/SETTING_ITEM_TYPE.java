package com.galsaza.view.pagesmsccontent.menu_settings;

/** What a row of the app settings page opens. */
public enum SETTING_ITEM_TYPE {
    VER_TYPE,
    FEEDBACK_TYPE,
    FAQ_TYPE,
    CAN_NOT_CONTORL_TYPE,
    PRIVACY_POLIVY,
    USER_AGREEMENT,
    VIFA_INSTRUCTIONS,
    VIFA_OFFICIAL_WEBSITE,
    User_Manual,
    RATE,
    RELEASE_NOTES,
    Shop,
    Help_Center,
    Chromecast_Built_In,
    RoadMap,
    WiiM_Forum
}
