/*
 * Discovers one DNS-SD service type, held in serviceType, and resolves found services one at a
 * time, passing each matching result to OnlineServiceHelper. Discovery runs only while both
 * appState and connectState are 1: enterForeground and connect raise them and start discovery,
 * while enterBackgroundState and disconnect lower them and stop it. Found services share a
 * single-resolve chain built from the resolving flag, pendingServices and resolveNext. Lost
 * services, and on resume every previously resolved service, get a check 15 seconds later on the
 * main thread that removes the device only when its host fails a TCP check on port 443.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @ClassName NsdSingleServiceManager
 * @Description NSD单服务类型扫描
 *
 */
public class NsdSingleServiceManager {
    /**
     * Default type, replaceable through setServiceType; it is both the discovery query and the
     * substring a resolved type must contain.
     */
    String serviceType = "_zentalia._tcp";
    /**
     * Created in startDiscovery and nulled in stopDiscovery; a null value also tells the resolve
     * chain that discovery is off.
     */
    NsdManager nsdManager;
    NsdManager.DiscoveryListener discoveryListener;
    NsdManager.ResolveListener resolveListener;
    /**
     * True while one resolve is outstanding; cleared by resolveNext when the queue is empty or
     * discovery has stopped.
     */
    AtomicBoolean resolving = new AtomicBoolean(false);
    /**
     * Services waiting for the resolve in flight; resolveNext puts a polled service back here if
     * discovery has stopped, so the entry is kept rather than dropped.
     */
    ConcurrentLinkedQueue<NsdServiceInfo> pendingServices = new ConcurrentLinkedQueue<>();
    /**
     * Resolved infos kept so losses can be matched by name and so resolvePendingServices can
     * schedule rechecks on resume; iterating needs this list's lock.
     */
    final List<NsdServiceInfo> resolvedServices = Collections.synchronizedList(new ArrayList<>());
    private Map<String, OnlineResolvedServiceInfoItem> resolvedItems = Collections.synchronizedMap(new HashMap<>());
    /**
     * 1 in foreground and 0 in background; found services are ignored while it is 0.
     */
    private int appState = 0;
    /**
     * 1 after connect or enterForeground, 0 after disconnect or enterBackgroundState;
     * startDiscovery needs it at 1.
     */
    private int connectState = 0;
    /**
     * Runs on the main looper; messages are keyed by the service name's hashCode so a fresh
     * resolve or loss can cancel or replace a pending check.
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

    private static NsdSingleServiceManager instance;

    public static NsdSingleServiceManager getInstance() {
        if (instance == null) {
            instance = new NsdSingleServiceManager();
        }
        return instance;
    }

    private NsdSingleServiceManager() {
        createResolveListener();
    }

    /**
     * Builds a new listener on each start, since stopDiscovery discards the previous one.
     */
    private void createDiscoveryListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String s) {
                AppLogger.AppLog.e("NSD-SERVICE","onDiscoveryStarted->serviceType=" + s);
            }

            @Override
            public void onDiscoveryStopped(String s) {
                AppLogger.AppLog.e("NSD-SERVICE","onDiscoveryStopped->serviceType=" + s);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Drops services reported after the app went to background.
                if (appState == 0) return;
                AppLogger.AppLog.e("NSD-SERVICE","onServiceFound->NsdServiceInfo=" + serviceInfo.toString());
                // compareAndSet lets the first caller start a resolve while later ones queue; with
                // no manager the flag resets and this service is dropped.
                if (resolving.compareAndSet(false, true)) {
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

            // Removes queued and resolved infos with the lost name; if any was removed, any
            // earlier check for that name is replaced by one 15000 ms later.
            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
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
                    AppLogger.AppLog.e("NSD-SERVICE", "onServiceLost->NsdServiceInfo=" + (serviceInfo != null ? serviceInfo.toString() : ""));
                    handler.removeMessages(serviceInfo.getServiceName().hashCode());
                    Message msg = handler.obtainMessage(serviceInfo.getServiceName().hashCode());
                    msg.obj = serviceInfo;
                    handler.sendMessageDelayed(msg, 1000 * 15);
                }
            }

            @Override
            public void onStartDiscoveryFailed(String s, int i) {
                AppLogger.AppLog.e("NSD-SERVICE","onStartDiscoveryFailed->serviceType=" + s + ",errorCode=" + i);
            }

            @Override
            public void onStopDiscoveryFailed(String s, int i) {
                AppLogger.AppLog.e("NSD-SERVICE","onStopDiscoveryFailed->serviceType=" + s + ",errorCode=" + i);
                // After a failed stop, tries once more with this listener, logging any exception.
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
    }

    private void createResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCoe) {
                AppLogger.AppLog.e("NSD-SERVICE","onResolveFailed->NsdServiceInfo=" + serviceInfo.toString() + ", errorCoe=" + errorCoe);
                // 解析下一个服务
                resolveNext();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // 将解析成功的服务信息添加到已解析列表中
                resolvedServices.add(serviceInfo);
                // A type not containing serviceType is kept in resolvedServices but not parsed;
                // the chain still moves on, for example "_a._tcp." passes when serviceType is
                // "_a._tcp".
                if(!serviceInfo.getServiceType().contains(serviceType)) {
                    resolveNext();
                    return;
                }
                    

                OnlineResolvedServiceInfoItem item = OnlineServiceHelper.getInstance().parseServiceInfo(serviceInfo);
                AppLogger.AppLog.e("NSD-SERVICE","onServiceResolved->NsdServiceInfo=" + item.toString());
                
                // The service was just seen again, so its pending lost-service check is cancelled.
                handler.removeMessages(serviceInfo.getServiceName().hashCode());
                
                resolvedItems.put(item.ServiceName, item);
                OnlineServiceHelper.getInstance().handleResolvedItem(item);
                // 解析下一个服务
                resolveNext();
            }
        };
    }

    /**
     * When discovery has stopped, the polled service goes back to the tail of the queue and the
     * flag is cleared, so the next found service restarts the chain and later drains it.
     */
    private void resolveNext() {
        // 去除队列中第一个待解析的服务信息
        NsdServiceInfo nextService = pendingServices.poll();
        if (nextService != null) {
            NsdManager manager = nsdManager;
            if (manager != null) {
                manager.resolveService(nextService, resolveListener);
            } else {
                pendingServices.add(nextService);
                resolving.set(false);
            }
        } else {
            // 此时已经全部解析完毕，标志置为false
            resolving.set(false);
        }
    }

    /**
     * The new type is used for resolve filtering at once but reaches discovery only at the next
     * startDiscovery.
     */
    public NsdSingleServiceManager setServiceType(String serviceType) {
        this.serviceType = serviceType;
        return this;
    }


    /**
     * Schedules rechecks of known services, then restarts discovery; both steps return early
     * unless appState and connectState are 1.
     */
    private void resumeDiscovery() {
        resolvePendingServices();
        startDiscovery();
    }

    private void suspendDiscovery() {
        stopDiscovery();
    }

    /**
     * For each resolved info, replaces any pending check with one 15000 ms later, so services that
     * went unseen while discovery was off get verified unless a new resolve cancels the check
     * first. The size check runs outside the lock; the iteration holds it.
     */
    private void resolvePendingServices() {
        if(appState != 1 || connectState != 1) {
            AppLogger.AppLog.e("NSD-SERVICE","app state & connect state " + appState + "," + connectState);
            return;
        }
        if(resolvedServices == null || resolvedServices.size() <=0) {
            AppLogger.AppLog.e("NSD-SERVICE","resolvedNSDServices is empty.");
            return;
        }
        synchronized (resolvedServices) {
            for(NsdServiceInfo info: resolvedServices) {
                handler.removeMessages(info.getServiceName().hashCode());
                Message msg = handler.obtainMessage(info.getServiceName().hashCode());
                msg.obj = info;
                handler.sendMessageDelayed(msg, 1000 * 15);
            }
        }
    }

    /**
     * Returns at once unless both states are 1; otherwise creates a fresh listener and manager and
     * starts discovery for serviceType.
     */
    public void startDiscovery() {
        if(appState != 1)
            return;
        if(connectState != 1)
            return;
        AppLogger.AppLog.e("NSD-SERVICE","NsdService start");
        createDiscoveryListener();
        nsdManager = (NsdManager)WAApplication.instance.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    /**
     * With no manager it only clears the fields; exceptions from stopServiceDiscovery are logged.
     * Nulling the manager stops in-flight resolve callbacks from chaining further.
     */
    public void stopDiscovery() {
        AppLogger.AppLog.e("NSD-SERVICE","NsdService stop");
        NsdManager manager = nsdManager;
        if(manager != null) {
            try {
                manager.stopServiceDiscovery(discoveryListener);
            } catch (Exception e) {
                AppLogger.AppLog.e("NSD-SERVICE","NsdService stop discovery error");
            }
        }
        nsdManager = null;
        discoveryListener = null;
    }

    /**
     * Returns early without an info or a parsed item. The port 443 TCP check runs on a new thread
     * to keep I/O off the main thread; reachable hosts keep their item and device, unreachable
     * ones lose both, and an IOException changes nothing.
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
                        AppLogger.AppLog.e("NSD-SERVICE", "serviceLost:connectTCP" + serviceInfo.getServiceName() + " tcp connected status=" + connectYes);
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

    /**
     * A repeat call does nothing. Both states drop to 0, so connect alone cannot restart
     * discovery; enterForeground, which sets both, is needed.
     */
    public void enterBackgroundState() {
        if(appState == 0)
            return;
        appState = 0;
        connectState = 0;
        stopDiscovery();
    }
    
    /**
     * Both states are set before resolvePendingServices and startDiscovery because their guards
     * require both to be 1; a repeat call while in foreground does nothing.
     */
    public void enterForeground() {
        if(appState == 1)
            return;
        appState = 1;
        connectState = 1;
        resolvePendingServices();
        startDiscovery();
    }
    
    /**
     * Raising only connectState restarts discovery just when appState is already 1; otherwise
     * resumeDiscovery's steps return early.
     */
    public void connect() {
        if(connectState == 1)
            return;
        connectState = 1;
        resumeDiscovery();
    }

    /**
     * Stops discovery but leaves appState unchanged; a repeat call does nothing.
     */
    public void disconnect() {
        if(connectState == 0)
            return;
        connectState = 0;
        suspendDiscovery();
    }

}
