package com.galsaza.view.pagesmsccontent.preset;

import org.teleal.cling.c.a.a.x.PresetSlot;

/**
 * Posted after a failed save has set the slot back to its old values. Redraws that row at its list index.
 */
class PresetFailureTask implements Runnable{

    final PresetSaveCallback saveCallback;

    PresetFailureTask(PresetSaveCallback callback){
        this.saveCallback = callback;
    }

    @Override
    public void run() {
        saveCallback.selectCallback.outer.dialog.resetPresetItem((PresetSlot) this.saveCallback.list.get(saveCallback.index), saveCallback.index);
    }
}
