/*
 * Runs on the handler after a save succeeds: it hands the dialog the slot's name and image from
 * before the save, then redraws that slot with its new values.
 */
package com.galsaza.view.pagesmsccontent.preset;

import org.teleal.cling.c.a.a.x.PresetSlot;

class PresetSuccessTask implements Runnable{

    final PresetSaveCallback saveCallback;

    PresetSuccessTask(PresetSaveCallback callback){
        this.saveCallback = callback;
    }

    @Override
    public void run() {
        PubPresetFuc f = this.saveCallback.selectCallback.outer;
        f.dialog.onPresetReplaced(this.saveCallback.originalName, this.saveCallback.originalImage);
        f.dialog.updatePresetItem((PresetSlot) this.saveCallback.list.get(this.saveCallback.index));
    }
}
