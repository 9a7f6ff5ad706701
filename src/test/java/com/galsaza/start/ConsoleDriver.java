package com.galsaza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.okhttp.ServiceHostRewrite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Drives the app as text under Robolectric: launches an activity, prints the screen (each visible
 * view with text, with its id name, in tree order, list rows included, and the dialogs and popup
 * windows showing over the activity) and runs steps on it, printing the screen after each:
 * {@code click <text or id>}, {@code type <id> <text>}, {@code back}, {@code wait <ms>}, {@code show}.
 * Activities that the app starts are built and shown on top; the one below comes back when the top
 * one finishes (with its result).
 */
public class ConsoleDriver {

    /** Longest time a step waits for the app's background work (network replies) to end. */
    private static final long SETTLE_MAX_MS = 5000;
    /** The app counts as idle when nothing came to its main thread for this long. */
    private static final long QUIET_MS = 500;
    private static final long TICK_MS = 20;
    /** System property: "ask" starts without the location allowed; the app's request shows and step "allow" grants it. */
    public static final String LOCATION_PROPERTY = "omnia.location";
    /** Rows printed of one list at most. */
    private static final int MAX_ROWS = 200;

    /** A started activity, with the request that started it (null for the launch). */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;

        Started(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }
    }

    /** A list row: the list, the row's position and view. */
    private static final class Row {
        final ViewGroup list;
        final int position;
        final View view;

        Row(ViewGroup list, int position, View view) {
            this.list = list;
            this.position = position;
            this.view = view;
        }
    }

    /** A visible view: what is printed of it (null when nothing), its text and id name. */
    private static final class Node {
        final int depth;
        final String line;
        final View view;
        final String text;
        final String id;
        final Row row;

        Node(int depth, String line, View view, String text, String id, Row row) {
            this.depth = depth;
            this.line = line;
            this.view = view;
            this.text = text;
            this.id = id;
            this.row = row;
        }
    }

    /** A window on screen: the top activity's, a dialog or a popup window. */
    private static final class Window {
        final String title;
        final View root;
        final List<Node> nodes = new ArrayList<>();

        Window(String title, View root) {
            this.title = title;
            this.root = root;
        }
    }

    private final PrintStream out;
    private final Deque<Started> stack = new ArrayDeque<>();
    /** The threads there were before the step: the ones it starts count as its work. */
    private Set<Thread> threadsBefore = new HashSet<>();
    private int toastsSeen = ShadowToast.shownToastCount();
    /** The permission request the user last answered. */
    private ShadowActivity.PermissionsRequest answered;

    public ConsoleDriver(PrintStream out) {
        this.out = out;
    }

    /** The intent the launcher starts: the manifest's launcher activity, else the named one. */
    public static Intent launcherIntent(String fallbackClassName) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, fallbackClassName);
        }
        return intent;
    }

    /** Starts the activity of the intent, waits for what it set going and prints the screen. */
    public void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            throw new IllegalArgumentException("no activity of the app for " + intent);
        }
        out.println("== start " + type.getSimpleName() + " ==");
        // the user has allowed the location the app asks for (TuneIn's stations near by), unless
        // the run is to answer the app's request itself (step "allow")
        if (!"ask".equals(System.getProperty(LOCATION_PROPERTY))) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        }
        threadsBefore = Thread.getAllStackTraces().keySet();
        start(type, intent, null);
        settleAndFollow(0);
        show();
    }

    /** The activity on top; null once the app has closed. */
    public Activity top() {
        Started started = stack.peek();
        return started == null ? null : started.controller.get();
    }

    /**
     * Runs one step and prints the screen after it; false once the app has closed (the steps end).
     * Blank lines and lines starting with # are skipped.
     */
    public boolean step(String line) throws Exception {
        String step = line.trim();
        if (step.isEmpty() || step.startsWith("#")) {
            return true;
        }
        out.println("== " + step + " ==");
        String[] parts = step.split("\\s+", 2);
        String command = parts[0].toLowerCase(Locale.ROOT);
        String argument = parts.length > 1 ? parts[1].trim() : "";
        if (top() == null) {
            out.println("(the app has closed)");
            return false;
        }
        long waitMs = 0;
        threadsBefore = Thread.getAllStackTraces().keySet();
        switch (command) {
            case "click":
                out.println(click(argument));
                break;
            case "enter":
                out.println(enter(argument));
                break;
            case "signin":
                out.println(signIn(argument));
                break;
            case "longclick":
                out.println(longClick(argument));
                break;
            case "type":
                out.println(type(argument));
                break;
            case "scroll":
                out.println(scroll(argument));
                break;
            case "back":
                back();
                break;
            case "allow":
                out.println(allow());
                break;
            case "wait":
                waitMs = Long.parseLong(argument);
                break;
            case "show":
                break;
            default:
                out.println("unknown step; steps: click <text or id>, longclick <text or id>, enter <id>, signin <user> <password>, type <id> <text>, scroll <id>, back, allow, wait <ms>, show");
                return true;
        }
        settleAndFollow(waitMs);
        if (top() == null) {
            out.println("(the app has closed)");
            return false;
        }
        show();
        return true;
    }

    /** Prints the screen. */
    public void show() {
        out.print(screen());
    }

    /** The screen as text: each window, then the visible views with text (and list rows), indented. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (Window window : windows()) {
            sb.append('[').append(window.title).append("]\n");
            for (Node node : window.nodes) {
                if (node.line != null) {
                    for (int i = 0; i < node.depth; i++) {
                        sb.append("  ");
                    }
                    sb.append(node.line).append('\n');
                }
            }
        }
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            sb.append("[asks for] ").append(String.join(", ", asked.requestedPermissions)).append('\n');
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            sb.append("[toast] \"").append(oneLine(ShadowToast.getTextOfLatestToast())).append('"');
            if (toasts - toastsSeen > 1) {
                sb.append(" (and ").append(toasts - toastsSeen - 1).append(" before it)");
            }
            sb.append('\n');
            toastsSeen = toasts;
        }
        return sb.toString();
    }

    // ---- steps

    /** Clicks the view with the text (exact, then contained) or id name: its clickable ancestor or its list row. */
    private String click(String target) {
        Node node = find(target);
        if (node == null) {
            return "no view with text or id \"" + target + "\"";
        }
        String what = describe(node);
        for (View v = node.view; v != null; v = parentView(v)) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                if (!v.isEnabled()) {
                    return what + " is disabled";
                }
                v.performClick();
                return "clicked " + what;
            }
            if (node.row != null && v == node.row.view) {
                break;
            }
        }
        if (node.row != null && node.row.list instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) node.row.list;
            list.performItemClick(node.row.view, node.row.position, list.getItemIdAtPosition(node.row.position));
            return "clicked " + what;
        }
        tap(node.view);
        return "tapped " + what + " (nothing clickable there: a touch at its centre)";
    }

    /** A long press on the topmost view with that text or id name (its long-clickable ancestor, or its list row). */
    private String longClick(String target) {
        Node node = find(target);
        if (node == null) {
            return "no view with text or id \"" + target + "\"";
        }
        String what = describe(node);
        for (View v = node.view; v != null; v = parentView(v)) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return "long-clicked " + what;
            }
            if (node.row != null && v == node.row.view) {
                break;
            }
        }
        if (node.row != null && node.row.list instanceof AdapterView
                && ((AdapterView<?>) node.row.list).getOnItemLongClickListener() != null) {
            AdapterView<?> list = (AdapterView<?>) node.row.list;
            list.getOnItemLongClickListener().onItemLongClick(list, node.row.view, node.row.position,
                    list.getItemIdAtPosition(node.row.position));
            return "long-clicked " + what;
        }
        return what + " takes no long press";
    }

    /** The user allows the permissions the top activity asked for last. */
    private String allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) {
            return "no permission asked for";
        }
        answered = request;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return "allowed " + String.join(", ", request.requestedPermissions);
    }

    /** Scrolls the list with that id name to its end, as a swipe up would (its next page loads there). */
    private String scroll(String target) {
        Node node = null;
        for (Window window : windows()) {
            for (Node n : window.nodes) {
                if (target.equals(n.id) && (n.view instanceof RecyclerView || n.view instanceof AbsListView)) {
                    node = n;
                }
            }
        }
        if (node == null) {
            return "no list \"" + target + "\"";
        }
        if (!node.view.canScrollVertically(1)) {
            return describe(node) + " shows all its rows: nothing to scroll";
        }
        if (node.view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) node.view;
            while (list.canScrollVertically(1)) {
                list.scrollBy(0, Math.max(list.getHeight(), 1));
            }
        } else {
            AbsListView list = (AbsListView) node.view;
            list.setSelection(list.getCount() - 1);
        }
        return "scrolled " + describe(node) + " to its end";
    }

    /** The keyboard's action key (search, go, done...) on the text field with that id name. */
    private String enter(String target) {
        Node node = null;
        for (Window window : windows()) {
            for (Node n : window.nodes) {
                if (target.equals(n.id) && n.view instanceof TextView) {
                    node = n;
                }
            }
        }
        if (node == null) {
            return "no text field \"" + target + "\"";
        }
        TextView field = (TextView) node.view;
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        return "entered on " + describe(node);
    }

    /**
     * Signs in on the web page showing (the topmost WebView), as a user would: sends its form, with
     * the user name and password filled in, to the page's server (the music-services stand-in,
     * through the app's host setting) and follows the link the server answers with in the page.
     */
    private String signIn(String argument) throws Exception {
        String[] parts = argument.split("\\s+", 2);
        if (parts.length < 2) {
            return "signin takes a user name and a password";
        }
        WebView web = null;
        for (Window window : windows()) {
            WebView found = webView(window.root);
            if (found != null) {
                web = found;
            }
        }
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null) {
            return "no web page showing";
        }
        HttpUrl page = ServiceHostRewrite.rewrite(HttpUrl.get(url));
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        String html;
        try (Response response = http.newCall(new Request.Builder().url(page).build()).execute()) {
            html = response.body().string();
        }
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        if (!form.find()) {
            return "no sign-in form on " + url;
        }
        FormBody.Builder fields = new FormBody.Builder();
        Matcher input = Pattern.compile("<input([^>]*)>").matcher(html);
        while (input.find()) {
            String name = attribute(input.group(1), "name");
            String type = attribute(input.group(1), "type");
            if (name != null) {
                fields.add(name, "password".equals(type) ? parts[1]
                        : "hidden".equals(type) ? String.valueOf(attribute(input.group(1), "value")) : parts[0]);
            }
        }
        String reply;
        try (Response response = http.newCall(new Request.Builder().url(page.resolve(form.group(1)))
                .post(fields.build()).build()).execute()) {
            reply = response.body().string();
        }
        Matcher callback = Pattern.compile("id=\"callback\" href=\"([^\"]+)\"").matcher(reply);
        if (!callback.find()) {
            return "the sign-in on " + page.host() + " was refused";
        }
        String target = callback.group(1).replace("&amp;", "&");
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, target)) {
            web.loadUrl(target);
        }
        return "signed in as " + parts[0] + " (the page goes on to " + target + ")";
    }

    private static WebView webView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        WebView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    found = web;
                }
            }
        }
        return found;
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    /** A touch (down, up) at the centre of the view, through its window. */
    private static void tap(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Sets the text of the text field with the id name (or text / hint). */
    private String type(String argument) {
        String[] parts = argument.split("\\s+", 2);
        String target = parts[0];
        String text = parts.length > 1 ? parts[1] : "";
        Node node = null;
        for (Window window : windows()) {
            for (Node n : window.nodes) {
                if (target.equals(n.id) && n.view instanceof TextView) {
                    node = n;
                }
            }
        }
        if (node == null) {
            node = find(target);
        }
        if (node == null || !(node.view instanceof TextView)) {
            return "no text field \"" + target + "\"";
        }
        TextView field = (TextView) node.view;
        field.requestFocus();
        field.setText(text);
        if (field instanceof EditText) {
            ((EditText) field).setSelection(field.getText().length());
        }
        return "typed \"" + text + "\" into " + describe(node);
    }

    /** The back key, to the top window that takes keys: a popup or dialog closes, the activity handles it. */
    private void back() {
        View root = top().getWindow().getDecorView();
        List<Window> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            ViewGroup.LayoutParams params = windows.get(w).root.getLayoutParams();
            if (!(params instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root = windows.get(w).root;
                break;
            }
        }
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The topmost view that shows the target as its exact text, as its id name, or contains it. */
    private Node find(String target) {
        List<Window> windows = windows();
        String lower = target.toLowerCase(Locale.ROOT);
        for (int pass = 0; pass < 4; pass++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                for (Node node : windows.get(w).nodes) {
                    boolean match;
                    switch (pass) {
                        case 0:
                            match = target.equals(node.text);
                            break;
                        case 1:
                            match = node.text != null && target.equalsIgnoreCase(node.text);
                            break;
                        case 2:
                            match = target.equals(node.id);
                            break;
                        default:
                            match = node.text != null && node.text.toLowerCase(Locale.ROOT).contains(lower);
                    }
                    if (match) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    private static String describe(Node node) {
        StringBuilder sb = new StringBuilder();
        if (node.text != null) {
            sb.append('"').append(node.text).append('"');
        }
        if (node.id != null) {
            sb.append(sb.length() > 0 ? " " : "").append('#').append(node.id);
        }
        if (sb.length() == 0) {
            sb.append(node.view.getClass().getSimpleName());
        }
        if (node.row != null) {
            String list = idName(node.row.list);
            sb.append(" (row ").append(node.row.position).append(list == null ? "" : " of #" + list).append(')');
        }
        return sb.toString();
    }

    private static View parentView(View v) {
        ViewParent parent = v.getParent();
        return parent instanceof View ? (View) parent : null;
    }

    // ---- activities and background work

    private void start(Class<? extends Activity> type, Intent intent, ShadowActivity.IntentForResult request) {
        Started below = stack.peek();
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Started(controller, request));
        controller.setup();
        if (below != null) {
            below.controller.stop();
        }
    }

    /**
     * Lets the app's work run (at least minMs): the main looper, with the clock going on as the real
     * one, until nothing came to the main thread for a while and no network call runs; then builds the
     * activities the app started and closes those that finished, and settles again.
     */
    private void settleAndFollow(long minMs) throws InterruptedException {
        settle(minMs);
        for (int i = 0; i < 20 && follow(); i++) {
            settle(0);
        }
    }

    private void settle(long minMs) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        long start = System.currentTimeMillis();
        long lastBusy = start;
        while (true) {
            long now = System.currentTimeMillis();
            if (!main.isIdle() || backgroundBusy()) {
                lastBusy = now;
            }
            main.idleFor(Duration.ofMillis(TICK_MS));
            if ((now - start >= minMs && now - lastBusy >= QUIET_MS) || now - start >= minMs + SETTLE_MAX_MS) {
                return;
            }
            Thread.sleep(TICK_MS);
        }
    }

    /**
     * True while a network call runs (OkHttp names its thread after the URL), a thread that the step
     * started runs or sleeps, or an Rx / AsyncTask worker runs.
     */
    private boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            String name = thread.getName();
            if (name.startsWith("OkHttp http")) {
                return true;
            }
            StackTraceElement[] stack = entry.getValue();
            boolean running = thread.getState() == Thread.State.RUNNABLE;
            boolean sleeping = stack.length > 0 && "java.lang.Thread".equals(stack[0].getClassName())
                    && "sleep".equals(stack[0].getMethodName());
            if ((running || sleeping) && !threadsBefore.contains(thread)) {
                return true;
            }
            if (running && (name.startsWith("Rx") || name.startsWith("AsyncTask #"))) {
                return true;
            }
        }
        return false;
    }

    /** Shows the activities started since, closes the finished ones; true when something changed. */
    private boolean follow() {
        boolean changed = false;
        Activity top = top();
        ShadowActivity.IntentForResult next;
        for (int i = 0; i < 20 && top != null && (next = shadowOf(top).getNextStartedActivityForResult()) != null; i++) {
            Class<? extends Activity> type = activityClass(next.intent);
            if (type == null) {
                out.println("(started outside the app: " + next.intent + ")");
                continue;
            }
            out.println("(starts " + type.getSimpleName() + ")");
            start(type, next.intent, next);
            top = top();
            changed = true;
        }
        while (top != null && top.isFinishing()) {
            Started done = stack.pop();
            done.controller.pause().stop();
            Started below = stack.peek();
            if (below != null) {
                below.controller.restart();
                if (done.request != null && done.request.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(done.controller.get());
                    shadowOf(below.controller.get()).receiveResult(done.request.intent,
                            finished.getResultCode(), finished.getResultIntent());
                }
                below.controller.resume();
            }
            done.controller.destroy();
            out.println("(" + top.getClass().getSimpleName() + " finished)");
            top = top();
            changed = true;
        }
        return changed;
    }

    /** The app's activity class the intent names or resolves to; null for other apps. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        String name;
        if (component != null) {
            name = component.getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            name = info.activityInfo.name;
        }
        try {
            Class<?> type = Class.forName(name);
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // ---- the view tree

    /** The windows showing: the top activity's, then the dialogs and popups over it, bottom to top. */
    private List<Window> windows() {
        List<Window> windows = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return windows;
        }
        View topDecor = top.getWindow().peekDecorView();
        List<View> decors = new ArrayList<>();
        for (Started started : stack) {
            decors.add(started.controller.get().getWindow().peekDecorView());
        }
        for (View root : rootViews()) {
            String title;
            if (root == topDecor) {
                title = "activity " + top.getClass().getSimpleName();
            } else {
                if (decors.contains(root)) {
                    continue;
                }
                Activity owner = activityOf(root.getContext());
                if (owner != null && owner != top) {
                    continue;
                }
                ViewGroup.LayoutParams params = root.getLayoutParams();
                boolean dialog = params instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION;
                title = dialog ? "dialog" : "popup";
            }
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            Window window = new Window(title, root);
            collect(root, 1, null, window.nodes);
            windows.add(window);
        }
        return windows;
    }

    /** The root views of every window added (WindowManagerGlobal's list), in the order added. */
    private static List<View> rootViews() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(ConsoleDriver.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return new ArrayList<>(views);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void collect(View view, int depth, Row row, List<Node> nodes) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = null;
        String line = null;
        String flags = (view.isEnabled() ? "" : " (disabled)");
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            text = field.getText().toString();
            line = "edit" + (id == null ? "" : " #" + id) + " \"" + oneLine(text) + "\""
                    + (text.isEmpty() && !TextUtils.isEmpty(field.getHint()) ? " hint \"" + oneLine(field.getHint()) + "\"" : "")
                    + flags;
        } else if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            text = ((TextView) view).getText().toString();
            String check = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
            line = check + "\"" + oneLine(text) + "\"" + (id == null ? "" : " #" + id) + flags;
        } else if (!TextUtils.isEmpty(view.getContentDescription())) {
            text = view.getContentDescription().toString();
            line = "(" + oneLine(text) + ")" + (id == null ? "" : " #" + id) + flags;
        } else if (id != null && view.isClickable() && !(view instanceof ViewGroup)) {
            line = "button #" + id + flags;
        }
        nodes.add(new Node(depth, line, view, text, id, row));
        if (line != null) {
            depth++;
        }
        if (view instanceof AdapterView && !(view instanceof AbsSpinner)) {
            listRows((AdapterView<?>) view, id, depth, nodes);
        } else if (view instanceof RecyclerView) {
            recyclerRows((RecyclerView) view, id, depth, nodes);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int topPage = -1;
            for (int i = 0; group instanceof FrameLayout && i < group.getChildCount(); i++) {
                if (isPage(group.getChildAt(i))) {
                    topPage = i;
                }
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                // of the pages stacked in one frame, only the top one shows
                if (topPage < 0 || i == topPage || !isPage(group.getChildAt(i))) {
                    collect(group.getChildAt(i), depth, row, nodes);
                }
            }
        }
    }

    /** Whether the view is a shown fragment's own view (a page in its container). */
    private static boolean isPage(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        try {
            Fragment fragment = FragmentManager.findFragment(view);
            return fragment.getView() == view;
        } catch (IllegalStateException notInAFragment) {
            return false;
        }
    }

    /** Every row of the list: the laid-out ones, and the ones off screen from the adapter. */
    private static void listRows(AdapterView<?> list, String id, int depth, List<Node> nodes) {
        Adapter adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        nodes.add(new Node(depth, "list" + (id == null ? "" : " #" + id) + " (" + count + " rows)", list, null, null, null));
        int first = list.getFirstVisiblePosition();
        for (int position = 0; position < Math.min(count, MAX_ROWS); position++) {
            View child = position >= first && position - first < list.getChildCount()
                    ? list.getChildAt(position - first) : null;
            boolean offScreen = child == null;
            if (offScreen) {
                child = adapter.getView(position, null, list);
            }
            boolean checked = child.isSelected() || child.isActivated()
                    || (list instanceof android.widget.AbsListView && ((android.widget.AbsListView) list).isItemChecked(position));
            nodes.add(new Node(depth + 1, "row " + position + (checked ? " (selected)" : "") + (offScreen ? " (off screen)" : ""),
                    child, null, null, null));
            collect(child, depth + 2, new Row(list, position, child), nodes);
        }
        if (count > MAX_ROWS) {
            nodes.add(new Node(depth + 1, "... " + (count - MAX_ROWS) + " more rows", list, null, null, null));
        }
    }

    /** The laid-out rows of the recycler view. */
    private static void recyclerRows(RecyclerView list, String id, int depth, List<Node> nodes) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        nodes.add(new Node(depth, "list" + (id == null ? "" : " #" + id) + " (" + count + " rows)", list, null, null, null));
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            boolean checked = child.isSelected() || child.isActivated();
            nodes.add(new Node(depth + 1, "row " + position + (checked ? " (selected)" : ""), child, null, null, null));
            collect(child, depth + 2, new Row(list, position, child), nodes);
        }
        if (count > list.getChildCount()) {
            nodes.add(new Node(depth + 1, "(" + (count - list.getChildCount()) + " more rows off screen)", list, null, null, null));
        }
    }

    /** The view's id as its resource entry name; null without one (or with a generated id). */
    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String oneLine(CharSequence text) {
        return text == null ? "" : text.toString().replace("\n", "\\n");
    }
}
