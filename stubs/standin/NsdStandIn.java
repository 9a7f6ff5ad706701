package standin;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the local network's DNS-SD (mDNS) services as android.net.nsd.NsdManager sees
 * them: a Robolectric shadow of NsdManager (Robolectric's own shadow finds nothing). Devices on
 * "the network" announce their service here ({@link DeviceStandIn#start()} announces type
 * "_zentalia._tcp", its name, 127.0.0.1, its port and TXT "uuid"; {@code stop()} withdraws it).
 * discoverServices reports each announced service of its type to the listener's onServiceFound,
 * also services announced later (onServiceLost when withdrawn), until stopServiceDiscovery;
 * resolveService answers onServiceResolved with host, port and TXT attributes. Callbacks come on
 * the main looper, as NsdManager's do. Not part of the app.
 *
 * Enable it with {@code @Config(shadows = NsdStandIn.class)}.
 */
@Implements(NsdManager.class)
public class NsdStandIn {

    private static class Service {
        String type;
        String name;
        String host;
        int port;
        Map<String, String> attributes;
    }

    private static final List<Service> services = new ArrayList<>();
    /** Running discoveries: listener and its service type. */
    private static final Map<NsdManager.DiscoveryListener, String> discoveries = new LinkedHashMap<>();

    /** A service appears on the network; running discoveries of its type find it. */
    public static void announce(String type, String name, String host, int port, Map<String, String> attributes) {
        Service service = new Service();
        service.type = bare(type);
        service.name = name;
        service.host = host;
        service.port = port;
        service.attributes = attributes;
        synchronized (NsdStandIn.class) {
            services.add(service);
            for (Map.Entry<NsdManager.DiscoveryListener, String> e : discoveries.entrySet()) {
                if (e.getValue().equals(service.type)) {
                    report(e.getKey(), service, true);
                }
            }
        }
    }

    /** The service on host:port leaves the network; running discoveries of its type lose it. */
    public static void withdraw(String host, int port) {
        synchronized (NsdStandIn.class) {
            for (int i = services.size() - 1; i >= 0; i--) {
                Service service = services.get(i);
                if (service.host.equals(host) && service.port == port) {
                    services.remove(i);
                    for (Map.Entry<NsdManager.DiscoveryListener, String> e : discoveries.entrySet()) {
                        if (e.getValue().equals(service.type)) {
                            report(e.getKey(), service, false);
                        }
                    }
                }
            }
        }
    }

    @Implementation
    protected void discoverServices(final String serviceType, int protocolType, final NsdManager.DiscoveryListener listener) {
        synchronized (NsdStandIn.class) {
            discoveries.put(listener, bare(serviceType));
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDiscoveryStarted(serviceType);
                }
            });
            for (Service service : services) {
                if (service.type.equals(bare(serviceType))) {
                    report(listener, service, true);
                }
            }
        }
    }

    @Implementation
    protected void stopServiceDiscovery(final NsdManager.DiscoveryListener listener) {
        final String type;
        synchronized (NsdStandIn.class) {
            type = discoveries.remove(listener);
        }
        if (type != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDiscoveryStopped(type);
                }
            });
        }
    }

    @Implementation
    protected void resolveService(final NsdServiceInfo serviceInfo, final NsdManager.ResolveListener listener) {
        Service found = null;
        synchronized (NsdStandIn.class) {
            for (Service service : services) {
                if (service.name.equals(serviceInfo.getServiceName())
                        && serviceInfo.getServiceType() != null && bare(serviceInfo.getServiceType()).equals(service.type)) {
                    found = service;
                }
            }
        }
        final Service service = found;
        post(new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
                    return;
                }
                NsdServiceInfo resolved = info(service);
                try {
                    resolved.setHost(InetAddress.getByName(service.host));
                } catch (UnknownHostException e) {
                    listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
                    return;
                }
                resolved.setPort(service.port);
                for (Map.Entry<String, String> a : service.attributes.entrySet()) {
                    resolved.setAttribute(a.getKey(), a.getValue());
                }
                listener.onServiceResolved(resolved);
            }
        });
    }

    /** onServiceFound / onServiceLost, on the main looper, while the discovery still runs. */
    private static void report(final NsdManager.DiscoveryListener listener, final Service service, final boolean found) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (NsdStandIn.class) {
                    if (!discoveries.containsKey(listener)) {
                        return;
                    }
                }
                if (found) {
                    listener.onServiceFound(info(service));
                } else {
                    listener.onServiceLost(info(service));
                }
            }
        });
    }

    private static NsdServiceInfo info(Service service) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(service.name);
        info.setServiceType(service.type + ".");
        return info;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** "_x._tcp." and "_x._tcp" are one type. */
    private static String bare(String type) {
        return type.endsWith(".") ? type.substring(0, type.length() - 1) : type;
    }
}
