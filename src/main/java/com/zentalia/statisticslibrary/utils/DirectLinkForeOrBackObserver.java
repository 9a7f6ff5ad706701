package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/** During a direct (AP) setup: records the app going to the background and back as steps of it. */
public class DirectLinkForeOrBackObserver implements StatisticObserver {
    @Override
    public void update(MessageStatistic message) {
        String module = ForeOrBack.module(message);
        if (module == null) {
            return;
        }
        ActionMoudleBean bean = new ActionMoudleBean();
        bean.setLevel("INFO");
        bean.setModule(module);
        bean.setPayload(ToolUtils.getNowTime());
        StatisticManager.getInstance().AddMoudle_Direct(bean);
    }
}
