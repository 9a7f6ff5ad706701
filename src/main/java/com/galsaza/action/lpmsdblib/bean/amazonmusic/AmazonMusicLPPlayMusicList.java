/*
 * Holds a saved play list's header and items as Amazon Music's own types, so the base class's
 * toLPPLayMusicList builds the plain play list from them.
 */
package com.galsaza.action.lpmsdblib.bean.amazonmusic;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

import java.util.List;

/**
 * A saved Amazon Music play list read back with Amazon Music's own header and items.
 */
public class AmazonMusicLPPlayMusicList extends BaseLPPlayMusicList {
    private AmazonPlayHeader header;
    private List<AmazonPlayItem> list;

    /**
     * The narrower return type still satisfies the base's abstract getter, which toLPPLayMusicList
     * calls.
     */
    @Override
    public AmazonPlayHeader getHeader() {
        return header;
    }

    public void setHeader(AmazonPlayHeader header) {
        this.header = header;
    }

    @Override
    public List<AmazonPlayItem> getList() {
        return list;
    }

    public void setList(List<AmazonPlayItem> list) {
        this.list = list;
    }
}
