/*
 * Discovers DNS-SD services for several service types at once and resolves them one at a time.
 * Each resolved service whose type matches a configured type goes to OnlineServiceHelper to be
 * parsed and handled. setServiceTypes must be called before start2, which builds one discovery
 * listener per type and starts each; stop halts them and drops the NsdManager reference. Found
 * services pass through enqueueResolve, which either starts a resolve or queues the service, and
 * both resolve callbacks call resolveNext, so the resolving flag and pendingServices keep a single
 * resolve in flight. A lost service schedules a check 15 seconds later on the main thread, and its
 * device is removed only if its host then fails a TCP check on port 443.
 */
package com.galsaza.service.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;
import com.galsaza.service.online_service.util.OnlineServiceHelper;
import com.galsaza.utils.device.IPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description NSD多服务类型扫描
 *
 */
public class NsdMultiServiceManager {
    /**
     * Set by start2 and cleared by stop; callbacks copy it into a local first so the null check
     * and the call use the same reference.
     */
    NsdManager nsdManager;
    NsdManager.ResolveListener resolveListener;
    /**
     * Each entry is passed to discoverServices and also matched by substring against a resolved
     * type, so a resolved "_x._tcp." matches an entry "_x._tcp"; it must be set before start2.
     */
    List<String> serviceTypes = new ArrayList<>();
    /**
     * True while one resolve request is outstanding; raised by enqueueResolve's compareAndSet and
     * lowered by resolveNext when the queue is empty or no manager exists.
     */
    AtomicBoolean resolving = new AtomicBoolean(false);
    /**
     * Services found while a resolve is in flight wait here in arrival order; handleServiceLost
     * removes entries whose name matches a lost service.
     */
    ConcurrentLinkedQueue<NsdServiceInfo> pendingServices = new ConcurrentLinkedQueue<>();
    /**
     * Raw resolved infos used by handleServiceLost to tell whether a lost name was known;
     * iterating it requires holding this list's lock.
     */
    final List<NsdServiceInfo> resolvedServices = Collections.synchronizedList(new ArrayList<>());
    /**
     * Insertion-ordered and keyed by service type, so discovery starts in serviceTypes order, and
     * a duplicated type keeps only its last listener.
     */
    LinkedHashMap<String, NsdManager.DiscoveryListener> discoveryListeners = new LinkedHashMap<>();
    /**
     * Parsed items keyed by ServiceName; verifyLostService reads the host and uuid from here.
     */
    private Map<String, OnlineResolvedServiceInfoItem> resolvedItems = Collections.synchronizedMap(new HashMap<>());
    /**
     * Runs on the main looper; a message's what is the lost name's hashCode, so a later resolve or
     * loss for the same name can cancel the pending check with removeMessages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj instanceof NsdServiceInfo) {
                NsdServiceInfo serviceInfo = (NsdServiceInfo)msg.obj;
                verifyLostService(serviceInfo);
            }
        }
    };

    private static NsdMultiServiceManager instance;

    public static NsdMultiServiceManager getInstance() {
        if (instance == null) {
            instance = new NsdMultiServiceManager();
        }
        return instance;
    }

    /**
     * Only the resolve listener is built here, because discovery listeners depend on serviceTypes,
     * which is set later.
     */
    private NsdMultiServiceManager() {
        createResolveListener();
    }

