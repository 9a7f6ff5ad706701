package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/** During a BLE setup: records the app going to the background and back as steps of it. */
public class BLEObserver implements StatisticObserver {
    @Override
    public void update(MessageStatistic message) {
        String module = ForeOrBack.module(message);
        if (module == null) {
            return;
        }
        BLEConnectModel model = new BLEConnectModel();
        model.setLevel("INFO");
        model.setModule(module);
        model.setPayload(ToolUtils.getNowTime());
        StatisticManager.getInstance().AddModule(model);
    }
}
