package com.galsaza.model.qobuz;

/**
 * The signed-in Qobuz user: id (AlbumInfo's), login, auth_token (sent with every request), what the subscription
 * allows (credentialItem), and the device (guid) and credentials it was signed in with.
 */
public class QobuzGetUserInfoItem extends QobuzBaseItem {
    public String login = "";
    public String auth_token = "";
    public String username = "";
    public String password = "";
    public String guid = "";
    public String display_name = "";
    public CredentialItem credentialItem;

    /** What the user's subscription allows. */
    public static class CredentialItem {
        public String label = "";
        public boolean parameters_hires_purchases_streaming;
    }
}
