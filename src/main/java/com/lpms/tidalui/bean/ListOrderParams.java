package com.lpms.tidalui.bean;

/**
 * How a TIDAL list is ordered: sortBy (0 date added, 1 title, 2 artist, 3 album, 4 duration),
 * sortOrder (0 ascending, 1 descending) and filterType (0 all).
 */
public class ListOrderParams {
    public int sortBy;
    public int sortOrder;
    public int filterType;
}
