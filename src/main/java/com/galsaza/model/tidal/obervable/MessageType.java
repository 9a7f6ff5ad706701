package com.galsaza.model.tidal.obervable;

/** The kinds of service status messages handed to the pages (login status, account in use elsewhere). */
public enum MessageType {
    Type_Tidal_Login_Status,
    Type_iHeartRadio_Login_Status,
    Type_Napster_Login_Status,
    Type_Napster_Account_Is_In_Use_In_Another_Location,
    Type_AldiLife_Login_Status,
    Type_Deezer_Login_Status
}
