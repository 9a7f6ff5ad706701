/*
 * Saves a music list as a device preset through a slot-picking dialog. presetMusicList turns the
 * list into a PresetModeItem and a post body, then hands them to presetWithDialog, or for Pandora
 * to presetPandoraWithDialog. Both store the item and a new PresetDialog in static fields and call
 * showPresetSelector, which fetches the device's current preset slots and shows the dialog.
 * Picking a slot overwrites it in place and sends the queue through QueueUtils; results are posted
 * to the main thread, where the dialog is updated or the slot restored. Because the state is
 * static, starting a second preset replaces what the first one's callbacks read.
 */
package com.galsaza.action.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.common.dialog.DialogUtil;
import com.core.media.PlayListConverter;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.skin.SkinResources;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.QueueUtils;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.c.a.a.x.PresetSlot;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class PresetHelper {
    /**
     * Main-thread handler that every QueueUtils result is posted through, so dialog, toast and
     * slot updates run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared state set by the two dialog methods and read by every later callback, including ones
     * that arrive after another preset has started.
     */
    private static PresetDialog dialog;
    private static PresetModeItem currentItem;

    /**
     * Called only from the Pandora slot handler, so the queue name is re-stamped each time a slot
     * is picked there.
     */
    static void updateQueueNames() {
        appendLocalTime();
    }

    /**
     * Reads and rewrites currentItem.queueName, so currentItem must be set first. A name with no
     * text is left alone.
     */
    private static void appendLocalTime() {
        if (!TextUtils.isEmpty(currentItem.queueName)) {
            String[] strs = currentItem.queueName.split("_#~");
            // A name that splits on "_#~" into exactly two parts is handled only here; for any
            // other split count, the source-type branch below decides.
            if (strs.length == 2) {
                // A second part 19 characters long that contains both "-" and ":" is taken as an
                // old time stamp and replaced. For example, a prefix "Mix" and such a part becomes
                // "Mix" followed directly by getLocalFormatTime(), and the separator is not kept.
                if (strs[1].length() == 19 && strs[1].indexOf("-") != -1 && strs[1].indexOf(":") != -1) {
                    currentItem.queueName = strs[0] + PresetModeItem.getLocalFormatTime();
                }
            } else if (!TextUtils.isEmpty(currentItem.sourceType) &&
                !currentItem.sourceType.equals("Pandora") &&
                !currentItem.sourceType.equals("Douban")) {
                // Pandora and Douban names are never appended to here. For other sources, a name
                // that already contains both "-" and ":" is left as it is; "Jazz" from a Tidal
                // source becomes "Jazz" plus the local time.
                if (currentItem.queueName.indexOf("-") == -1 || currentItem.queueName.indexOf(":") == -1) {
                    currentItem.queueName += PresetModeItem.getLocalFormatTime();
                }
            }
        }
    }

    /**
     * Returns without showing anything when the fragment, list or header is null, or when
     * conversion yields no play data. The whole list is logged as JSON before any check.
     */
    public static void presetMusicList(final Fragment fragment, LPPlayMusicList musicList) {
        AppLog.e("MUZO-UI", "musicList = " + com.j.k.f.JsonUtils.toJson(musicList));
        if (fragment == null || musicList == null || musicList.getHeader() == null) {
            return;
        }
        PresetModeItem item = new PresetModeItem();
        // The caller's header is left as it is; the timestamp is added to a local title only.
        // The stamped title becomes both the dialog title and the queue name.
        final String headTitle = musicList.getHeader().getHeadTitle() + PresetModeItem.getLocalFormatTime();
        PlayListConverter converter = PlayListConverter.getInstance();
        // The converter's output is parsed as JSON into LPPlayMediaData; the same variable is then
        // reused for the body that is posted to the device.
        String xmlContent = converter.convert(musicList);
        LPPlayMediaData mediaData = com.j.k.f.JsonUtils.fromJson(xmlContent, LPPlayMediaData.class);
        // Only the first entry of the play data is used later, so a list that converts to an empty
        // play data list is dropped here.
        if (mediaData == null || mediaData.getPlayData() == null || mediaData.getPlayData().isEmpty()) return;
        // The parent view is the anchor the dialog is shown on; if it is null, showPresetSelector
        // never shows the dialog.
        item.activity = fragment.getActivity();
        item.parent = fragment.getView();

        // Paging starts at zero and no album list is attached; these values go into the
        // PresetQueue when a slot is picked.
        item.search_id = 0L;
        item.searchUrl = musicList.getHeader().getSearchUrl();
        item.title = headTitle;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = musicList.getHeader().getImageUrl();
        item.albumlist = null;
        item.queueName = headTitle;
        // the first play data entry is sent unless a radio source builds its own content
        xmlContent = (String) mediaData.getPlayData().get(0);

        // Without an account, sourceType and loginUserName stay unset, isRadio keeps its default,
        // and the first play data entry is posted.
        if (musicList.getAccount() != null) {
            item.sourceType = musicList.getAccount().getSource();
            item.loginUserName = musicList.getAccount().getUserId();
            // Four sources are marked as radio. Only Zentalia Radio and RadioParadise build their
            // content from the first track, CalmRadio builds it from the header, and Pandora uses
            // its own dialog without a post body.
            item.isRadio = "Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource()) ||
                "newTuneIn".equalsIgnoreCase(musicList.getAccount().getSource()) ||
                "Pandora".equalsIgnoreCase(musicList.getAccount().getSource()) ||
                "RadioParadise".equalsIgnoreCase(musicList.getAccount().getSource());
            // Builds a one-album queue from the first track. If the list is empty or its first
            // entry is null, an album holding only sourceType is still added and the source gets
            // no SearchUrl.
            if ("Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource()) ||
                "RadioParadise".equalsIgnoreCase(musicList.getAccount().getSource())) {
                SourceItemBase source = new SourceItemBase();
                source.Name = headTitle;
                source.Source = musicList.getAccount().getSource();
                source.isRadio = true;
                List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.sourceType = musicList.getAccount().getSource();
                if (musicList.getList() != null && !musicList.getList().isEmpty() && musicList.getList().get(0) != null) {
                    LPPlayItem playItem = (LPPlayItem) musicList.getList().get(0);
                    albumInfo.playUri = playItem.getTrackUrl();
                    source.SearchUrl = playItem.getTrackUrl();
                    // Long.parseLong throws for a null or non-numeric track id such as "abc"; the
                    // stack trace is printed and song_id keeps its default value.
                    try {
                        albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
                albums.add(albumInfo);
                // This body replaces the first play data entry taken above.
                xmlContent = PlayQueueXml.currentQueue(source, albums);
            } else if ("CalmRadio".equalsIgnoreCase(musicList.getAccount().getSource())) {
                SourceItemBase source = new SourceItemBase();
                source.Name = headTitle;
                source.Source = "CalmRadio";
                source.SearchUrl = musicList.getHeader().getSearchUrl();
                source.Quality = musicList.getHeader().getQuality();
                source.userID = musicList.getAccount().getUserId();
                xmlContent = PlayQueueXml.sourceList(source);
            } else if ("Pandora".equalsIgnoreCase(musicList.getAccount().getSource())) {
                // Pandora takes its own dialog path and never reaches the shared send with
                // xmlContent.
                presetPandoraWithDialog(fragment, item);
                return;
            }
        }

        presetWithDialog(fragment, item, xmlContent);
    }

    /**
     * The null check comes after the assignment, so a null item clears currentItem before
     * returning.
     */
    private static void presetWithDialog(final Fragment fragment, PresetModeItem item, final String postBody) {
        currentItem = item;
        if (currentItem == null) {
            return;
        }
        dialog = new PresetDialog(currentItem.activity);
        dialog.setTitleText(currentItem.title);
        dialog.setItemCallback(new PresetListAdapter.ListItemCallback() {
            @Override
            public void onItemChosen(final int position, final List<PresetSlot> items) {
                // Rejects the pick when some other slot already has exactly this queue name. With
                // slot names ["A", "B"] and queue name "B", picking slot 0 finds "B" at index 1
                // while the picked name is "A", so a toast is shown and nothing is sent; picking
                // slot 1 passes, because the picked name equals the queue name.
                for (int i = 0; i < items.size(); i++) {
                    String queueName = currentItem.queueName;
                    String titleInItem = items.get(i).name;
                    String queueNameItem = items.get(position).name;

                    if (queueName.equals(titleInItem) && !queueName.equals(queueNameItem)) {
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("mymusic_Songs_already_exists"));
                        return;
                    }
                }
                // Paging values come from presetMusicList, which sets both to zero; the login user
                // is set only on this path.
                final org.teleal.cling.support.playqueue.callback.model.PresetQueue queue = new org.teleal.cling.support.playqueue.callback.model.PresetQueue(currentItem.queueName, currentItem.sourceType, currentItem.searchUrl);
                queue.loginUser = currentItem.loginUserName;
                queue.setSearchPaging(currentItem.search_page, currentItem.page_count);
                // The old name and image are read before the slot is overwritten, so that a
                // successful send can pass them to replacePreset and a failed one can restore them.
                final String oldName = items.get(position).name;
                final String oldImage = items.get(position).picUrl;
                final PresetSlot saved = items.get(position).copy();
                // A slot with an empty source is sent with an empty replace name; otherwise the
                // slot's old name is sent.
                if (org.teleal.cling.c.a.a.z.SourceChecks.isEmptySource(items.get(position).source)) {
                    queue.setReplaceName("");
                } else {
                    queue.setReplaceName(oldName);
                }

                // The slot is overwritten before the request, so the list shows the new values
                // while the send is running.
                items.get(position).name = currentItem.queueName;
                items.get(position).source = currentItem.sourceType;
                items.get(position).picUrl = currentItem.strImgUrl;
                items.get(position).isRadio = currentItem.isRadio;

                showLoading(currentItem.activity);
                // The device index is one-based: the slot at position 0 is sent as index 1.
                sendQueueWithSource(queue, postBody, items, position + 1, new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        // Runs on the main thread, because sendQueueWithSource posts both outcomes
                        // through the handler.
                        DialogUtil.dismissLoading(currentItem.activity);
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("preset_Preset_OK"));
                        dialog.onPresetReplaced(oldName, oldImage);
                        dialog.updatePresetItem(items.get(position));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        DialogUtil.dismissLoading(currentItem.activity);
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("preset_Fail"));
                        // On failure the slot is restored to its old values.
                        items.get(position).restoreFrom(saved);
                        dialog.resetPresetItem(items.get(position), position);
                    }
                });
            }
        });
        showPresetSelector(fragment);
    }

    /**
     * Same flow as presetWithDialog, with these differences: the queue name is re-stamped before
     * the duplicate check, no login user is set, the slot also takes Url and Metadata, and the
     * queue is sent through sendQueue without a post body.
     */
    private static void presetPandoraWithDialog(final Fragment fragment, PresetModeItem item) {
        currentItem = item;
        if (item == null) {
            return;
        }
        dialog = new PresetDialog(currentItem.activity);
        dialog.setTitleText(item.title);
        dialog.setItemCallback(new PresetListAdapter.ListItemCallback() {
            @Override
            public void onItemChosen(final int position, final List<PresetSlot> items) {
                // Re-stamping first makes the duplicate check compare the refreshed name, and it
                // changes currentItem for every later pick as well.
                updateQueueNames();
                for (int i = 0; i < items.size(); i++) {
                    String queueName = currentItem.queueName;
                    String titleInItem = items.get(i).name;
                    String queueNameItem = items.get(position).name;
                    if (queueName.equals(titleInItem) && !queueName.equals(queueNameItem)) {
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("mymusic_Songs_already_exists"));
                        return;
                    }
                }

                final org.teleal.cling.support.playqueue.callback.model.PresetQueue queue = new org.teleal.cling.support.playqueue.callback.model.PresetQueue(currentItem.queueName, currentItem.sourceType, currentItem.searchUrl);
                queue.setSearchPaging(currentItem.search_page, currentItem.page_count);
                final String oldName = items.get(position).name;
                final String oldImage = items.get(position).picUrl;
                final PresetSlot saved = items.get(position).copy();

                if (org.teleal.cling.c.a.a.z.SourceChecks.isEmptySource(items.get(position).source)) {
                    queue.setReplaceName("");
                } else {
                    queue.setReplaceName(oldName);
                }

                // Url and Metadata are copied into the slot only on this path.
                items.get(position).url = currentItem.Url;
                items.get(position).name = currentItem.queueName;
                items.get(position).source = currentItem.sourceType;
                items.get(position).picUrl = currentItem.strImgUrl;
                items.get(position).isRadio = currentItem.isRadio;
                items.get(position).metadata = currentItem.Metadata;

                showLoading(currentItem.activity);
                sendQueue(queue, items, position + 1, new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        DialogUtil.dismissLoading(currentItem.activity);
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("preset_Preset_OK"));
                        dialog.onPresetReplaced(oldName, oldImage);
                        dialog.updatePresetItem(items.get(position));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        DialogUtil.dismissLoading(currentItem.activity);
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("preset_Fail"));
                        items.get(position).restoreFrom(saved);
                        dialog.resetPresetItem(items.get(position), position);
                    }
                });
            }
        });
        showPresetSelector(fragment);
    }

    /**
     * Covers the send with a 5000 ms loading dialog; showPresetSelector uses 10000 ms while the
     * slot list is fetched.
     */
    private static void showLoading(Activity act) {
        DialogUtil.showLoading(act, 5000L);
    }

    /**
     * Wraps QueueUtils.insertTracks and moves both outcomes onto the main thread. A null callback
     * means the result is dropped, and a failure's stack trace is printed before it is passed on.
     */
    private static void sendQueue(org.teleal.cling.support.playqueue.callback.model.PresetQueue queue, List<PresetSlot> items, int index, final MapResultCallback callback) {
        QueueUtils.insertTracks(queue, items, index, new MapResultCallback() {
            @Override
            public void onFailure(final Throwable error) {
                // Clears every pending post on the shared handler, including a dialog show still
                // waiting from showPresetSelector, so only the latest result runs.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            error.printStackTrace();
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Map map) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(map);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as sendQueue, but it goes through QueueUtils.addToQueue and also passes the post body
     * built in presetMusicList.
     */
    private static void sendQueueWithSource(org.teleal.cling.support.playqueue.callback.model.PresetQueue queue, String source, List<PresetSlot> items, int index, final MapResultCallback callback) {
        QueueUtils.addToQueue(queue, source, items, index, new MapResultCallback() {
            @Override
            public void onFailure(final Throwable error) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            error.printStackTrace();
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Map map) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(map);
                        }
                    }
                });
            }
        });
    }

    /**
     * Needs dialog and currentItem already set, because the dismiss listener at the end uses
     * dialog; both dialog methods create the dialog before calling this.
     */
    private static void showPresetSelector(final Fragment fragment) {
        DialogUtil.showLoading(currentItem.activity, 10000L);

        QueueUtils.queryCurrentQueueList(new QueueUtils.QueueListCallback() {

            @Override
            public void onError(Throwable error) {
                // Loading is dismissed on whatever thread reports the error; only the toast goes
                // through the handler.
                DialogUtil.dismissLoading(currentItem.activity);
                // On failure the dialog is never shown and the user is told the preset failed.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(currentItem.activity, true, SkinResources.getString("preset_Fail"));
                    }
                });
            }

            @Override
            public void onSuccess(final List<PresetSlot> queueItems) {
                DialogUtil.dismissLoading(currentItem.activity);
                // Unlike the other callbacks, this one does not clear pending posts before
                // posting.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A dialog that is already showing is not shown again. If the parent view
                        // is null, nothing is shown and the fragment stays visible.
                        if (dialog == null || dialog.isShowing()) return;
                        if (currentItem.parent == null) {
                            return;
                        }
                        // The fragment is hidden while the dialog is up; the dismiss listener
                        // below restores it.
                        FragmentNavigator.hideFragment(fragment.getActivity(), fragment);
                        dialog.setPresetItems(queueItems);
                        dialog.showAtLocation(currentItem.parent, Gravity.CENTER, 0, 0);
                    }
                });
            }
        });
        // Registered right after the query starts, on the same dialog that the posted show will
        // display.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentNavigator.restoreFragment(fragment.getActivity());
            }
        });
    }
}
