package org.wireme.mediaserver;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's network identity: {@link #get()} is the MAC address of its first network interface
 * that is up and has one (Wi-Fi on a phone), "02:00:00:00:00:00" (Android's placeholder) when none
 * can be read.
 */
public class MacAddress {
    public static String get() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length != 6 || !nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list: the placeholder
        }
        return "02:00:00:00:00:00";
    }
}
