package com.galsaza.service.online_service.modle;

/**
 * A device found by NSD (DNS-SD) and resolved: its service name, address and uuid.
 */
public class OnlineResolvedServiceInfoItem {
    /** NsdServiceInfo.getServiceName() of the found service. */
    public String ServiceName = "";
    public String host = "";
    public int port;
    /** The device's uuid, from the service's TXT record ("uuid"). */
    public String uuid = "";

    @Override
    public String toString() {
        return "OnlineResolvedServiceInfoItem{ServiceName=" + ServiceName + ", host=" + host
                + ", port=" + port + ", uuid=" + uuid + "}";
    }
}