    /**
     * Builds one new listener per entry of serviceTypes and stores it under its type, replacing
     * any listener already kept for that type.
     */
    private void createDiscoveryListeners() {
        for(int i = 0;i<serviceTypes.size();i++) {
            NsdManager.DiscoveryListener discoveryListener;
            discoveryListener = new NsdManager.DiscoveryListener() {
                @Override
                public void onDiscoveryStarted(String serviceType) {
                    AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onDiscoveryStarted->serviceType=" + serviceType);
                }

                @Override
                public void onDiscoveryStopped(String serviceType) {
                    AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onDiscoveryStopped->serviceType=" + serviceType);
                }

                @Override
                public void onServiceFound(NsdServiceInfo serviceInfo) {
                    enqueueResolve(serviceInfo);
                }

                @Override
                public void onServiceLost(NsdServiceInfo serviceInfo) {
                    handleServiceLost(serviceInfo);
                }

                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onStartDiscoveryFailed->serviceType=" + serviceType + ",errorCode=" + errorCode);
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onStopDiscoveryFailed->serviceType=" + serviceType + ",errorCode=" + errorCode);
                    // After a failed stop, tries once more to stop this listener, logging instead
                    // of throwing if that also fails.
                    NsdManager manager = nsdManager;
                    if(manager != null) {
                        try {
                            manager.stopServiceDiscovery(this);
                        } catch (Exception e) {
                            AppLogger.AppLog.e("NSD-SERVICE","NsdService stop discovery error");
                        }
                    }
                }
            };
            discoveryListeners.put(serviceTypes.get(i),discoveryListener);
        }
    }

    private void createResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCoe) {
                AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onResolveFailed->NsdServiceInfo=" + serviceInfo.toString() + ", errorCoe=" + errorCoe);
                // 解析下一个服务
                resolveNext();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // 将解析成功的服务信息添加到已解析列表中
                resolvedServices.add(serviceInfo);
                // Only the first configured type found inside the resolved type is handled, and
                // the break stops a second handling when types overlap; a service matching no type
                // stays in resolvedServices but is never parsed.
                for(int i=0;i<serviceTypes.size();i++) {
                    String t = serviceTypes.get(i);
                    if(!serviceInfo.getServiceType().contains(t)) {
                        continue;
                    }
                    OnlineResolvedServiceInfoItem item = OnlineServiceHelper.getInstance().parseServiceInfo(serviceInfo);
                    AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onServiceResolved->NsdServiceInfo=" + item.toString());
                    
                    // The service was just seen again, so any pending lost-service check for this
                    // name is cancelled.
                    handler.removeMessages(serviceInfo.getServiceName().hashCode());
                    
                    resolvedItems.put(item.ServiceName, item);
                    OnlineServiceHelper.getInstance().handleResolvedItem(item);
                    break;
                }
                
                // 解析下一个服务
                resolveNext();
            }
        };
    }

    /**
     * compareAndSet lets exactly one caller start a resolve while others queue; with no manager
     * the flag is reset and this service is dropped, not queued.
     */
    private void enqueueResolve(NsdServiceInfo serviceInfo) {
        AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:onServiceFound->NsdServiceInfo=" + serviceInfo.toString());
        if (resolving.compareAndSet(false, true)) {
            // 开始解析
            NsdManager manager = nsdManager;
            if (manager != null) {
                manager.resolveService(serviceInfo, resolveListener);
            } else {
                resolving.set(false);
            }
        } else {
            pendingServices.add(serviceInfo);
        }
    }

    /**
     * Called from both resolve callbacks so the chain continues after success or failure;
     * resolving stays true while the next service is handed off and is cleared when the queue is
     * empty or the manager is gone, in which case the polled service is dropped.
     */
    private void resolveNext() {
        // 去除队列中第一个待解析的服务信息
        NsdServiceInfo nextService = pendingServices.poll();
        if (nextService != null) {
            NsdManager manager = nsdManager;
            if (manager != null) {
                manager.resolveService(nextService, resolveListener);
            } else {
                resolving.set(false);
            }
        } else {
            // 此时已经全部解析完毕，标志置为false
            resolving.set(false);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy and returns this for chaining before
     * start2.
     */
    public NsdMultiServiceManager setServiceTypes(List<String> serviceTypes) {
        this.serviceTypes = serviceTypes;
        return this;
    }

    /**
     * Listeners are built before the manager is fetched, then discovery starts for each type in
     * map order.
     */
    public synchronized void start2() {
        AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:NsdService start");
        createDiscoveryListeners();
        nsdManager = (NsdManager)WAApplication.instance.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        for (Map.Entry<String, NsdManager.DiscoveryListener> entry : discoveryListeners.entrySet()) {
            nsdManager.discoverServices(entry.getKey(), NsdManager.PROTOCOL_DNS_SD, entry.getValue());
        }
    }


    /**
     * Each stop is wrapped so one failure doesn't skip the rest; then the manager and map are
     * cleared, while the queue and resolved data are kept.
     */
    public synchronized void stop() {
        AppLogger.AppLog.e("NSD-SERVICE","NSDMultiServiceTypeNotResolvedManager:NsdService stop");
        for (Map.Entry<String, NsdManager.DiscoveryListener> entry : discoveryListeners.entrySet()) {
            try {
                nsdManager.stopServiceDiscovery(entry.getValue());
            } catch (Exception e) {
                AppLogger.AppLog.e("NSD-SERVICE","NsdService stop discovery error");
            }
        }
        nsdManager = null;
        discoveryListeners.clear();
    }

    /**
     * Removes every queued or resolved info with the lost service's name; only if something was
     * removed does it replace any earlier check for that name with one 15000 ms later, so a loss
     * for a never-seen name does nothing.
     */
    private void handleServiceLost(NsdServiceInfo serviceInfo) {
        // Remove from queue
        boolean result = false;
        Iterator<NsdServiceInfo> pendingIterator = pendingServices.iterator();
        while (pendingIterator.hasNext()) {
            if (pendingIterator.next().getServiceName().equals(serviceInfo.getServiceName())) {
                pendingIterator.remove();
                result = true;
            }
        }
        synchronized (resolvedServices) {
            Iterator<NsdServiceInfo> resolvedIterator = resolvedServices.iterator();
            while (resolvedIterator.hasNext()) {
                if (resolvedIterator.next().getServiceName().equals(serviceInfo.getServiceName())) {
                    resolvedIterator.remove();
                    result = true;
                }
            }
        }

        if (result) {
            AppLogger.AppLog.e("NSD-SERVICE", "NSDMultiServiceTypeNotResolvedManager:onServiceLost->NsdServiceInfo=" + (serviceInfo != null ? serviceInfo.toString() : ""));
            handler.removeMessages(serviceInfo.getServiceName().hashCode());
            Message msg = handler.obtainMessage(serviceInfo.getServiceName().hashCode());
            msg.obj = serviceInfo;
            handler.sendMessageDelayed(msg, 1000 * 15);
        }
    }

    /**
     * Returns early if there is no info or no parsed item for the name. The TCP check to item.host
     * on port 443 runs on a new thread, keeping network I/O off the main thread; if reachable, the
     * item and device stay, otherwise both are removed. An IOException leaves them in place.
     */
    private void verifyLostService(final NsdServiceInfo serviceInfo) {
        if(serviceInfo==null)return;
        final OnlineResolvedServiceInfoItem item = resolvedItems.get(serviceInfo.getServiceName());
        if(item==null)return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean connectYes = false;
                    connectYes = IPUtils.isTcpReachable(item.host, 443);
                    if (connectYes) {
                        AppLogger.AppLog.e("NSD-SERVICE", "NSDMultiServiceTypeNotResolvedManager:serviceLost:connectTCP" + serviceInfo.getServiceName() + " tcp connected status=" + connectYes);
                        return;
                    }
                    resolvedItems.remove(serviceInfo.getServiceName());
                    WAApplication.deviceManager.removeDevice(item.uuid);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
