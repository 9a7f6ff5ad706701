package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A play list as it is handed to the device or saved: the service account, the head and the
 * entries, and the entry to start with (index).
 */
public class LPPlayMusicList {
    private LPAccount account;
    private LPPlayHeader header;
    private List<LPPlayItem> list;
    private int index;

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    public void setList(List<LPPlayItem> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
