package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/**
 * While the phone is on the device's AP: the steps the setup pages send
 * (StatisticManager.notifyDirectLink, type "DIRECTLINK") are recorded as direct-setup steps.
 */
public class DirectLinkObserver implements StatisticObserver {
    @Override
    public void update(MessageStatistic message) {
        if (!"DIRECTLINK".equals(message.getType()) || message.getModule() == null) {
            return;
        }
        ActionMoudleBean bean = new ActionMoudleBean();
        bean.setLevel(message.getLevel() == null ? "INFO" : message.getLevel());
        bean.setModule(message.getModule());
        bean.setPayload(message.getPayload());
        StatisticManager.getInstance().AddMoudle_Direct(bean);
    }
}
