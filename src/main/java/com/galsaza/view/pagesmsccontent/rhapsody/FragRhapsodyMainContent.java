package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;
import com.skin.SkinResources;

/**
 * The Napster / Aldi Life Musik index page: the staff picks and the new releases tabs.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {
    public FragRhapsodyMainContent() {
        title = serviceName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_rhapsody_main, container, false);
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(title);
        Button staffPicks = rootView.findViewById(R.id.vrhapsody_staffpicks);
        Button newReleases = rootView.findViewById(R.id.vrhapsody_newreleases);
        staffPicks.setText(SkinResources.getString("napster_Staff_Picks"));
        newReleases.setText(SkinResources.getString("napster_New_Releases"));
        staffPicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragRhapsodyStaffPicks());
            }
        });
        newReleases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragRhapsodyNewReleases());
            }
        });
        if (savedInstanceState == null) {
            showTab(new FragRhapsodyStaffPicks());
        }
        return rootView;
    }

    private void showTab(Fragment tab) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.vrhapsody_content, tab)
                .commitAllowingStateLoss();
    }
}
