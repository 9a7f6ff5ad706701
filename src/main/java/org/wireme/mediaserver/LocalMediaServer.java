package org.wireme.mediaserver;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * The phone's local media server: serves the phone's music files over HTTP to the device
 * ("GET /<absolute file path>", a file in the phone's shared storage), on {@link #PORT}.
 * {@link #running} is true while it runs.
 */
public class LocalMediaServer {
    public static final int PORT = 9123;
    public static volatile boolean running;

    /** Starts the server once (in the background); a port already in use leaves it stopped. */
    public static synchronized void start() {
        if (running) {
            return;
        }
        final ServerSocket server;
        try {
            server = new ServerSocket(PORT);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        running = true;
        Thread thread = new Thread(() -> {
            while (running) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "local-media-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        StringBuilder line = new StringBuilder();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            line.append((char) ch);
        }
        String[] request = line.toString().trim().split(" ");
        OutputStream out = socket.getOutputStream();
        File file = request.length > 1 ? new File(URLDecoder.decode(request[1], "UTF-8")) : null;
        if (file == null || !"GET".equals(request[0]) || !file.isFile() || !file.getCanonicalPath()
                .startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
        try (FileInputStream data = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = data.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
