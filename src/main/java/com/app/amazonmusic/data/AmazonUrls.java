package com.app.amazonmusic.data;

/**
 * The Amazon Music API's addresses (also imported as com.app.amazon.net.AmazonUrls and
 * com.musickit.amazon.api.AmazonUrls: point those callers here), and those of Login with Amazon.
 * The hosts stay as written; the services' host setting (ServiceHostRewrite) points them elsewhere.
 */
public class AmazonUrls {
    /** The browse root; pages, search and the library are below it. */
    public static final String ROOT_URL = "https://music-api.amazon.com/";
    /** Where the sign-in page sends the browser back with its code. */
    public static final String REDIRECT_URL = "https://omnia.app/amazon/callback";
    public static final String TOKEN_URL = "https://api.amazon.com/auth/o2/token";
    public static final String PROFILE_URL = "https://api.amazon.com/user/profile";
    /** The app's Login with Amazon client id. */
    public static final String CLIENT_ID = "amzn1.application-oa2-client.omnia";

    /** The API's base address; a browse node's path is appended to it. */
    public static String getBaseUrl() {
        return ROOT_URL;
    }

    /** The sign-in page (Login with Amazon, code grant for the music scopes). */
    public static String getLoginUrl() {
        return "https://www.amazon.com/ap/oa?client_id=" + CLIENT_ID
                + "&scope=profile%20amazon_music%3Aaccess&response_type=code&redirect_uri=" + REDIRECT_URL;
    }

    /** The page of a track that names its artist and album. */
    public static String artistUrl(String trackId) {
        return ROOT_URL + "tracks/" + trackId + "/context/";
    }
}
