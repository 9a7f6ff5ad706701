package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.DeviceBackData;

/** The answer to the device-info (config) request. */
public interface OnUpDeviceListener {
    void onSuccess(DeviceBackData deviceBackData);

    void onError(String msg);
}
