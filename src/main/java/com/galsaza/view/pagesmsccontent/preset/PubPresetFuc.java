/*
 * Shows a dialog of the current preset slots and writes the item held in modeItem into the slot
 * the user picks. Each of the three entry points stores the item, builds a fresh PresetDialog and
 * gives it a slot callback. Only then does it call loadAndShowDialog, which needs dialog to be set
 * because it attaches the dismiss listener. Every slot callback runs normalizeQueueName and a
 * duplicate name check, copies the chosen slot, changes it in the shared list before the request,
 * and on failure sets it back from the copy. modeItem, dialog and handler are shared by all these
 * callbacks, so a later entry point replaces what earlier ones see.
 */
package com.galsaza.view.pagesmsccontent.preset;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.skin.SkinResources;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.QueueUtils;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragTabFavoriteBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.PresetSlot;
import org.teleal.cling.support.playqueue.callback.model.PresetQueue;

public class PubPresetFuc extends FragTabFavoriteBase {
    /**
     * The dialog of the latest entry point; the slot callbacks and the dismiss listener reach it
     * through this field.
     */
    PresetDialog dialog;
    private Resources resources = null;
    /**
     * The item being saved; if it is null, each entry point returns before any dialog is built.
     */
    PresetModeItem modeItem = null;
    /**
     * Carries the 10-second loading fallback, the task that shows the dialog, and the tasks that
     * redraw rows after a save.
     */
    Handler handler = new Handler();

    public PubPresetFuc(){
        super();
        resources = WAApplication.instance.getResources();
    }

    /**
     * Gives queueName a fresh time suffix before it is compared and saved; modeItem must be
     * non-null, and an empty name is left as is. A name that splits on "_#~" into exactly two
     * parts, where the second part has 19 characters containing both '-' and ':', keeps its first
     * part and gets the current time instead. Any other number of parts goes to the else branch.
     */
    final void normalizeQueueName(){
        if (!TextUtils.isEmpty(modeItem.queueName)) {
            String arr[] = modeItem.queueName.split("_#~");
            // split drops trailing empty strings, so "Jazz_#~" gives one part and falls to the
            // else branch.
            if (arr.length == 2) {
                if (arr[1].length() == 19 && arr[1].indexOf("-") != -1 && arr[1].indexOf(":") != -1) {
                    // Replace the existing time suffix with the current time
                    modeItem.queueName = arr[0] + PresetModeItem.getLocalFormatTime();
                }
            }else{
                // Only a non-empty source type other than Pandora and Douban gets a suffix. A name
                // missing either '-' or ':' counts as having none, so "Jazz" gets the time
                // appended, while "a-b:c" is kept.
                if (!TextUtils.isEmpty(modeItem.sourceType) &&
                        !modeItem.sourceType.equals("Pandora") &&
                        !modeItem.sourceType.equals("Douban")) {
                    if (!(modeItem.queueName.indexOf("-") != -1 && modeItem.queueName.indexOf(":") != -1)) {
                        // No time suffix yet: append the current time
                        modeItem.queueName = modeItem.queueName + PresetModeItem.getLocalFormatTime();
                    }
                }
            }
        }
    }

    /** A slot was chosen and the save starts: the loading indicator shows until it answers. */
    void onPresetSaveStart() {
        WAApplication.instance.showLoading(modeItem.activity, true, SkinResources.getString("preset_Loading____"));
    }

