package com.galsaza.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The UPnP media servers found on the home network.
 */
public class MediaServerManager {
    private static final MediaServerManager instance = new MediaServerManager();
    private final List<String> servers = new ArrayList<>();

    public static MediaServerManager getInstance() {
        return instance;
    }

    /** A media server was found (by its UDN). */
    public synchronized void addServer(String udn) {
        if (!servers.contains(udn)) {
            servers.add(udn);
        }
    }

    public synchronized void removeServer(String udn) {
        servers.remove(udn);
    }

    public synchronized int getServerCount() {
        return servers.size();
    }
}
