package com.zentalia.lpmsspotifyui.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import config.AppConfig;

/**
 * The Spotify sign-in page.
 */
public class SpotifyLoginActivity extends DeviceLoserFragmentActivity {
    /** Runs when the sign-in page closes. */
    private static Runnable onResult;

    /** Opens the Spotify sign-in page; onResult runs when it closes (signed in or not). */
    public static void login(Runnable onResult) {
        SpotifyLoginActivity.onResult = onResult;
        Intent intent = new Intent(AppConfig.context, SpotifyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ((TextView) findViewById(R.id.vcontainer_title)).setText("Spotify: Log in");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && onResult != null) {
            Runnable result = onResult;
            onResult = null;
            result.run();
        }
    }
}
