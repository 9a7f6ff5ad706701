package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's content pages: the flags shared by every page.
 */
public class RUDY_BaseFragment extends Fragment {

    /** Pages are open to pick an alarm's music, not to play it. */
    public static boolean alarmMode = false;
    /** The content must be loaded again (the account changed). */
    public static boolean needReload = false;
    /** The content must be refreshed when shown next. */
    public static boolean needRefresh = false;
    /** The menu may be rebuilt; picking a source page clears it. */
    public static boolean allowMenuRefresh = true;
}
