/*
 * Settings page showing the signed-in user's name and current streaming quality, with entry points
 * to the quality picker and sign-out. qualityLabels, built in loadData, is indexed directly by
 * CalmRadioManager's quality value. That happens both in loadData and in the listener handed to
 * FragCalmRadioQuality, so this page's text follows each pick. Sign-out is handed to
 * AppConfig.navigator with the manager's current account.
 */
package com.zentalia.lpmscalmradioui.page;

import android.view.View;
import android.widget.TextView;

import config.AppConfig;
import com.j.m.CalmRadioAccountManager;
import com.j.m.CalmRadioManager;
import com.core.calmradioui.ViewIds;
import com.core.calmradioui.LayoutRes;
import com.core.calmradioui.StringRes;
import com.core.calmradioui.listener.QualityListener;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

public class FragCalmRadioSetting extends FragCalmRadioBase {

    private View backButton;
    private TextView titleText;
    private TextView userNameText;
    private TextView currentQualityText;
    private View qualityRow;
    private TextView signOutText;

    /**
     * Localized names in quality index order 0 to 3. getQuality must return a value in that range,
     * or the lookups throw ArrayIndexOutOfBoundsException.
     */
    private String[] qualityLabels;


    @Override
    protected int getLayoutId() {
        return LayoutRes.frag_calm_radio_setting;
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.dismissFragments(parentFragment);
            }
        });
        qualityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is created on each tap. Its listener rewrites this page's quality
                // text on every pick, so the value is already current when the picker is
                // dismissed.
                FragCalmRadioQuality fragCalmRadioQuality = new FragCalmRadioQuality();
                fragCalmRadioQuality.setQualityListener(new QualityListener() {
                    @Override
                    public void onQualityChanged() {
                        currentQualityText.setText(qualityLabels[CalmRadioManager.getInstance().getQuality()]);
                    }
                });
                FragmentUtils.addChildFragment(parentFragment, fragCalmRadioQuality, true);

            }
        });
        signOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no navigator is configured.
                if (null != AppConfig.navigator) {
                    AppConfig.navigator.logout(parentFragment, CalmRadioManager.getInstance().getAccount());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        qualityLabels = new String[]{
                AppConfig.getString(StringRes.quality_64),
                AppConfig.getString(StringRes.quality_128),
                AppConfig.getString(StringRes.quality_192),
                AppConfig.getString(StringRes.quality_320)
        };
        titleText.setText(AppConfig.getString(StringRes.settings));

        CalmRadioUserInfo userInfo = CalmRadioAccountManager.getUserInfo();
        // With no user info, the name field keeps its layout text.
        if (userInfo != null) {
            userNameText.setText(userInfo.getUserName());
        }

        currentQualityText.setText(qualityLabels[CalmRadioManager.getInstance().getQuality()]);
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(ViewIds.back);
        titleText = rootView.findViewById(ViewIds.title);
        TextView accountLabel = (TextView) rootView.findViewById(ViewIds.account_label);
        accountLabel.setText(AppConfig.getString(StringRes.account));
        userNameText = (TextView) rootView.findViewById(ViewIds.account_name);
        TextView qualityLabel = (TextView) rootView.findViewById(ViewIds.quality_label);
        qualityLabel.setText(AppConfig.getString(StringRes.streaming_quality));
        qualityRow = rootView.findViewById(ViewIds.quality_row);
        currentQualityText = (TextView) rootView.findViewById(ViewIds.current_quality);
        signOutText = (TextView) rootView.findViewById(ViewIds.sign_out);
        signOutText.setText(AppConfig.getString(StringRes.sign_out));
    }
}
