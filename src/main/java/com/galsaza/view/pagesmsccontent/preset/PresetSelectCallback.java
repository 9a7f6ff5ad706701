/*
 * Handles a tap on a slot when the dialog was opened by showPresetDialog. It checks the name
 * against the other slots and writes the current item into the chosen slot of the shared list
 * straight away. It then passes the whole list to QueueUtils.setSpotifyPreset with a
 * PresetSaveCallback, which hides the loading indicator and later redraws that slot or sets it
 * back.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.skin.SkinResources;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.service.QueueUtils;

import java.util.List;

import org.teleal.cling.c.a.a.x.PresetSlot;
import org.teleal.cling.support.playqueue.callback.model.PresetQueue;

class PresetSelectCallback implements PresetListAdapter.ListItemCallback {

    final PubPresetFuc outer;

    PresetSelectCallback(PubPresetFuc out) {
        this.outer = out;
    }

    @Override
    public void onItemChosen(int index, final List<PresetSlot> items) {
        outer.normalizeQueueName();
        //查看是否已预设在其他位置
        for (int j = 0; j < items.size(); j++) {
            String curName = outer.modeItem.queueName;
            String presetName = items.get(j).name;
            // Stops only when another slot already holds the normalized name: with names [A, B]
            // and queueName B, choosing slot 0 toasts and returns, while choosing slot 1 passes
            // because its own name matches.
            if (curName.equals(presetName) && !curName.equals(items.get(index).name)) {
                WAApplication.instance.showToast(outer.modeItem.activity, true, SkinResources.getString("preset_This_playlist_already_exists"));
                return;
            }
        }//end_for

        PresetQueue playlist = new PresetQueue(outer.modeItem.queueName,
                outer.modeItem.sourceType,
                outer.modeItem.searchUrl);
        playlist.setSearchPaging(outer.modeItem.search_page, outer.modeItem.page_count);


        String originalName = items.get(index).name;
        String originalImage = items.get(index).picUrl;
        // The copy is taken before the fields below are overwritten, so PresetSaveCallback can set
        // the slot back if the save fails.
        PresetSlot original = items.get(index).copy();
        if (org.teleal.cling.c.a.a.z.SourceChecks.isEmptySource(items.get(index).source)) {
            playlist.setReplaceName("");
        } else {
            playlist.setReplaceName(originalName);
        }


        items.get(index).name = outer.modeItem.queueName;
        items.get(index).source = outer.modeItem.sourceType;
        items.get(index).picUrl = outer.modeItem.strImgUrl;
        items.get(index).isRadio = outer.modeItem.isRadio;

        // The slot already shows the new values here; the position passed next is index + 1, so
        // row 0 is position 1.
        outer.onPresetSaveStart();

        /**
         * 将预存信息转发到QueueUtils去处理，
         * 提供回调对象，使其在预存完成后回到PubPresetFuc
         */
        QueueUtils.setSpotifyPreset(items,
                index + 1,
                new PresetSaveCallback(this, originalName, originalImage, original, items, index));
    }
}
