/*
 * Builds TuneIn's page menu as rows of MenuPopupWindow and forwards each tap to an
 * OnMenuClickListener. The constructor adds the home, browse, favourites and settings rows in that
 * order, skipping the one matching pageType, and then always adds the account row. The listener
 * can be set after construction, since each row reads the field only when tapped.
 */
package com.zentalia.lpmstuneinui.view;

import android.content.Context;

import com.galsaza.omnia.R;
import com.skin.SkinResources;
import com.zentalia.lpmstuneinui.PageType;

/**
 * TuneIn's page menu: home, browse, favourites, settings and the account; the page showing is
 * left out.
 */
public class TuneInMenuPopup extends MenuPopupWindow {
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onAccountClick();

        void onHomeClick();

        void onSettingClick();

        void onFavoriteClick();

        void onBrowseClick();
    }

    public TuneInMenuPopup(Context context, PageType pageType) {
        super(context);
        // For example, a FAVORITE page gets Home, Browse, Settings and Account; any other type
        // likewise gets four rows.
        if (pageType != PageType.HOME) {
            addRow(R.id.tunein_menu_home, SkinResources.getString("newtuneIn_Home"), new Runnable() {
                @Override
                public void run() {
                    // With no listener set, a tap only closes the popup, since MenuPopupWindow
                    // dismisses before running this.
                    if (listener != null) listener.onHomeClick();
                }
            });
        }
        if (pageType != PageType.BROWSE) {
            addRow(R.id.tunein_menu_browse, SkinResources.getString("newtuneIn_Browse"), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onBrowseClick();
                }
            });
        }
        if (pageType != PageType.FAVORITE) {
            addRow(R.id.tunein_menu_favorite, SkinResources.getString("newtuneIn_Favorites"), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFavoriteClick();
                }
            });
        }
        if (pageType != PageType.SETTING) {
            addRow(R.id.tunein_menu_setting, SkinResources.getString("newtuneIn_Settings"), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onSettingClick();
                }
            });
        }
        addRow(R.id.tunein_menu_account, SkinResources.getString("newtuneIn_Account"), new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAccountClick();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes every row only close the menu.
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
