/*
 * Signs the user in to Spotify with a name and password form and makes the returned access token
 * the current Spotify session. login keeps a one-shot callback in a static field and starts the
 * page from the application context. The login button posts the fields form-encoded; a 200 answer
 * carrying access_token sets the session and finishes the page. Any other answer or a failed
 * request shows a toast and leaves the form open for another try.
 */
package com.zentalia.lpmsspotifyui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.common.spotify.session.SpotifySession;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import config.AppConfig;
import org.json.JSONObject;

import java.util.Collections;

/**
 * STAND-IN for the Spotify SDK's sign-in page (no registry serves the SDK): a plain form whose
 * name and password go to Spotify's accounts host (accounts.spotify.com/signin); the token it
 * hands out becomes the Spotify session and the page closes. A refused sign-in keeps the page.
 */
public class SpotifyLoginActivity extends DeviceLoserFragmentActivity {
    static final String SIGNIN_URL = "https://accounts.spotify.com/signin";
    /** Runs when the sign-in page closes. */
    private static Runnable onResult;

    /** Opens the Spotify sign-in page; onResult runs when it closes (signed in or not). */
    public static void login(Runnable onResult) {
        // The callback has to be static because the activity instance does not exist yet; calling
        // login again before the page closes replaces the earlier callback.
        SpotifyLoginActivity.onResult = onResult;
        Intent intent = new Intent(AppConfig.context, SpotifyLoginActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spotify_login);
        ((TextView) findViewById(R.id.vcontainer_title)).setText("Spotify: Log in");
        findViewById(R.id.vlogin).setOnClickListener(v -> signIn(
                ((EditText) findViewById(R.id.vusername)).getText().toString().trim(),
                ((EditText) findViewById(R.id.vpassword)).getText().toString()));
    }

    private void signIn(String username, String password) {
        // Uri.encode escapes characters such as & and =, so a password containing them cannot
        // split the body into extra form fields.
        String body = "username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
        HttpRequestManager.getInstance().execute(new HttpRequest("POST", SIGNIN_URL,
                Collections.singletonList(new HttpRequest.Header("Content-Type", "application/x-www-form-urlencoded")), body),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        String token = null;
                        try {
                            // A non-200 code, a body that is not JSON, or JSON without
                            // access_token all end as a null token, because getString throws on a
                            // missing key.
                            token = response.code == 200 ? new JSONObject(response.body).getString("access_token") : null;
                        } catch (Exception e) {
                            token = null;
                        }
                        if (token == null) {
                            // Routes a refusal through this callback's own onFailure, so it shows
                            // the same toast as a network failure and keeps the page.
                            onFailure(new Exception("Spotify refused the sign-in: " + response.code));
                            return;
                        }
                        SpotifySession.setCurrent(new SpotifySession(token));
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(SpotifyLoginActivity.this, "Spotify: the sign-in failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is only being recreated, so the callback waits
        // for the real close; clearing the field first makes it run at most once.
        if (isFinishing() && onResult != null) {
            Runnable result = onResult;
            onResult = null;
            result.run();
        }
    }
}
