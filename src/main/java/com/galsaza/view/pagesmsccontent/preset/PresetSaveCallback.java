package com.galsaza.view.pagesmsccontent.preset;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.MapResultCallback;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.PresetSlot;

/**
 * 处理QueueUtils预存结果的回调类
 */
class PresetSaveCallback implements MapResultCallback {
    final String originalName;
    final String originalImage;
    /** The slot's values before the save, set back on failure. */
    final PresetSlot original;
    /**
     * 0-based list index. The save itself was sent index + 1.
     */
    final int index;
    final PresetSelectCallback selectCallback;//发起预存的选择回调
    /**
     * The list passed to onItemChosen. Its row at index is set back to the original values on failure.
     */
    final List list;

    PresetSaveCallback(PresetSelectCallback callback, String name, String image, PresetSlot original, List items, int i){
        this.selectCallback = callback;
        this.originalName = name;
        this.originalImage = image;
        this.original = original;
        this.list = items;
        this.index = i;
    }

    @Override
    public void onFailure(Throwable error) {
        WAApplication.instance.showLoading(selectCallback.outer.modeItem.activity, false, null);
        WAApplication.instance.showToast(selectCallback.outer.modeItem.activity, true, SkinResources.getString("preset_Fail"));
        // Without a handler the loading indicator and toast still update. The slot then keeps its
        // new values and the row is not redrawn.
        if(selectCallback.outer.handler == null) {
            return;
        }
        ((PresetSlot) list.get(index)).restoreFrom(original);
        // Fields are set back first so the posted task redraws the slot as it was.
        selectCallback.outer.handler.post(new PresetFailureTask(this));
    }

    @Override
    public void onSuccess(Map map) {
        WAApplication.instance.showLoading(selectCallback.outer.modeItem.activity, false, null);
        WAApplication.instance.showToast(selectCallback.outer.modeItem.activity, true, SkinResources.getString("preset_Preset_OK"));
        if(selectCallback.outer.handler == null) {
            return;
        }
        selectCallback.outer.handler.post(new PresetSuccessTask(this));
    }
}
