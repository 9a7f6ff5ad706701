package org.teleal.cling.c.a.a.x;

/**
 * One preset slot of the device (an entry of its key mapping): name, play URL, picture
 * URL, metadata, source and whether it is a radio. Empty name: a free slot.
 */
public class PresetSlot {
    public String name = "";
    public String url = "";
    public String picUrl = "";
    public String metadata = "";
    public String source = "";
    public boolean isRadio;
}
