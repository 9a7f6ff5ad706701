/*
 * Keeps one boolean in a private SharedPreferences file that says whether custom radio may play,
 * and gives a page with a checkbox to change it. isExplicitAllowed reads the flag and isRestricted
 * combines it with an item's type. The station pages call isRestricted before they play. The
 * checkbox starts at the stored value and writes each change back at once.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galsaza.model.newiheartradio.model.RadioStation;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * iHeartRadio's options page: whether custom radio (which may contain explicit lyrics) may play.
 * The choice is kept in the app's preferences.
 */
public class NFragExplicitContent extends IHeartRadioBase {
    /**
     * The reader and the writer both use PREFS and KEY_EXPLICIT, so renaming either one loses the
     * stored choice.
     */
    private static final String PREFS = "iheartradio";
    private static final String KEY_EXPLICIT = "explicit_content";

    public static boolean isExplicitAllowed(Context context) {
        // The flag is false until the user first ticks the box, so custom radio is held back by
        // default.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_EXPLICIT, false);
    }

    /** Whether the item is custom radio that may not play while explicit content is off. */
    public static boolean isRestricted(Context context, LPPlayItem item) {
        // A null item, or any type other than CUSTOM_RADIO, is never restricted whatever the flag
        // is; for example, a custom radio item with the flag false gives true.
        return item != null && item.getItemType() == RadioStation.CUSTOM_RADIO && !isExplicitAllowed(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iheartradio_explicit, container, false);
        rootView = view;
        ((TextView) view.findViewById(R.id.vpage_title)).setText(SkinResources.getString("iheartradio_Options"));
        CheckBox check = view.findViewById(R.id.iheart_explicit_check);
        check.setText(SkinResources.getString("iheartradio_Explicit_Content"));
        final Context context = inflater.getContext().getApplicationContext();
        // The box is checked before the listener is attached, so showing the stored value does not
        // write it back.
        check.setChecked(isExplicitAllowed(context));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply() saves in the background, but the in-memory value changes at once, so the
                // next isExplicitAllowed call already sees the new choice.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_EXPLICIT, checked).apply();
            }
        });
        return view;
    }
}
