package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.model.DeviceItem;

/**
 * What an Alexa page works on: the device and the container the page is in.
 */
public class DataInfo {
    public DeviceItem deviceItem;
    public int frameId;
}
