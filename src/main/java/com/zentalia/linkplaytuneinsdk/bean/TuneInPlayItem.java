package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A TuneIn entry in a play list: besides the common fields, its subtitle, description, actions
 * and the name of its default action ("Play", "Profile", "Browse").
 */
public class TuneInPlayItem extends LPPlayItem {
    private String subTitle;
    private String description;
    private TuneInItemBean.ActionsBean actions;
    private String actionName;
    /** the play url is the stream itself, not one built from the guide id */
    private boolean customUrl;
    private String locationName;
    /** the "see more" entry added at the end of a search section */
    private boolean seeMoreItem;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TuneInItemBean.ActionsBean getActions() {
        return actions;
    }

    public void setActions(TuneInItemBean.ActionsBean actions) {
        this.actions = actions;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public boolean isCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(boolean customUrl) {
        this.customUrl = customUrl;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public boolean isSeeMoreItem() {
        return seeMoreItem;
    }

    public void setSeeMoreItem(boolean seeMoreItem) {
        this.seeMoreItem = seeMoreItem;
    }
}
