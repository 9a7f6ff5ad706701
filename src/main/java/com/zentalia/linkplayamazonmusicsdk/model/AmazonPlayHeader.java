package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

import java.util.List;

/**
 * The header of an Amazon Music page: the item it was opened from, the page's error report, the
 * next page's token and the tracks fastPlay refreshed for the device.
 */
public class AmazonPlayHeader extends LPPlayHeader {
    private AmazonPlayItem fatherPlayItem;
    private ErrorReportData errorReportData;
    private String nextPage = "";
    private List<AmazonPlayItem> fastPlayItems;

    public AmazonPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(AmazonPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public ErrorReportData getErrorReportData() {
        return errorReportData;
    }

    public void setErrorReportData(ErrorReportData errorReportData) {
        this.errorReportData = errorReportData;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public List<AmazonPlayItem> getFastPlayItems() {
        return fastPlayItems;
    }

    public void setFastPlayItems(List<AmazonPlayItem> fastPlayItems) {
        this.fastPlayItems = fastPlayItems;
    }
}
