/*
 * Sends one GET for a streaming service's search address through HttpRequestManager.
 * MusicServicesStandIn, started before and stopped after each test, must answer it with a 200 body
 * holding the track. It must also record the request under its original host.
 */
package com.zentalia.lpmdpkit.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.MusicServicesStandIn;

/** With the setting on, a service's request through HttpRequestManager reaches the music-services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHostRewriteTest {
    private MusicServicesStandIn services;

    @Before
    public void start() throws Exception {
        services = MusicServicesStandIn.start();
    }

    @After
    public void stop() {
        services.stop();
    }

    @Test
    public void serviceHostRequestIsAnsweredByTheStandIn() throws Exception {
        // A one-element array lets the anonymous callback hand back either the response or the
        // exception.
        Object[] answer = new Object[1];
        HttpRequestManager.getInstance().execute(
                new HttpRequest("GET", "https://api.tidal.com/search?q=harbour&type=track",
                        Collections.<HttpRequest.Header>emptyList(), null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        answer[0] = object;
                    }

                    @Override
                    public void onFailure(Exception e) {
                        answer[0] = e;
                    }
                });
        // Polls for up to 10 s, idling the main looper every 20 ms so callbacks posted there are
        // delivered; a timeout leaves null, which fails the instanceof check with the message
        // "null".
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof HttpResponse);
        HttpResponse response = (HttpResponse) answer[0];
        assertEquals(200, response.code);
        assertTrue(response.body, response.body.contains("\"Harbour Song\""));
        assertEquals("api.tidal.com", services.requests().get(0).host);
    }
}
