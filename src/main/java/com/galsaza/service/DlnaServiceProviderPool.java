/*
 * Keeps one process-wide registry of DlnaHelper objects keyed by player ID, starting each helper
 * when it is first registered and stopping it on removal or when the pool is cleared. Every public
 * instance method is synchronized on the single instance, so map changes and start/stop calls
 * never interleave.
 */
package com.galsaza.service;

import com.galsaza.action.log.AppLogger.AppLog;

import java.util.LinkedHashMap;

public class DlnaServiceProviderPool {
    private static DlnaServiceProviderPool instance = new DlnaServiceProviderPool();
    LinkedHashMap<String, DlnaHelper> helpers = new LinkedHashMap<>();

    private DlnaServiceProviderPool() {
    }

    public static DlnaServiceProviderPool getInstance() {
        return instance;
    }

    public synchronized DlnaHelper getDlnaHelper(String playerID) {
        return this.helpers.get(playerID);
    }

    /**
     * A duplicate ID is ignored: the passed helper is neither stored nor started.
     */
    public synchronized void addDlnaHelper(String playerID, DlnaHelper helper) {
        if (!this.helpers.containsKey(playerID)) {
            AppLog.info("MUZO-UI", "DlnaServiceProviderPool.addDlnaHelper:" + playerID);
            this.helpers.put(playerID, helper);
            helper.start();
        }
    }

    public synchronized void removeDlnaHelper(String playerID) {
        if (this.helpers.containsKey(playerID)) {
            DlnaHelper helper = this.helpers.remove(playerID);
            if (helper != null) {
                AppLog.info("MUZO-UI", "DlnaServiceProviderPool.removeDlnaHelper:" + playerID);
                helper.stop();
            }
        }
    }

    public synchronized void clearPool() {
        // Each helper is stopped, in registration order, before the map is emptied.
        for (DlnaHelper helper : this.helpers.values()) {
            helper.stop();
        }
        AppLog.info("MUZO-UI", "DlnaServiceProviderPool.clearPool");
        this.helpers.clear();
    }

    /**
     * Unlike removeDlnaHelper, this leaves the helper mapped, so getDlnaHelper still returns it
     * and a later addDlnaHelper with the same ID is ignored.
     */
    public synchronized void stopServiceProvider(String playerID) {
        if (this.helpers.containsKey(playerID)) {
            DlnaHelper helper = this.helpers.get(playerID);
            if (helper != null) {
                AppLog.info("MUZO-UI", "DlnaServiceProviderPool.stopServiceProvider:" + playerID);
                helper.stop();
            }
        }
    }
}
