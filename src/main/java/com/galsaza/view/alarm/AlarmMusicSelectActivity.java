/*
 * Hosts the screen where an alarm takes its music from one streaming source, chosen by the
 * "MusicSourceType" intent extra read during onCreate. handleSourceIntent matches that string and
 * either adds a fragment straight into R.id.vfrag or calls an open... method that first checks the
 * device's account for that source, then shows the source's index page or its login page. Most
 * open... methods use the same order: show a loading dialog, start a login or account check with a
 * listener, hide the dialog, then empty the back stack through clearFragmentStack and install the
 * new page, usually after resetting FragmentNavigator and posting to the shared handler. Four
 * static alarm flags (here, in AppConfig, TuneInState and RUDY_BaseFragment) are set on entry and
 * cleared together in onDestroy, which also drops pending handler work. saveAlarmItem hands the
 * chosen item to AlbumInfoManager and closes the screen.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioIndex;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmsradioparadiseui.page.FragRadioParadiseIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.tuneIn.data.TuneInState;
import com.galsaza.action.account.MusicActionManager;
import com.galsaza.action.lpms.amazon.api.AmazonMusicApi;
import com.galsaza.action.lpms.calmradio.api.CalmRadioApi;
import com.galsaza.action.lpms.pandora.api.PandoraApi;
import com.galsaza.action.lpms.qobuz.api.QobuzApi;
import com.galsaza.action.lpms.radioparadise.api.RadioParadiseApi;
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.action.lpmstunein.TuneInActions;
import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.action.deezer.DeezerRequest;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.capability.Capabilities;
import com.galsaza.model.capability.SourceUtils;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemote;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragQingTingFMMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qqfm.view.FragQQFMMain;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;
import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.j.k.f.LogUtil;
import com.sdk.china.XimalayaSdk;
import com.galsaza.utils.callback.ResponseCallback;
import com.skin.SkinResources;

import config.AppConfig;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class AlarmMusicSelectActivity extends AppCompatActivity{

    /**
     * Public static marker that an alarm source page is open. It is set true in handleSourceIntent
     * once a source type extra is present and reset in onDestroy, so it reflects the most recent
     * instance of this screen.
     */
    public static boolean sourceActive = false;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. Login
     * callbacks use it to reach that thread, and it also runs the loading-dialog timeouts.
     * onDestroy removes everything still queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Posts showRadioParadise instead of calling it, so the fragment swap runs after the current
     * message. For example, it runs once handleSourceIntent has returned from onCreate.
     */
    private void openRadioParadise() {
        if (handler == null) {
            return;
        }
        handler.post(() -> showRadioParadise());
    }

    /**
     * Unlike the other sources there is no login check. The Radio Paradise index is launched
     * inside a recreated playlist root fragment, and a flag from RadioParadiseApi.getDeviceParams
     * for the current device is passed through to the page.
     */
    private void showRadioParadise(){
        // Reset navigation and the container and clear the back stack before launching, so the new
        // index is the only page left in R.id.vfrag.
        FragmentNavigator.resetNavigation(this);
        FragmentNavigator.resetContainer(this);
        clearFragmentStack();

        RootFragment rootFragment = MusicActionManager.getInstance().recreatePlaylistFragment(this);
        boolean uDN = RadioParadiseApi.getDeviceParams(WAApplication.instance.currentDevice);
        FragRadioParadiseIndex.launch(this, rootFragment, R.id.vfrag, uDN);
    }

    /**
     * Gate for the new TuneIn source. On API 23 and above, if either coarse or fine location is
     * missing, both are requested with request code 1 and openTuneIn waits for
     * onRequestPermissionsResult. If both are held, or on older versions without runtime
     * permissions, TuneIn opens at once.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
            int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
            // The test is an OR, so a single missing permission is enough to trigger a request for
            // both.
            if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED
                    || hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                AppLog.e("Location", "AlarmMusicSelectActivity:requestLocationPermison: notDetermined");
                String[] permissions = new String[]{
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                };
                // Returning here means openTuneIn runs once per call, from the permission result
                // callback instead of from this method.
                this.requestPermissions(permissions, 1);
                return;
            }
			openTuneIn();
        }else {
			openTuneIn();
		}
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final int REQUEST_CODE_ASK_PERMISSIONS = 1;
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Walks permissions and grantResults in parallel by index. Only the fine-location
                // entry is logged, as authorized or denied.
                for (int i = 0; i < permissions.length; ++i) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if("android.permission.ACCESS_FINE_LOCATION".equals(permission)){
                        if(grantResult == PackageManager.PERMISSION_GRANTED){
                            AppLog.e("Location", "AlarmMusicSelectActivity:requestLocationPermison: authorized");
                        }else {
                            AppLog.e("Location", "AlarmMusicSelectActivity:requestLocationPermison: denied");
                        }
                    }
                }
				// TuneIn opens whether or not location was granted, so a denial changes only what
				// is logged, not the flow.
				openTuneIn();
                break;
        }
    }
    /**
     * Shows a wait dialog with a 10 second timeout, then asks TuneInActions for the account on the
     * current device. Only onSuccess shows a page, the TuneIn index inside a recreated favorites
     * root. onLoginRequired and onError just hide the dialog and leave the container as it was.
     */
    private void openTuneIn() {
            DialogUtil.showLoading(this, true, 10000L, SkinResources.getString("setting_Please_wait"));
            TuneInActions.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, new AmazonAuthListener() {
                @Override
                public void onSuccess(String value) {
                    // This callback swaps fragments directly in the listener, not by posting
                    // through handler like the Amazon, Pandora and similar flows.
                    DialogUtil.showLoading(AlarmMusicSelectActivity.this, false, 10000L, "");
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragTuneInIndex.show(AlarmMusicSelectActivity.this,
                            MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                }

                @Override
                public void onLoginRequired(String url) {
                    DialogUtil.showLoading(AlarmMusicSelectActivity.this, false, 10000L, "");
                }

                @Override
                public void onError(Exception exception) {
                    DialogUtil.showLoading(AlarmMusicSelectActivity.this, false, 10000L, "");
                }
            });
    }

    /**
     * Checks the Amazon Music login of the current device behind a 10 second loading dialog. A
     * logged-in account leads to the index page and a required login leads to the login page, both
     * inside a recreated favorites root fragment. An error only hides the dialog.
     */
    private void openAmazonMusic() {
        DialogUtil.showLoading(this, 10000L);
        AmazonMusicApi.checkLogin(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                // All three branches dismiss first, so the dialog closes as soon as the check
                // answers rather than waiting for its 10 second timeout.
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                // The fragment transaction is posted to handler, so it runs on the main thread
                // after the dismiss, whatever thread the listener was called on.
                handler.post(()-> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragAMIndex.start(AlarmMusicSelectActivity.this,
                            MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this),R.id.vfrag);
                });
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(()-> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragAMLogin.start(AlarmMusicSelectActivity.this, MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this),R.id.vfrag);
                });
            }

            @Override
            public void onError(Exception exception) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
            }
        });
    }

    /**
     * Same flow as openAmazonMusic but against PandoraApi. Success opens FragPandoraIndex, a
     * required login opens FragPandoraLogin, and an error only dismisses the loading dialog.
     */
    private void openPandora() {
        DialogUtil.showLoading(this, 10000L);
        PandoraApi.checkLogin(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(()-> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragPandoraIndex.start(AlarmMusicSelectActivity.this, MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(()-> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragPandoraLogin.start(AlarmMusicSelectActivity.this, MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onError(Exception exception) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
            }
        });
    }

    /**
     * Same check-then-open flow for Calm Radio, with false passed to checkLogin as is. Success
     * shows the index and a required login opens the login page, both in a recreated favorites
     * root.
     */
    private void openCalmRadio() {
        DialogUtil.showLoading(this, 10000L);
        CalmRadioApi.checkLogin(WAApplication.instance.currentDevice, false, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragCalmRadioIndex.show(AlarmMusicSelectActivity.this,
                            MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragCalmRadioLogin.openLogin(AlarmMusicSelectActivity.this, MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onError(Exception exception) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
            }
        });
    }

    /**
     * SoundCloud version of the login flow, again passing false to checkLogin. Success shows the
     * index, login-required launches the login page, and an error only hides the dialog.
     */
    private void openSoundCloud() {
        DialogUtil.showLoading(this, 10000L);
        SoundCloudApi.checkLogin(WAApplication.instance.currentDevice, false, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragSoundCloudIndex.show(AlarmMusicSelectActivity.this,
                            MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragSoundCloudLogin.launch(AlarmMusicSelectActivity.this, MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onError(Exception exception) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
            }
        });
    }
    /**
     * Sound Machine asks SoundMachineManager for the user info instead of an Api class, then
     * follows the same branches. It shows the index page on success, the login page when login is
     * required, and only dismisses the dialog on error.
     */
    private void openSoundMachine() {
        DialogUtil.showLoading(this, 10000L);
        SoundMachineManager.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, false, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragSoundMachineIndex.show(AlarmMusicSelectActivity.this,
                            MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);

                });
            }

            @Override
            public void onLoginRequired(String value) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                    FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                    clearFragmentStack();
                    FragSoundMachineLogin.show(AlarmMusicSelectActivity.this,
                            MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this), R.id.vfrag);
                });
            }

            @Override
            public void onError(Exception exception) {
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
            }
        });
    }

    /**
     * Decides whether the current device offers a source for a given capability bit. It builds a
     * Capabilities from the device status and tests the bit with SourceUtils.hasFlagC. With no
     * current device it returns true, so callers go on to open the source.
     */
    public boolean isServiceSupported(int bit) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return true;
        }
        boolean isSupported = false;
        Capabilities c = null;
        int capability = -1, plm_support, streamAll;
        DeviceProperty devStatus = deviceItem.devStatus;
        int streams = devStatus.streams;
        plm_support = devStatus.plm_support;
        capability = devStatus.capability;
        streamAll = devStatus.streamAll;

        // Prefer streamAll when the device reports it
        if (streamAll != -1) {
            c = new Capabilities(capability, plm_support, streamAll);
            isSupported = SourceUtils.hasFlagC(c, bit);
        }else {
            // Reached when the device reports streamAll as -1. The branches differ only in which
            // stream mask is combined with capability and plm_support; with streamAll = -1, the
            // streams value is used.
            c = new Capabilities(capability, plm_support, streams);
            isSupported = SourceUtils.hasFlagC(c, bit);
        }
        return  isSupported;
    }

    public void setupViews(){

    }

    public void setupListeners(){

    }

    /**
     * Empties the support fragment back stack in two passes. The first pops synchronously until
     * the stack is empty. If that loop stopped on an exception, the second queues one asynchronous
     * pop per entry still counted. The method is synchronized on the activity, so two calls cannot
     * interleave.
     */
    public synchronized void clearFragmentStack() {
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        // Each loop stops at the first exception, so a call that keeps throwing while the count stays
        // above zero cannot spin forever.
        while (fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Normally zero after the first loop, and nonzero only if popBackStackImmediate threw. For
        // example, remaining = 2 queues two popBackStack calls, which the FragmentManager runs
        // later rather than before this method returns.
        int remaining = fm.getBackStackEntryCount();
        while (remaining-- > 0) {
            try {
                fm.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String jsonString = String.format("{ \"requestCode\":%d, \"resultCode\":%d }", requestCode, resultCode);
        XimalayaSdk.getInstance().handleActivityResult(jsonString);

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before handleSourceIntent, because every source page is placed in
        // R.id.vfrag from this layout.
        setContentView(R.layout.frag_alarm_activity);
        ActivityThemeHelper.applyTheme(this);

        // Chooses and opens the source page. With no source extra, it finishes the activity right
        // away.
        handleSourceIntent();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // All four alarm flags are cleared together, so none of them outlives this screen.
        sourceActive = false;
        AppConfig.inAlarmPage = false;
        TuneInState.alarmMode = false;
        RUDY_BaseFragment.alarmMode = false;
        // Drops the pending loading timeouts and posted fragment swaps, so none of them touches
        // this activity after it is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads "MusicSourceType" and dispatches on it by exact string match. A value that matches no
     * branch still sets the alarm flags but adds no page. For sources with a "hasLogin" extra,
     * that boolean picks the main page or the login page, and a missing extra counts as false,
     * which means the login page.
     */
    public void handleSourceIntent(){
        Intent intent = getIntent();
        if(intent.hasExtra("MusicSourceType")){
            // With the content pager enabled, the pager's pages and the slide menu are reset and
            // the shared fragment base is switched to alarm mode before any page is added.
            if(AppConfig.useMusicContentPager) {
                RUDY_BaseFragment.alarmMode = true;
                MenuSlideManager.getInstance().reset();
                MusicContentPagersActivity.instance.resetPages();
            }
            sourceActive = true;
            AppConfig.inAlarmPage = true;
            String sourceType = intent.getStringExtra("MusicSourceType");
            if (sourceType.equals("iHeartRadio")) {
                // The item info ties the iHeart pages to this activity and to R.id.vfrag, and the
                // 2 is passed as is to IHeartItemInfo.
                IHeartItemInfo itemInfo = new IHeartItemInfo(this, R.id.vfrag, 2);
                boolean hasLogin = intent.getBooleanExtra("hasLogin", false);
                if (hasLogin) {
                    NFragPrivateMainContent content_iheart = new NFragPrivateMainContent();
                    content_iheart.setItemInfo(itemInfo);
                    FragmentNavigator.addFragment(this, R.id.vfrag, content_iheart, false);
                } else {
                    NFragTabIndexPage iHeartRadioBase = new NFragTabIndexPage();
                    iHeartRadioBase.setItemInfo(itemInfo);
                    FragmentNavigator.addFragment(this, R.id.vfrag, iHeartRadioBase, false);
                }
            } else if (sourceType.equals("Rhapsody")) {
                // Rhapsody keeps its own static alarm flag, set before either page is added.
                FragRhapsodyBase.setAlarmMode(true);
                boolean hasLogin = intent.getBooleanExtra("hasLogin", false);
                if (hasLogin) {
                    FragmentNavigator.addFragment(this, R.id.vfrag, new FragRhapsodyMainContent(), false);
                } else {
                    FragmentNavigator.addFragment(this, R.id.vfrag, new FragRhapsodyLogin(), false);
                }
            } else if (sourceType.equals("vTuner")) {
                FragmentNavigator.addFragment(this, R.id.vfrag, new FragTabVTunerMain(), false);
            } else if (sourceType.equals("Qobuz")) {
                // Qobuz opens only when the device reports capability bit 27. Otherwise the user
                // gets the firmware out-of-date toast and no page is shown.
                if (isServiceSupported(27)) {
                    openQobuz();
                } else {
                    showOutOfDateToast();
                }
            } else if (sourceType.equals("TuneIn")) {
                // "TuneIn" adds the older radio page directly, while "newTuneIn" goes through the
                // location permission check and an account fetch.
                FragmentNavigator.addFragment(this, R.id.vfrag,new FragTabRadioTuneMain(), false);
            }else if (sourceType.equals("newTuneIn")){
                // Set before the permission check, so the TuneIn pages already see alarm mode when
                // openTuneIn shows them.
                TuneInState.alarmMode = true;
                checkLocationPermission();
            } else if (sourceType.equals("Qingtingfm")) {
                FragmentNavigator.addFragment(this, R.id.vfrag, new FragQingTingFMMain(), false);
            } else if (sourceType.equals("Douban")) {
                boolean hasLogin = intent.getBooleanExtra("hasLogin", false);
                if (hasLogin) {
                    // Rebuilds the Douban source item from five string extras and hands it to the
                    // channel page. A missing extra leaves that field null.
                    SourceItemDouban itemDouban = new SourceItemDouban();
                    itemDouban.MarkSearch = intent.getStringExtra("MarkSearch");
                    itemDouban.Name = intent.getStringExtra("Name");
                    itemDouban.Icon = intent.getStringExtra("Icon");
                    itemDouban.Login_username = intent.getStringExtra("Login_username");
                    itemDouban.Login_password = intent.getStringExtra("Login_password");

                    FragTabDoubanAppChls f = new FragTabDoubanAppChls();
                    f.setSourceItem(itemDouban);

                    FragmentNavigator.addFragment(this, R.id.vfrag, f, false);
                } else {
                    FragmentNavigator.addFragment(this, R.id.vfrag, new FragTabDoubanLogin(), false);
                }
            } else if (sourceType.equals("Tidal")) {
                // The device check decides the path. It opens either the new Tidal pages through
                // openTidal or the older init page, which gets its own static alarm flag.
                if (TidalManager.isNewTidalSupported(WAApplication.instance.currentDevice, true)) {
                    LogUtil.log("LPMSTidalUI", "click new TIDAL...");
                    openTidal();
                } else {
                    FragTidalInit.alarmMode = true;
                    FragmentNavigator.addFragment(this, R.id.vfrag, new FragTidalInit(), false);
                }
            } else if (sourceType.equals("Prime")) {
                openAmazonMusic();
            }else if(sourceType.equals("SoundMachine")){
                openSoundMachine();
            }else if(sourceType.equals("CalmRadio")){
                openCalmRadio();
            }else if(sourceType.equals("SoundCloud")){
                openSoundCloud();
            }else if(sourceType.equals("RadioParadise")){
                openRadioParadise();
            }else if(sourceType.equals("Pandora")){
                openPandora();
            } else if (sourceType.equals("Ximalaya")) {
                // With the SDK enabled, a wait dialog is shown and hidden after 10 seconds at the
                // latest, and the SDK is initialised. On success the back stack is cleared and the
                // SDK opens its own page. Without the SDK, the built-in Ximalaya tab is added
                // instead.
                if (AppConfig.ximalayaSdk) {
                    try {
                        String waiting = SkinResources.getString("setting_Please_wait");
                        WAApplication.instance.showLoading(this, true, waiting);
                        if (handler == null) {
                            return;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, null);
                            }
                        }, 10000);
                        // onFailure only prints the error and hides the dialog, so no page is
                        // added. onSuccess posts its work to handler before touching fragments.
                        XimalayaSdk.getInstance().init(this, new ResponseCallback() {

                            @Override
                            public void onFailure(Exception exception) {
                                exception.printStackTrace();
                                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, "");
                            }

                            @Override
                            public void onSuccess(Object o) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        clearFragmentStack();
                                        WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, "");
                                        XimalayaSdk.getInstance().open(AlarmMusicSelectActivity.this);
                                    }
                                });
                            }
                        });
                    } catch (Exception exception) {
                        // An exception during setup is printed and dropped. If it comes after the
                        // timeout was posted, the dialog still closes after 10 seconds.
                        exception.printStackTrace();
                    }
                } else {
                    FragmentNavigator.addFragment(this, R.id.vfrag, new FragTabXmlyNewMain(), false);
                }
            } else if (sourceType.equals("UPnPServer")) {
                FragTabMusicRemote f = new FragTabMusicRemote();
                // The page title is read from the skin's string resources under the shown key.
                String strTitle = SkinResources.getString("mymusic_Home_Music_Share");
                f.setTitle(strTitle);
                FragmentNavigator.addFragment(this, R.id.vfrag, f, false);
            }else if(sourceType.equals("Deezer")){
                // Deezer needs capability bit 28. Without it, the out-of-date toast is shown
                // instead of a page.
                if(isServiceSupported(28)){
                    openDeezer();
                }else {
                    showOutOfDateToast();
                }
            }else if(sourceType.equals("Deezer2")){
                openDeezerSecond();
            }else if(sourceType.equals("QQFM")){
                openQqFm();
            }
        }else {
            // Without a source type there is nothing to show, so the activity closes.
            finish();
        }
    }

    /**
     * Clears the back stack and adds the QQ FM main page, but only if the R.id.vfrag container
     * exists in the current layout.
     */
    private void openQqFm() {
        FragQQFMMain fragQQFMMain = new FragQQFMMain();
        clearFragmentStack();
        if (findViewById(R.id.vfrag) != null)
            FragmentNavigator.addFragment(this, R.id.vfrag, fragQQFMMain, false);
    }

    /**
     * Shows a wait dialog, schedules its forced close after 10 seconds, then checks the Tidal
     * login of the current device. Both the index page and the login page are marked removable and
     * set as the base of a recreated favorites root fragment. That root replaces the container
     * content, animated unless AppConfig.disableAnimation is set.
     */
    private void openTidal() {
        String strTitle = SkinResources.getString("setting_Please_wait");
        WAApplication.instance.showLoading(this, true, strTitle);
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, null);
            }
        }, 10000);
        TidalManager.checkLogin(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, "");
                FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                clearFragmentStack();
                RootFragment rootFragment = MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this);
                FragTidalIndex fragTidalIndex = new FragTidalIndex();
                fragTidalIndex.setRemovable(true);
                rootFragment.setBaseFragment(fragTidalIndex);
                FragmentUtils.replaceFragment(AlarmMusicSelectActivity.this, rootFragment, R.id.vfrag, !AppConfig.disableAnimation);
            }

            @Override
            public void onLoginRequired(String url) {
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, "");
                FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                clearFragmentStack();
                RootFragment rootFragment = MusicActionManager.getInstance().recreateFavoritesFragment(AlarmMusicSelectActivity.this);
                FragTidalLogin fragTidalLogin = new FragTidalLogin();
                fragTidalLogin.setRemovable(true);
                // The URL given by onLoginRequired is passed on to the login page.
                fragTidalLogin.setLoginUrl(url);
                rootFragment.setBaseFragment(fragTidalLogin);
                FragmentUtils.replaceFragment(AlarmMusicSelectActivity.this, rootFragment, R.id.vfrag, !AppConfig.disableAnimation);
            }

            @Override
            public void onError(Exception exception) {
                // On error the message only goes to the log, and the container keeps its current
                // content.
                exception.printStackTrace();
                AppLog.e("MUZO-UI", "get user info error = " + exception.getMessage());
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, "");
            }
        });
    }

    /**
     * Checks the Qobuz login behind a 10 second dialog and routes the two outcomes to the helper
     * methods below. An error shows the "content_Fail" toast and hides the dialog.
     */
    private void openQobuz() {
        DialogUtil.showLoading(this, 10000L);
        QobuzApi.checkLogin(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String deviceId) {
                handleLoginSuccess();
            }

            @Override
            public void onLoginRequired(String url) {
                handleLoginFailed();
            }

            @Override
            public void onError(Exception exception) {
                LogUtil.showToast(AppConfig.context, SkinResources.getString("content_Fail"));
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
            }

            private void handleLoginFailed(){
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                        FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                        clearFragmentStack();
                        // QobuzApi.isWebLogin picks between the web login page and the native
                        // login fragment.
                        if (QobuzApi.isWebLogin()) {
                            FragQobuzLoginWeb.show(AlarmMusicSelectActivity.this, R.id.vfrag);
                        } else {
                            FragQobuzLogin f = new FragQobuzLogin();
                            FragmentNavigator.showFragment(AlarmMusicSelectActivity.this, R.id.vfrag, f, false, false);
                        }
                    }
                });
            }

            // Dismisses the dialog and then, on handler, resets navigation, clears the back stack
            // and shows the Qobuz main content.
            private void handleLoginSuccess(){
                DialogUtil.dismissLoading(AlarmMusicSelectActivity.this);
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragQobuzMainContent f = new FragQobuzMainContent();
                        FragmentNavigator.resetNavigation(AlarmMusicSelectActivity.this);
                        FragmentNavigator.resetContainer(AlarmMusicSelectActivity.this);
                        clearFragmentStack();
                        FragmentNavigator.showFragment(AlarmMusicSelectActivity.this, R.id.vfrag, f, false, false);
                    }
                });
            }
        });
    }

    /**
     * Shows a loading dialog with a 20 second forced close and asks DeezerRequest for the "Deezer"
     * user info. On success, the msg text decides the page on handler. A logged-in account gets
     * the main content, no logged-in user gets the login page, and a timeout or any other msg gets
     * nothing.
     */
    private void openDeezer() {
        String strTitle = SkinResources.getString("playview_Loading____");
        WAApplication.instance.showLoading(this, true, strTitle);
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, null);
            }
        }, 20000);

        DeezerRequest.getInstance().getUserInfo("Deezer", new DeezerRequest.UserInfoCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                AppLog.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                // On failure the dialog is hidden and a failure toast is shown, and no page is
                // added.
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, null);
                WAApplication.instance.showToast(AlarmMusicSelectActivity.this, true, SkinResources.getString("napster_Fail"));
            }

            @Override
            public void onSuccess(DeezerUserInfoItem userInfo) {
                AppLog.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息成功！！！");
                WAApplication.instance.showLoading(AlarmMusicSelectActivity.this, false, null);
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        RUDY_BaseFragment f = null;
                        /** 判断是否登录 */
                        if (userInfo.msg.equals("Auto_Define")) {
                            AppLog.e("MUZO-UI", "Deezer 盒子已经有Deezer用户登录！！！      msg: " + userInfo.toString());
                            /** 将登录用户数据在app存一份 */
                            DeezerUserManager.getInstance().saveUserInfo(userInfo);
                            /** 已登录进入Deezer内容界面 */
                            f = new FragDeezerMainContent();
                        } else if (userInfo.msg.equals("action timeout")) {
                            /** 请求超时 */
                            AppLog.e("MUZO-UI", "Deezer 用户登录超时！！！");
                        } else if (userInfo.msg.equals("not login")) {
                            AppLog.e("MUZO-UI", "Deezer 盒子没有Deezer用户登录！！！");
                            /** 未登录进入Deezer登录界面 */
                            f = new FragDeezerLogin();
                        }

                        // Only a recognised login state leads to a page. For any other msg, the
                        // current content is left in place.
                        if (f == null) {
                            return;
                        } else {
                            // The stack is cleared before adding, so the Deezer page is the only
                            // one. The add is skipped if R.id.vfrag is not in the layout.
                            clearFragmentStack();
                            if (findViewById(R.id.vfrag) != null)
                                FragmentNavigator.addFragment(AlarmMusicSelectActivity.this, R.id.vfrag, f, false);
                        }
                    }
                });
            }
        });
    }

    private void openDeezerSecond() {
    }

    /**
     * Uses the application context, so the toast does not depend on this activity. The message
     * text comes from skin resources.
     */
    public void showOutOfDateToast() {
        Toast.makeText(WAApplication.instance.getApplicationContext(), SkinResources.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_"), Toast.LENGTH_SHORT).show();
    }


    /**
     * Takes a View, the signature a layout onClick attribute needs, and closes the alarm source
     * screen.
     */
    public void xmly_home_click(View v){
        finish();
    }

    public void xmly_home_vip(View v){

    }

    /**
     * Stores the chosen alarm item in the AlbumInfoManager singleton, then closes the screen, so
     * onDestroy clears the four alarm flags.
     */
    public void saveAlarmItem(AlarmContextItem item){
        AlbumInfoManager.getInstance().setAlarmItem(item);
        finish();
    }

}
