package com.galsaza.view.pagesmsccontent;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.utils.DialogProgressManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the pages with a back header: the view hooks subclasses run from onCreateView
 * (initViews, bindListeners, applySkin), the loading dialog, a notice dialog and the options popup
 * of a track list.
 */
public class FragTabBackBase extends RUDY_BaseFragment implements Observer {

    /** Container the pages opened from these pages go into. */
    public static int containerId = 0;

    protected View rootView;
    /** The page's view, the anchor of its popups. */
    protected View pageView;

    protected SongOptionsPopup optionsPopup;
    protected List<SongOptionItem> optionItems = new ArrayList<>();
    /** True while the page waits for what its options popup needs. */
    protected boolean optionsRequested;
    protected TipsDialog tipsDialog;
    /** The device's current queue, as last browsed by the page. */
    protected List<AlbumInfo> queueTracks = new ArrayList<>();

    /** Runs view work posted from request callbacks on the main thread. */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Tags the page's requests, so they can be told apart and cancelled together. */
    protected String requestTag = getClass().getName();

    private CusDialogProgItem dialogProgItem;

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void applySkin() {
    }

    /**
     * Keeps view as the popups' anchor and sets up the dialogs.
     */
    public void initPageView(View view) {
        pageView = view;
        initDialog();
    }

    public void initDialog() {
        if (optionsPopup == null && getActivity() != null) {
            optionsPopup = new SongOptionsPopup(getActivity());
        }
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog();
        }
    }

    public void setDialogProgItem(CusDialogProgItem item) {
        dialogProgItem = item;
    }

    /**
     * Shows the loading dialog with item's message, or hides it when item is not visible.
     */
    public void showProgressDialog(CusDialogProgItem item) {
        if (item != null) {
            dialogProgItem = item;
        }
        DialogProgressManager.getInstance().show(dialogProgItem, getActivity());
    }

    public void hideProgressDialog() {
        DialogProgressManager.getInstance().dismiss(getActivity());
    }

    /** Which kind of page this is; 0 for a plain page. */
    protected int getPageType() {
        return 0;
    }

    /** The page is attached and shown. */
    protected boolean isPageActive() {
        return isAdded() && !isHidden() && getActivity() != null;
    }

    /** Options can be built while the page is active. */
    protected boolean canShowOptions() {
        return isPageActive();
    }

    /** Rebuilds optionItems; this base offers none. */
    public void refreshOptionItems() {
        if (canShowOptions()) {
            optionItems.clear();
        }
    }

    /** The tracks the options are for, and the chosen one. */
    protected void setOptionTracks(List<AlbumInfo> tracks, int selectedIndex) {
        initDialog();
        if (optionsPopup != null) {
            optionsPopup.setTracks(tracks, selectedIndex);
        }
    }

    /** With trackMode the popup names the chosen track. */
    protected void setOptionMode(boolean trackMode) {
        initDialog();
        if (optionsPopup != null) {
            optionsPopup.setTrackMode(trackMode);
        }
    }

    /**
     * Shows optionItems at the bottom of anchor; a click on an entry reaches onOptionClicked.
     */
    protected void showOptionsPopup(View anchor) {
        initDialog();
        if (optionsPopup == null || anchor == null) return;
        optionsPopup.setOptionItems(optionItems);
        optionsPopup.setOnOptionClickListener(new SongOptionsPopup.OnOptionClickListener() {
            @Override
            public void onOptionClick(int index, List<AlbumInfo> tracks) {
                onOptionClicked(index);
            }
        });
        optionsPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** An entry of the options popup was chosen; index is its place in optionItems. */
    protected void onOptionClicked(int index) {
    }

    /** The options popup's "add to favourites" for its chosen item; this base keeps none. */
    public void addToFavorites() {
    }

    /** The options popup's "remove from favourites" for its chosen item. */
    public void removeFromFavorites() {
    }

    /** The options popup's "add to preset" for its chosen item. */
    public void addToPresets() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onDestroyView() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onDestroyView();
    }
}
