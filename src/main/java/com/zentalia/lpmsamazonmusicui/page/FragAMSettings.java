/*
 * Amazon Music settings page: the signed-in account's email, an explicit-content checkbox and a
 * sign-out entry. initView reads the current user and the explicit setting once. initData wires
 * the back button and writes checkbox changes to AmazonPlayHelper. Those changes redraw the
 * adapter handed in through setAdapter, and sign-out goes to the navigator with the manager's
 * account.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.amazonmusic.auth.AmazonAuth;
import com.galsaza.omnia.R;
import com.j.l.l.AmazonPlayHelper;
import com.musickit.amazonui.adapter.AmazonListAdapter;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;

import config.AppConfig;

/**
 * Amazon Music settings: the signed-in account, the explicit-content filter (the browse page's
 * rows are redrawn when it changes) and sign-out (through the navigator's logout).
 */
public class FragAMSettings extends FragAMBase {
    private AmazonListAdapter adapter;
    private TextView accountText;
    private CheckBox explicitBox;
    private View logoutText;
    private View backButton;

    /**
     * Optional: when it is never set, checkbox changes are still saved but no list is redrawn.
     */
    public void setAdapter(AmazonListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.amazon_settings_layout;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.back_button);
        accountText = rootView.findViewById(R.id.amazon_settings_account);
        explicitBox = rootView.findViewById(R.id.amazon_settings_explicit);
        logoutText = rootView.findViewById(R.id.amazon_settings_logout);
        AMUserInfo user = AmazonAuth.getUserInfo();
        // With no signed-in user the account line is left empty.
        accountText.setText(user == null ? "" : user.getEmail());
        // Any nonzero stored value counts as checked, while the listener below writes back only 1
        // or 0.
        explicitBox.setChecked(AmazonPlayHelper.getExplicitSetting() != 0);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.dismissFragment(parentFragment);
            }
        });
        explicitBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AmazonPlayHelper.setExplicitSetting(isChecked ? 1 : 0);
                if (adapter != null) {
                    // The adapter's rows are redrawn so that they reflect the new explicit
                    // setting.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a navigator, tapping sign-out does nothing.
                if (AppConfig.navigator != null) {
                    AppConfig.navigator.logout(parentFragment, AmazonMusicManager.getInstance().getAccount());
                }
            }
        });
    }
}
