package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved play list read back with its service's own header and item classes, so that the JSON
 * of a saved {@link LPPlayMusicList} gives the service's items again. Each service's subclass
 * holds the header and the list.
 */
public abstract class BaseLPPlayMusicList {
    private LPAccount account;
    private int index;

    public abstract LPPlayHeader getHeader();

    public abstract List<? extends LPPlayItem> getList();

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The play list with the service's header and items in it. */
    public LPPlayMusicList toLPPLayMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(account);
        musicList.setHeader(getHeader());
        musicList.setList(getList() != null ? new ArrayList<LPPlayItem>(getList()) : null);
        musicList.setIndex(index);
        return musicList;
    }
}
