package com.galsaza.model;

import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting;

/** One MQA capability the user can pick for the device: its label and its value. */
public class MQAInfo {
    public String name = "";
    public FragMQASetting.EnumMQA enumMQA = FragMQASetting.EnumMQA.NO_MQA_SUPPORT;
}
