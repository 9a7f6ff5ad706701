/*
 * Writes one file under external storage and one under the app's files directory, starts
 * LocalMediaServer, then requests each over HTTP on localhost, with the file's absolute path as
 * the URL path, and checks each status code.
 */
package org.wireme.mediaserver;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The phone's music served to the device: a file of the shared storage, and no file of the app's own. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaServerTest {

    @Test
    public void servesSharedMusicButNoFileOfTheAppsOwn() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        // Files.write creates no folders, so Music must exist before the song is written.
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.xml");
        Files.write(own.toPath(), new byte[]{4, 5, 6});
        LocalMediaServer.start();

        assertEquals(200, status(song));
        assertEquals(404, status(own));
    }

    private static int status(File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + LocalMediaServer.PORT
                + file.getAbsolutePath()).openConnection();
        try {
            // An error status such as 404 comes back here as a number; only reading the body would
            // throw.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
