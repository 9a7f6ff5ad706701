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

    /** A copy of this slot's values, to set back with restoreFrom when a save fails. */
    public PresetSlot copy() {
        PresetSlot saved = new PresetSlot();
        saved.restoreFrom(this);
        return saved;
    }

    /** Sets every value of this slot back to those of the saved copy. */
    public void restoreFrom(PresetSlot saved) {
        name = saved.name;
        url = saved.url;
        picUrl = saved.picUrl;
        metadata = saved.metadata;
        source = saved.source;
        isRadio = saved.isRadio;
    }
}