    /**
     * Shows the loading indicator, asks for the current slot list and opens the dialog once the
     * list arrives; a 10-second delayed task hides the indicator if no answer comes.
     */
    void loadAndShowDialog(){
        WAApplication.instance.showLoading(modeItem.activity, true, SkinResources.getString("preset_Loading____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(modeItem.activity, false, null);
            }
        }, 10000L);
        QueueUtils.queryCurrentQueueList(new QueueUtils.QueueListCallback() {
            @Override
            public void onError(Throwable error) {
                WAApplication.instance.showLoading(modeItem.activity, false, null);
                // Removing every pending handler task drops the 10-second fallback, which is no
                // longer needed once an answer arrives.
                handler.removeCallbacksAndMessages(null);
                WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_Fail"));
            }

            @Override
            public void onSuccess(final List<PresetSlot> items) {
                WAApplication.instance.showLoading(modeItem.activity, false, null);
                if(handler == null) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown only if it is not already open, the activity is not
                        // finishing and modeItem.parent exists to anchor it; the list is set after
                        // showAtLocation.
                        if(dialog != null) {
                            if (!dialog.isShowing() && !modeItem.activity.isFinishing()) {
                                if(modeItem.parent == null){
                                    return;
                                }
                                dialog.showAtLocation(modeItem.parent, Gravity.CENTER, 0, 0);
                                dialog.setPresetItems(items);
                            }
                        }
                    }
                });
            }
        });
        // This runs right after the query starts, so the caller must already have built dialog;
        // closing the dialog restores the fragment.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentNavigator.restoreFragment(getActivity());
            }
        });
    }

    /**
     * Opens the dialog for the general case, where PresetSelectCallback handles the chosen slot
     * and saves through QueueUtils.setSpotifyPreset.
     */
    public void showPresetDialog(PresetModeItem item)
    {
        modeItem = item;
        if(modeItem==null) {
            return;
        }
        dialog = new PresetDialog(modeItem.activity);
        dialog.setTitleText(modeItem.title);
        dialog.setItemCallback(new PresetSelectCallback(this));
        loadAndShowDialog();
    }

    /**
     * Saves a search result: the playlist carries the login user, quality and search paging, and
     * the albums in modeItem.albumlist are sent along with the slot list.
     */
    @Override
    public void savePresetFromSearch(PresetModeItem item)
    {
        modeItem = item;
        if(modeItem==null) {
            return;
        }
        dialog = new PresetDialog(modeItem.activity);
        dialog.setTitleText(modeItem.title);
        dialog.setItemCallback(new PresetListAdapter.ListItemCallback() {
            @Override
            public void onItemChosen(final int index, final List<PresetSlot> items) {
                normalizeQueueName();
                for(int j = 0; j < items.size(); j++) {
                    String curName = modeItem.queueName;
                    String presetName = items.get(j).name;
                    // A match in the chosen slot itself does not count, so saving the same name
                    // over its own slot is allowed.
                    if (curName.equals(presetName) && !curName.equals(items.get(index).name)) {
                        WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_This_playlist_already_exists"));
                        return;
                    }
                }

                PresetQueue playlist = new PresetQueue(modeItem.queueName,
                        modeItem.sourceType,
                        modeItem.searchUrl);
                playlist.loginUser = modeItem.loginUserName;
                playlist.quality = modeItem.requestQuality;
                playlist.setSearchPaging(modeItem.search_page, modeItem.page_count);


                String originalName = items.get(index).name;
                String originalImage = items.get(index).picUrl;
                // Copied here because the next lines overwrite the same object that the dialog's
                // list holds.
                PresetSlot original = items.get(index).copy();
                // A slot whose source counts as empty gives an empty replace name; any other slot
                // gives its current name.
                if (org.teleal.cling.c.a.a.z.SourceChecks.isEmptySource(items.get(index).source)) {
                    playlist.setReplaceName("");
                }
                else {
                    playlist.setReplaceName(originalName);
                }


                items.get(index).name = modeItem.queueName;
                items.get(index).source = modeItem.sourceType;
                items.get(index).picUrl = modeItem.strImgUrl;
                items.get(index).isRadio = modeItem.isRadio;

                onPresetSaveStart();
                // The position is index + 1, so the first row is position 1; these callbacks
                // update the dialog directly rather than through handler.
                QueueUtils.addAlbumsToQueue(playlist, modeItem.albumlist, items, index + 1, new MapResultCallback(){
                    @Override
                    public void onSuccess(Map map) {
                        WAApplication.instance.showLoading(modeItem.activity, false, null);
                        WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_Preset_OK"));
                        // onPresetReplaced gets the name and image captured before the overwrite,
                        // and updatePresetItem gets the slot with its new values.
                        dialog.onPresetReplaced(originalName, originalImage);
                        dialog.updatePresetItem(items.get(index));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showLoading(modeItem.activity, false, null);
                        WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_Fail"));
                        // On failure the slot is set back to its values from before the save.
                        items.get(index).restoreFrom(original);
                        dialog.resetPresetItem(items.get(index), index);
                    }
                });
            }
        });
        loadAndShowDialog();
    }

    /**
     * Saves a station: Rhapsody and AldiLife get a dialog built with the source type, and the slot
     * also takes the item's URL and metadata.
     */
    @Override
    public void savePresetFromStation(PresetModeItem item)
    {
        modeItem = item;
        if(modeItem==null) {
            return;
        }

        if(item.sourceType.equals("Rhapsody") || item.sourceType.equals("AldiLife")){
            dialog = new PresetDialog(modeItem.activity, item.sourceType);
        }
        else{
            dialog = new PresetDialog(modeItem.activity);
        }
        dialog.setTitleText(modeItem.title);
        dialog.setItemCallback(new PresetListAdapter.ListItemCallback() {
            @Override
            public void onItemChosen(final int index, final List<PresetSlot> items) {
                normalizeQueueName();
                for(int j = 0; j < items.size(); j++) {
                    String curName = modeItem.queueName;
                    String presetName = items.get(j).name;
                    if (curName.equals(presetName) && !curName.equals(items.get(index).name)) {
                        WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_This_playlist_already_exists"));
                        return;
                    }
                }

                PresetQueue playlist = new PresetQueue(modeItem.queueName,
                        modeItem.sourceType,
                        modeItem.searchUrl);
                playlist.stationId = modeItem.stationId;
                playlist.loginUser = modeItem.loginUserName;
                playlist.setSearchPaging(modeItem.search_page, modeItem.page_count);

                String originalName = items.get(index).name;
                String originalImage = items.get(index).picUrl;
                PresetSlot original = items.get(index).copy();
                if (org.teleal.cling.c.a.a.z.SourceChecks.isEmptySource(items.get(index).source)) {
                    playlist.setReplaceName("");
                }
                else {
                    playlist.setReplaceName(originalName);
                }

                // url and metadata are written only on this path; the other save paths leave them
                // as they were.
                items.get(index).url = modeItem.Url;
                items.get(index).name = modeItem.queueName;
                items.get(index).source = modeItem.sourceType;
                items.get(index).picUrl = modeItem.strImgUrl;
                items.get(index).isRadio = modeItem.isRadio;
                items.get(index).metadata = modeItem.Metadata;

                onPresetSaveStart();
                // Same rules as the search path: same duplicate check, position index + 1, and a
                // slot set back to its old values on failure.
                QueueUtils.insertTracks(playlist, items, index + 1, new MapResultCallback(){
                    @Override
                    public void onSuccess(Map map) {
                        WAApplication.instance.showLoading(modeItem.activity, false, null);
                        WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_Preset_OK"));
                        dialog.onPresetReplaced(originalName, originalImage);
                        dialog.updatePresetItem(items.get(index));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showLoading(modeItem.activity, false, null);
                        WAApplication.instance.showToast(modeItem.activity, true, SkinResources.getString("preset_Fail"));
                        // restoreFrom works on the same object the dialog's list holds, and
                        // resetPresetItem then redraws it at index.
                        items.get(index).restoreFrom(original);
                        dialog.resetPresetItem(items.get(index), index);
                    }
                });
            }
        });
        loadAndShowDialog();
    }

}
