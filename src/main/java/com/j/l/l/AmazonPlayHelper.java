/*
 * Decides what tapping a browse item does and shows error reports that come with items.
 * playOrOpenItem checks in a fixed order: explicit content is blocked first, then items with
 * children open a sub-page, then a leaf's error report is shown, then a playable leaf is built
 * into a playlist and handed to the app navigator, and anything else only shows a toast. The
 * explicit level is kept in the music manager's preferences through the getter and setter pair.
 * showErrorReport turns report data into either a toast or a confirm dialog whose confirm action
 * opens the first option's URI.
 */
package com.j.l.l;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.app.amazonmusic.callback.PlayListCallback;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.j.k.f.PreferenceStore;
import com.musickit.amazonui.StringRes;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.page.FragAMDetail;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;

public class AmazonPlayHelper {

    /**
     * A null playItem returns silently. fragment is the container whose base page gets replaced,
     * and frameId is the layout slot it is added into.
     */
    public static void playOrOpenItem(AmazonPlayItem playItem, final AmazonPlayItem nextPlayItem, AmazonPlayHeader playHeader,
                                      RootFragment fragment, final FragmentActivity activity, int frameId) {

        if (playItem == null) return;
        int explicitLevel = getExplicitSetting();
        // Only explicit items are blocked, and only when the level is nonzero; level 0, which a
        // stored -1 also becomes, allows everything.
        boolean restrict = playItem.isExplicit() && explicitLevel != 0;

        if (restrict) {
            String title = AppConfig.getString(StringRes.explicitTitle);
            String rule = AppConfig.getString(StringRes.explicitMessage);
            String btnName = AppConfig.getString(StringRes.confirm);
            // No listener is passed, so confirming runs nothing and the item is neither opened nor
            // played.
            DialogUtil.showConfirmDialog(activity, title, rule, "", btnName, null);
            return;
        }

        if (playItem.isHavChild()) {
            // Item types 1 and 2 open the detail page; any other type that has children opens the
            // index page.
            if (playItem.getItemType() == 2 || playItem.getItemType() == 1) {
                FragAMDetail frag = new FragAMDetail();
                // The JSON round trip gives the new page its own instance, separate from the
                // caller's item.
                frag.setItem(JsonUtils.fromJson(JsonUtils.toJson(playItem), AmazonPlayItem.class));
                frag.setSubPage(true);
                fragment.setBaseFragment(frag);
                // The container takes the new page as its base and is then added to the activity;
                // animation stays on unless the global flag disables it.
                FragmentUtils.addFragment(activity, fragment, frameId, !AppConfig.disableAnimation);
            } else {
                FragAMIndex frag = new FragAMIndex();
                frag.setItem(JsonUtils.fromJson(JsonUtils.toJson(playItem), AmazonPlayItem.class));
                frag.setSubPage(true);
                fragment.setBaseFragment(frag);
                FragmentUtils.addFragment(activity, fragment, frameId, !AppConfig.disableAnimation);
            }
        } else {
            // Error data on a leaf takes precedence over playing it.
            if (playItem.getErrorReportData() != null) {
                showErrorReport(activity, playItem.getErrorReportData());
                return;
            }

            if (playItem.isPlayNode()) {
                final LPPlayMusicList playList = AmazonMusicManager.getInstance().buildPlayList(playHeader, playItem, true);

                // With no navigator set, a playable item does nothing. With navigation enabled the
                // list goes to the source page; otherwise a loading dialog stays up while fastPlay
                // prepares the list.
                if (AppConfig.navigator != null) {
                    if (AppConfig.navigatorEnabled) {
                        AppConfig.navigator.openSourcePage(fragment, playList);
                    } else {
                        DialogUtil.showLoading(activity, 10000L);
                        AmazonMusicManager.getInstance().fastPlay(playList, playItem, nextPlayItem, new PlayListCallback() {
                            @Override
                            public void onResult(LPPlayMusicList list) {
                                // The dialog is dismissed before the list opens, positioned at
                                // this item's track id; the navigator is read again at this point,
                                // not captured earlier.
                                DialogUtil.dismissLoading(activity);
                                AppConfig.navigator.openMusicList(activity, list,
                                        playItem.getTrackId());
                            }
                        });
                    }
                }

            } else {
                // Reached for leaves that are neither errors nor playable.
                String tip = AppConfig.getString(StringRes.cannotPlay);
                LogUtil.showToast(AppConfig.context, tip);
            }
        }
    }

    /**
     * A stored -1 is reported as 0, the unrestricted level in playOrOpenItem.
     */
    public static int getExplicitSetting() {
        int explicitLevel = PreferenceStore.getInt(AmazonMusicManager.getInstance().getPreferences(), "Explicit");
        return explicitLevel == -1 ? 0 : explicitLevel;
    }

    /**
     * Stored without a range check; any nonzero level blocks explicit items.
     */
    public static void setExplicitSetting(int level) {
        PreferenceStore.putInt(AmazonMusicManager.getInstance().getPreferences(), "Explicit", level);
    }

    /**
     * With no options only the explanation is toasted; a null first option shows nothing. Option 0
     * labels the confirm button, and option 1, when present and non-null, labels cancel, which
     * otherwise stays empty.
     */
    public static void showErrorReport(Activity activity, final ErrorReportData errorReportData) {
        if (errorReportData == null) return;
        try {
            if (errorReportData.getOptions() == null || errorReportData.getOptions().isEmpty()) {
                LogUtil.showToast(AppConfig.context, errorReportData.getExplanation());
                return;
            }

            if (errorReportData.getOptions().get(0) == null) return;
            String cancel = "";
            if (errorReportData.getOptions().size() > 1) {
                if (errorReportData.getOptions().get(1) != null)
                    cancel = errorReportData.getOptions().get(1).getLabel();
            }

            String confirm = errorReportData.getOptions().get(0).getLabel();

            DialogUtil.showConfirmDialog(activity,
                    errorReportData.getBrief(), errorReportData.getExplanation(), cancel, confirm, new DialogUtil.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // An empty URI makes confirm do nothing, not even the subscription
                                // report.
                                if (TextUtils.isEmpty(errorReportData.getOptions().get(0).getUri())) return;
                                if (AppConfig.navigator != null) {
                                    // The subscription report is sent before the view intent is
                                    // started.
                                    AppConfig.navigator.reportAmazonSubscription();
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri oldUri = Uri.parse("" + errorReportData.getOptions().get(0).getUri());
                                Uri newUri = oldUri;
                                // A brief containing UNLIMITED in any letter case swaps in a fixed
                                // web address; otherwise the option's own URI is opened.
                                if (!TextUtils.isEmpty(errorReportData.getBrief())
                                        && errorReportData.getBrief().toUpperCase().contains("UNLIMITED")) {
                                    newUri = Uri.parse("https://www.amazon.com/music/unlimited?&linkCode=ll2&tag=YOUR_ASSOCIATE_TAG&linkId=YOUR_LINK_ID&ref_=as_li_ss_tl");
                                }
                                intent.setData(newUri);
                                // A failure to start the activity, such as no app handling the
                                // URI, is caught and printed below.
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } catch (Exception e) {
            // Catches failures while reading the report or building the dialog.
            e.printStackTrace();
        }
    }

}
