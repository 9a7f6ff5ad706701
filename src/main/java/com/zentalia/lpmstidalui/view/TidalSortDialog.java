/*
 * Shows a single-choice dialog of sort fields for a TIDAL list. When the user presses Ascending or
 * Descending, the chosen field and direction are stored under the list's key and a type-6 TIDAL
 * notification is sent. Picking a field only updates the params object in memory; storing and
 * notifying happen through apply.
 */
package com.zentalia.lpmstidalui.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidalui.bean.ListOrderParams;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.LPMSObserverManager;

/**
 * The sort choice of a TIDAL list: the picked order is kept under the list's key and the pages
 * showing TIDAL lists are told to reload (notification type 6).
 */
public class TidalSortDialog {
    /**
     * params.sortBy holds an index into this array, so the checked row starts at the saved field;
     * for example, 2 means Artist. Reordering the array changes the meaning of saved values.
     */
    static final String[] SORT_BY = {"Date added", "Title", "Artist", "Album", "Duration"};

    public static void show(Fragment fragment, final String key, final ListOrderParams params) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Sort by")
                .setSingleChoiceItems(SORT_BY, params.sortBy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        params.sortBy = which;
                    }
                })
                .setPositiveButton("Ascending", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apply(key, params, 0);
                    }
                })
                .setNegativeButton("Descending", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apply(key, params, 1);
                    }
                })
                .show();
    }

    /**
     * sortOrder is 0 for the Ascending button and 1 for Descending.
     */
    static void apply(String key, ListOrderParams params, int sortOrder) {
        params.sortOrder = sortOrder;
        LPMSTidalManager.getInstance().setListOrder(key, params);
        LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder().source("Tidal").type(6).build());
    }
}
