package com.galsaza.view.pagesmsccontent.baiduvoice.model;

import com.galsaza.model.DeviceItem;

/**
 * What a DuerOS page works on: the device and the container the page is in.
 */
public class DuerosDataInfo {
    public int type;
    public DeviceItem deviceItem;
    public int frameId;

    public DuerosDataInfo(int type) {
        this.type = type;
    }
}
