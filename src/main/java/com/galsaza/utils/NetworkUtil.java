package com.galsaza.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's own network address, which the device uses to reach the phone's media server.
 */
public class NetworkUtil {
    /**
     * The IPv4 address of the phone's first network interface that is up and not loopback (Wi-Fi
     * on a phone); "127.0.0.1" when there is none.
     */
    public static String getLocalAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: loopback
        }
        return "127.0.0.1";
    }
}
