package com.galsaza.utils.cloudRequest.model;

/**
 * One firmware image of a device in the cloud's firmware check (checkFwVersion's "imgList"): the
 * image's type ("moduleMulti", "gc4a_zip", "all_in_one_secure", "mcu") and its version.
 */
public class ImageBean {
    public String imgType;
    public String version;

    public ImageBean(String imgType, String version) {
        this.imgType = imgType;
        this.version = version;
    }
}
