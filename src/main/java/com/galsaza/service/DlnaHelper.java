package com.galsaza.service;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.account.AccountStatusHandler;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.service.callback.MapResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.c.a.a.x.PresetSlot;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.model.PresetQueue;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The UPnP control point of one device (play, pause, queue, presets, source login...), kept per
 * device uuid in {@link DlnaServiceProviderPool}. It reads the device's description for the
 * control URLs of its services, sends each action as a SOAP request (in order, on one worker
 * thread) and hands the action's out-arguments to the caller's callback on the main thread.
 */
public class DlnaHelper {
    /** Path of the device description on the device's address. */
    private static final String DESCRIPTION_PATH = "/description.xml";

    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private static final String PLAY_QUEUE = "urn:schemas-wiimu-com:service:PlayQueue:1";

    /** The queue the device is playing, as the PlayQueue service names it. */
    private static final String CURRENT_QUEUE = "CurrentQueue";

    private static final MediaType XML = MediaType.get("text/xml; charset=\"utf-8\"");
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final DeviceItem device;
    private boolean started = false;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DlnaHelper");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Control URL by service type, read from the description on the first action. */
    private Map<String, String> controlUrls;
    /** Event subscription URL by service type, read with the control URLs. */
    private Map<String, String> eventUrls;
    /** The subscription id of the PlayQueue service's events; null when not subscribed. */
    private String eventSid;

    /** The current queue as {@link #browseCurrentQueue} reads it. */
    public interface BrowseQueueCallback {
        void onSuccess(SourceCurrentQueueItem item);

        void onFailure(Throwable error);
    }

    /** The whole invoked action. */
    public interface ActionResultCallback {
        void onSuccess(ActionInvocation invocation);

        void onFailure(Throwable error);
    }

    /** Posted on the EventBus after the device's play state changed through this helper. */
    public static class DeviceStatusChangedEvent {
    }

    public DlnaHelper(DeviceItem device) {
        this.device = device;
    }

    public DeviceItem getDevice() {
        return device;
    }

