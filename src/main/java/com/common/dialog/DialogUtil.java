package com.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dialog and thread helpers of the pages: the loading indicator shown over an activity (one at
 * a time, hidden after its timeout), confirm dialogs, work on the main thread or in the
 * background, and the window metrics the popups pad themselves by.
 */
public class DialogUtil {

    /** Answer of a confirm dialog: the positive button gives onConfirm, the negative onCancel. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /** Timeout of a loading indicator shown without one. */
    private static final long DEFAULT_TIMEOUT = 10000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DialogUtil-background");
        thread.setDaemon(true);
        return thread;
    });

    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private static Dialog loadingDialog;
    private static final Runnable TIMEOUT_TASK = DialogUtil::hideLoadingDialog;

    /**
     * Tracks the resumed activity, which a loading indicator shown without an activity uses.
     * The app calls this once at start.
     */
    public static void init(Application application) {
        // a new start of the app: no dialog of an earlier start is showing
        loadingDialog = null;
        resumedActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity) {
                    hideLoadingDialog();
                }
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** Shows the loading indicator over the resumed activity for the default timeout. */
    public static void showLoading() {
        showLoading(resumedActivity.get(), DEFAULT_TIMEOUT);
    }

    /** Shows the loading indicator over the activity; it hides itself after timeoutMs. */
    public static void showLoading(Activity activity, long timeoutMs) {
        showLoading(activity, true, timeoutMs, null);
    }

    /**
     * Shows (show = true) the loading indicator with the message over the activity, hidden after
     * timeoutMs, or hides it (show = false).
     */
    public static void showLoading(final Activity activity, final boolean show, final long timeoutMs, final String message) {
        runOnUiThread(() -> {
            if (!show) {
                hideLoadingDialog();
                return;
            }
            if (!isActivityAlive(activity)) {
                return;
            }
            hideLoadingDialog();
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(activity));
            if (!TextUtils.isEmpty(message)) {
                TextView text = new TextView(activity);
                text.setText(message);
                text.setGravity(Gravity.CENTER);
                content.addView(text);
            }
            Dialog dialog = new Dialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(false);
            dialog.setContentView(content);
            dialog.show();
            loadingDialog = dialog;
            MAIN.postDelayed(TIMEOUT_TASK, timeoutMs);
        });
    }

    /** Hides the loading indicator. */
    public static void dismissLoading(Activity activity) {
        runOnUiThread(DialogUtil::hideLoadingDialog);
    }

    private static void hideLoadingDialog() {
        MAIN.removeCallbacks(TIMEOUT_TASK);
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a dialog with the title (none when empty), the message and two buttons: okText gives
     * listener.onConfirm, cancelText (no button when empty) listener.onCancel.
     */
    public static void showConfirmDialog(final Activity activity, final String title, final String message,
                                         final String cancelText, final String okText, final ConfirmListener listener) {
        runOnUiThread(() -> {
            if (!isActivityAlive(activity)) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(okText, (dialog, which) -> {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    });
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
            }
            builder.show();
        });
    }

    /** Runs the task on the main thread: at once when called there, else posted to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Runs the task on the main thread after delayMs. */
    public static void postDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    /** Runs the task on a background thread. */
    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** True when the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the activity's window has a navigation bar at the bottom, so content at the
     * bottom of a full-screen popup needs padding to stay clear of it.
     */
    public static boolean needsBottomPadding(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? decor.getRootWindowInsets() : null;
        if (insets != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
            }
            return insets.getSystemWindowInsetBottom() > 0;
        }
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