    /** Starts the helper and subscribes to the device's status events. */
    public synchronized void start() {
        started = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                subscribe();
            }
        });
    }

    /** Stops the helper and ends its event subscription. */
    public synchronized void stop() {
        started = false;
        final String sid = eventSid;
        eventSid = null;
        if (sid != null) {
            DlnaEventListener.getInstance().unregister(sid);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HTTP.newCall(new Request.Builder().url(eventUrls.get(PLAY_QUEUE)).method("UNSUBSCRIBE", null)
                                .header("SID", sid).build()).execute().close();
                    } catch (Exception e) {
                        // the device has gone: its subscription ends with its timeout
                    }
                }
            });
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    // ---- transport ----

    public void play() {
        transport("Play", args("InstanceID", "0", "Speed", "1"));
    }

    public void pause() {
        transport("Pause", args("InstanceID", "0"));
    }

    public void playNext() {
        transport("Next", args("InstanceID", "0"));
    }

    public void stopPlayback() {
        transport("Stop", args("InstanceID", "0"));
    }

    /** The queue's loop mode: 0 repeat all, 1 repeat one, 2 shuffle, 3 shuffle once, 4 in order. */
    public void setPlayMode(int mode) {
        send(PLAY_QUEUE, "SetQueueLoopMode", args("LoopMode", String.valueOf(mode)), null);
    }

    /** The quality the device streams the source in, as out-argument "quality". */
    public void getQuality(String source, MapResultCallback callback) {
        send(PLAY_QUEUE, "GetSourceQuality", args("SourceName", source), callback);
    }

    /** Sets the header (playHeader) of the queue named playName. */
    public void updatePlayItem(String playName, String playHeader, MapResultCallback callback) {
        send(PLAY_QUEUE, "UpdatePlayItem", args("QueueName", playName, "Header", playHeader), callback);
    }

    // ---- queue ----

    public void createQueueAndPlay(String queueContext, String queueContextAppended, String queueName, int index) {
        createQueueAndPlayWithCallback(queueContext, queueContextAppended, queueName, index, null);
    }

    /**
     * Creates the queue from its XML, appends the second part when it is a queue XML of its own,
     * and plays the queue from index (1-based; 0 is the first track).
     */
    public void createQueueAndPlayWithCallback(final String queueContext, final String queueContextAppended,
                                               final String queueName, final int index, final MapResultCallback callback) {
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                invoke(PLAY_QUEUE, "CreateQueue", args("QueueContext", queueContext));
                if (isQueueXml(queueContextAppended) && !queueContextAppended.equals(queueContext)) {
                    invoke(PLAY_QUEUE, "AppendTracksInQueue", args("QueueContext", queueContextAppended, "Position", "0"));
                }
                Map<String, String> result = invoke(PLAY_QUEUE, "PlayQueueWithIndex", args("QueueName", queueName, "Index", String.valueOf(index)));
                statusChanged();
                return result;
            }
        }, callback);
    }

    /**
     * Creates the queue of the selected part, puts the part before it in front and the rear part
     * after it, and plays the first selected track.
     */
    public void createSplitQueueAndPlay(final String queueContext, final String rearContext, final String beforeContext, final String queueName) {
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                invoke(PLAY_QUEUE, "CreateQueue", args("QueueContext", queueContext));
                if (isQueueXml(rearContext)) {
                    invoke(PLAY_QUEUE, "AppendTracksInQueue", args("QueueContext", rearContext, "Position", "0"));
                }
                int before = 0;
                if (isQueueXml(beforeContext)) {
                    invoke(PLAY_QUEUE, "AppendTracksInQueue", args("QueueContext", beforeContext, "Position", "1"));
                    before = children(first(parse(beforeContext), "Tracks")).size();
                }
                Map<String, String> result = invoke(PLAY_QUEUE, "PlayQueueWithIndex", args("QueueName", queueName, "Index", String.valueOf(before + 1)));
                statusChanged();
                return result;
            }
        }, null);
    }

    /** Plays the queue (its name, or a queue XML naming it) from index (1-based). */
    public void playQueueWithIndex(String queue, final int index) {
        final String queueName = isQueueXml(queue) ? queueName(queue) : queue;
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> result = invoke(PLAY_QUEUE, "PlayQueueWithIndex", args("QueueName", queueName, "Index", String.valueOf(index)));
                statusChanged();
                return result;
            }
        }, null);
    }

    /** The current queue's play position: out-argument "CurrentIndex" (1-based). */
    public void getQueueIndex(MapResultCallback callback) {
        send(PLAY_QUEUE, "GetQueueIndex", args("QueueName", CURRENT_QUEUE), callback);
    }

    /** Puts the queue XML's tracks into its queue at currentIndex + index (1-based). */
    public void playQueueContext(String queueContext, int currentIndex, int index, MapResultCallback callback) {
        send(PLAY_QUEUE, "AppendTracksInQueue", args("QueueContext", queueContext, "Position", String.valueOf(currentIndex + index)), callback);
    }

    /** Replaces the tracks of the queue the XML names. */
    public void replaceQueue(String queueContext, MapResultCallback callback) {
        send(PLAY_QUEUE, "ReplaceQueue", args("QueueContext", queueContext), callback);
    }

    /** The XML of the queue named partition: out-argument "QueueContext". */
    public void queryQueueContext(String partition, MapResultCallback callback) {
        send(PLAY_QUEUE, "BrowseQueue", args("QueueName", partition), callback);
    }

    /** Tracks from to to (1-based, both included) of the current queue: "QueueContext". */
    public void browseQueueRange(int from, int to, MapResultCallback callback) {
        send(PLAY_QUEUE, "BrowseQueueRange", args("QueueName", CURRENT_QUEUE, "StartIndex", String.valueOf(from), "EndIndex", String.valueOf(to)), callback);
    }

    /** The current queue, read into its header and tracks. */
    public void browseCurrentQueue(final BrowseQueueCallback callback) {
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                return invoke(PLAY_QUEUE, "BrowseQueue", args("QueueName", CURRENT_QUEUE));
            }
        }, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                SourceCurrentQueueItem item;
                try {
                    item = toQueueItem((String) map.get("QueueContext"));
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** The current queue as the content directory lists it (DIDL-Lite): "Result". */
    public void queryQueueXml(final ActionResultCallback callback) {
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                return invoke(CONTENT_DIRECTORY, "Browse", args("ObjectID", "Q:0", "BrowseFlag", "BrowseDirectChildren",
                        "Filter", "*", "StartingIndex", "0", "RequestedCount", "0", "SortCriteria", ""));
            }
        }, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                callback.onSuccess(new ActionInvocation(cast(map)));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    // ---- presets ----

    /** The device's preset slots (its key mapping): out-argument "QueueContext". */
    public void browseQueue(MapResultCallback callback) {
        send(PLAY_QUEUE, "GetKeyMapping", args(), callback);
    }

    /** Saves the slots; slot index (1-based) gets the queue's header. */
    public void insertTracks(PresetQueue queue, List<PresetSlot> items, int index, MapResultCallback callback) {
        send(PLAY_QUEUE, "SetKeyMapping", args("QueueContext", keyMapping(items, index, queue, null)), callback);
    }

    /** As {@link #insertTracks}, with the queue XML saved into slot index. */
    public void addToQueue(PresetQueue queue, String queueContext, List<PresetSlot> items, int index, MapResultCallback callback) {
        send(PLAY_QUEUE, "SetKeyMapping", args("QueueContext", keyMapping(items, index, queue, queueContext)), callback);
    }

    /** As {@link #addToQueue}, with the queue made of the albums' tracks. */
    public void addAlbumsToQueue(PresetQueue queue, List<AlbumInfo> albums, List<PresetSlot> items, int index, MapResultCallback callback) {
        send(PLAY_QUEUE, "SetKeyMapping", args("QueueContext", keyMapping(items, index, queue, albumQueue(queue, albums))), callback);
    }

    /** Saves the slots as they are (slot index already holds the new entry). */
    public void setSpotifyPreset(List<PresetSlot> items, int index, MapResultCallback callback) {
        send(PLAY_QUEUE, "SetKeyMapping", args("QueueContext", keyMapping(items, index, null, null)), callback);
    }

    // ---- source accounts ----

    /** Logs the device into the source; "Result" is the source's user info (JSON). */
    public void loginWithCredentials(String source, String userName, String password, String extra, MapResultCallback callback) {
        send(PLAY_QUEUE, "LoginSource", args("SourceName", source, "UserName", userName, "Password", password, "Extra", extra), callback);
    }

    /** The source's user info on the device (JSON in "Result"); refresh renews its token first. */
    public void getUserInfo(String source, boolean refresh, MapResultCallback callback) {
        send(PLAY_QUEUE, "GetUserInfo", args("SourceName", source, "Refresh", refresh ? "1" : "0"), callback);
    }

    public void logoutSourceAccount(String source, MapResultCallback callback) {
        send(PLAY_QUEUE, "LogoutSource", args("SourceName", source), callback);
    }

    /** Clears the Amazon (Prime) account the device holds. */
    public void clearAccount() {
        send(PLAY_QUEUE, "LogoutSource", args("SourceName", "Prime"), null);
    }

    // ---- SOAP ----

    private interface Action {
        Map<String, String> call() throws Exception;
    }

    private void transport(final String action, final Map<String, String> args) {
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> result = invoke(AV_TRANSPORT, action, args);
                statusChanged();
                return result;
            }
        }, null);
    }

    private void send(final String serviceType, final String action, final Map<String, String> args, MapResultCallback callback) {
        run(new Action() {
            @Override
            public Map<String, String> call() throws Exception {
                return invoke(serviceType, action, args);
            }
        }, callback);
    }

    /** Runs the action on the worker and hands its result to the callback on the main thread. */
    private void run(final Action action, final MapResultCallback callback) {
        if (!isStarted()) {
            deliver(callback, null, new IllegalStateException("DlnaHelper of " + device.uuid + " is stopped"));
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(callback, action.call(), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    private void deliver(final MapResultCallback callback, final Map<String, String> result, final Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Reads the transport state into the device and tells the pages. Worker thread. An unreadable
     * state leaves the device's as it was; the event is posted all the same.
     */
    private void statusChanged() {
        String transportState = null;
        try {
            transportState = invoke(AV_TRANSPORT, "GetTransportInfo", args("InstanceID", "0")).get("CurrentTransportState");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String state = transportState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != null) {
                    device.devInfoExt.setDlnaPlayStatusByLocal(state);
                }
                if (device == WAApplication.instance.currentDevice) {
                    PlayMoreQueueManager.getInstance().load(device, null);
                }
                EventBus.getDefault().post(new DeviceStatusChangedEvent());
            }
        });
    }

    /**
     * Subscribes to the PlayQueue service's events (UPnP GENA) with the app's event listener as
     * the callback. Worker thread. A device without events is used without them.
     */
    private void subscribe() {
        try {
            controlUrl(PLAY_QUEUE);
            String url = eventUrls.get(PLAY_QUEUE);
            if (url == null) {
                return;
            }
            HttpUrl deviceUrl = HttpUrl.get(url);
            String callback = DlnaEventListener.getInstance().callbackUrl(deviceUrl.host(), deviceUrl.port());
            Request request = new Request.Builder().url(url).method("SUBSCRIBE", null)
                    .header("CALLBACK", "<" + callback + ">")
                    .header("NT", "upnp:event")
                    .header("TIMEOUT", "Second-1800")
                    .build();
            try (Response response = HTTP.newCall(request).execute()) {
                String sid = response.header("SID");
                if (response.isSuccessful() && sid != null) {
                    synchronized (this) {
                        if (!started) {
                            return;
                        }
                        eventSid = sid;
                    }
                    DlnaEventListener.getInstance().register(sid, this);
                    renewLater(sid, response.header("TIMEOUT"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renews the subscription halfway through the time the device gave it ("Second-N"; 1800 s
     * when it names none), as the device ends a subscription that is not renewed in time.
     */
    private void renewLater(final String sid, String timeout) {
        long seconds = 1800;
        if (timeout != null && timeout.startsWith("Second-")) {
            try {
                seconds = Long.parseLong(timeout.substring("Second-".length()));
            } catch (NumberFormatException e) {
                // "Second-infinite": renewed all the same
            }
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        renew(sid);
                    }
                });
            }
        }, seconds * 1000 / 2);
    }

    /**
     * Renews the subscription sid while the helper runs with it. Worker thread. One the device no
     * longer knows (it has ended it) is made anew.
     */
    private void renew(String sid) {
        synchronized (this) {
            if (!started || !sid.equals(eventSid)) {
                return;
            }
        }
        Request request = new Request.Builder().url(eventUrls.get(PLAY_QUEUE)).method("SUBSCRIBE", null)
                .header("SID", sid)
                .header("TIMEOUT", "Second-1800")
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            if (response.isSuccessful()) {
                renewLater(sid, response.header("TIMEOUT"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DlnaEventListener.getInstance().unregister(sid);
        subscribe();
    }

    /** The values of an event from the device (its LastChange values), applied on the main thread. */
    void onEvent(final Map<String, String> lastChanges) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountStatusHandler.instance.handleLastChanges(device, lastChanges);
            }
        });
    }

    /** Sends one SOAP action and returns its out-arguments. Worker thread. */
    private Map<String, String> invoke(String serviceType, String action, Map<String, String> args) throws Exception {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (Map.Entry<String, String> arg : args.entrySet()) {
            body.append('<').append(arg.getKey()).append('>')
                    .append(PlayQueueXml.Text.escape(arg.getValue()))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");

        Request request = new Request.Builder()
                .url(controlUrl(serviceType))
                .header("SOAPACTION", "\"" + serviceType + "#" + action + "\"")
                .post(RequestBody.create(body.toString(), XML))
                .build();
        String reply;
        int code;
        try (Response response = HTTP.newCall(request).execute()) {
            code = response.code();
            reply = response.body() == null ? "" : response.body().string();
        }
        Element envelope;
        try {
            envelope = parse(reply);
        } catch (Exception e) {
            throw new IOException(action + " failed: HTTP " + code + ", no SOAP reply", e);
        }
        Element soapBody = first(envelope, "Body");
        Element fault = soapBody == null ? null : first(soapBody, "Fault");
        if (fault != null || code != 200) {
            Element error = fault == null ? null : first(fault, "UPnPError");
            String errorCode = error == null ? null : text(first(error, "errorCode"));
            String description = error == null ? null : text(first(error, "errorDescription"));
            throw new IOException(action + " failed: " + (errorCode != null ? errorCode + " " + description : "HTTP " + code));
        }
        Element response = first(soapBody, action + "Response");
        if (response == null) {
            throw new IOException(action + ": no " + action + "Response in the reply");
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Element arg : children(response)) {
            out.put(localName(arg), text(arg));
        }
        return out;
    }

    private synchronized String controlUrl(String serviceType) throws Exception {
        if (controlUrls == null) {
            String location = "http://" + device.ip + DESCRIPTION_PATH;
            String description;
            try (Response response = HTTP.newCall(new Request.Builder().url(location).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("No device description at " + location + ": HTTP " + response.code());
                }
                description = response.body().string();
            }
            Map<String, String> urls = new HashMap<>();
            Map<String, String> events = new HashMap<>();
            NodeList services = parse(description).getElementsByTagName("service");
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                String type = text(first(service, "serviceType"));
                String url = text(first(service, "controlURL"));
                if (type != null && url != null) {
                    urls.put(type, url.startsWith("http") ? url : "http://" + device.ip + (url.startsWith("/") ? "" : "/") + url);
                }
                String eventUrl = text(first(service, "eventSubURL"));
                if (type != null && eventUrl != null) {
                    events.put(type, eventUrl.startsWith("http") ? eventUrl : "http://" + device.ip + (eventUrl.startsWith("/") ? "" : "/") + eventUrl);
                }
            }
            eventUrls = events;
            controlUrls = urls;
        }
        String url = controlUrls.get(serviceType);
        if (url == null) {
            throw new IOException("The device has no " + serviceType);
        }
        return url;
    }

    // ---- queue XML ----

    private static boolean isQueueXml(String text) {
        return text != null && text.trim().startsWith("<");
    }

    private static String queueName(String queueContext) {
        try {
            return text(first(parse(queueContext), "ListName"));
        } catch (Exception e) {
            return queueContext;
        }
    }

    /** Reads a queue XML (PlayList) into its header and tracks. */
    private static SourceCurrentQueueItem toQueueItem(String queueContext) throws Exception {
        Element list = parse(queueContext);
        Element info = first(list, "ListInfo");
        SourceCurrentQueueItem item = new SourceCurrentQueueItem();
        item.Name = orEmpty(text(first(list, "ListName")));
        if (info != null) {
            item.Source = orEmpty(text(first(info, "SourceName")));
            item.SearchUrl = orEmpty(text(first(info, "SearchUrl")));
            item.Quality = orEmpty(text(first(info, "Quality")));
            item.isRadio = "1".equals(text(first(info, "Radio")));
        }
        for (Element track : children(first(list, "Tracks"))) {
            AlbumInfo album = new AlbumInfo();
            album.playUri = orEmpty(text(first(track, "URL")));
            album.id = orEmpty(text(first(track, "Id")));
            String source = text(first(track, "Source"));
            album.sourceType = source != null ? source : item.Source;
            album.actualQuality = item.Quality;
            String metadata = text(first(track, "Metadata"));
            if (isQueueXml(metadata)) {
                album.metadata = metadata;
                Element didl = parse(metadata);
                Element entry = first(didl, "item");
                if (entry == null) {
                    entry = didl;
                }
                album.title = orEmpty(text(first(entry, "title")));
                album.artist = orEmpty(text(first(entry, "artist")));
                album.creator = orEmpty(text(first(entry, "creator")));
                album.album = orEmpty(text(first(entry, "album")));
                album.albumArtURI = orEmpty(text(first(entry, "albumArtURI")));
                if (album.id.isEmpty()) {
                    album.id = orEmpty(text(first(entry, "id")));
                }
                Element res = first(entry, "res");
                if (res != null && album.playUri.isEmpty()) {
                    album.playUri = orEmpty(text(res));
                }
            }
            item.tracksList.add(album);
        }
        return item;
    }

    /** The key mapping XML of the slots; slot index (1-based) also gets the queue's header and XML. */
    private static String keyMapping(List<PresetSlot> items, int index, PresetQueue queue, String queueContext) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><KeyList><ListName>KeyList</ListName><MaxNumber>")
                .append(items.size()).append("</MaxNumber>");
        for (int i = 0; i < items.size(); i++) {
            PresetSlot slot = items.get(i);
            String key = "Key" + (i + 1);
            sb.append('<').append(key).append('>')
                    .append(element("Name", slot.name))
                    .append(element("Url", slot.url))
                    .append(element("PicUrl", slot.picUrl))
                    .append(element("Metadata", slot.metadata))
                    .append(element("Source", slot.source))
                    .append(element("Radio", slot.isRadio ? "1" : "0"));
            if (i + 1 == index && queue != null) {
                sb.append(element("SearchUrl", queue.searchUrl))
                        .append(element("Login_username", queue.loginUser))
                        .append(element("Quality", queue.quality))
                        .append(element("StationId", queue.stationId))
                        .append(element("SearchPage", String.valueOf(queue.searchPage)))
                        .append(element("PageCount", String.valueOf(queue.pageCount)))
                        .append(element("ReplaceName", queue.replaceName));
            }
            if (i + 1 == index && isQueueXml(queueContext)) {
                sb.append(element("QueueContext", queueContext));
            }
            sb.append("</").append(key).append('>');
        }
        return sb.append("</KeyList>").toString();
    }

    /** A queue XML of the albums' tracks under the queue's name and source. */
    private static String albumQueue(PresetQueue queue, List<AlbumInfo> albums) {
        StringBuilder tracks = new StringBuilder();
        int i = 0;
        for (AlbumInfo album : albums) {
            i++;
            String didl = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                    + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                    + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item>"
                    + element("dc:title", album.title)
                    + element("dc:creator", album.creator)
                    + element("upnp:artist", album.artist)
                    + element("upnp:album", album.album)
                    + element("upnp:albumArtURI", album.albumArtURI)
                    + element("res", album.playUri)
                    + "</item></DIDL-Lite>";
            tracks.append("<Track").append(i).append('>')
                    .append(element("URL", album.playUri))
                    .append(element("Source", album.sourceType))
                    .append(element("Metadata", didl))
                    .append("</Track").append(i).append('>');
        }
        return "<?xml version=\"1.0\" ?><PlayList>" + element("ListName", queue.name)
                + "<ListInfo>" + element("SourceName", queue.source) + element("SearchUrl", queue.searchUrl)
                + element("Quality", queue.quality) + element("TrackNumber", String.valueOf(albums.size())) + "</ListInfo>"
                + "<Tracks>" + tracks + "</Tracks></PlayList>";
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + PlayQueueXml.Text.escape(value) + "</" + name + ">";
    }

    // ---- XML ----

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
        return document.getDocumentElement();
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /** The first descendant element with this local name (the element itself when it has it). */
    private static Element first(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        if (localName(parent).equals(name)) {
            return parent;
        }
        NodeList all = parent.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (localName(all.item(i)).equals(name)) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                list.add((Element) child);
            }
        }
        return list;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent();
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static Map<String, String> args(String... namesAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> cast(Map map) {
        return (Map<String, String>) map;
    }
}
