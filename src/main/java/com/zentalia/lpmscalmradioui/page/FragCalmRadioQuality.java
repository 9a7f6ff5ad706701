/*
 * Lets the user pick one of four streaming qualities, stored in CalmRadioManager as indices 0 to 3
 * for 64, 128, 192 and 320 kbit/s. loadData labels the rows and marks the current choice. It then
 * reads user info from CalmRadioAccountManager: a paid user gets 64, 192 and 320 enabled and 128
 * hidden. A free or unknown user gets those three dimmed and disabled, with 128 shown beside a
 * lock icon. Each tap stores the new index, notifies the optional QualityListener and redraws the
 * marks.
 */
package com.zentalia.lpmscalmradioui.page;

import android.view.View;
import android.widget.TextView;

import config.AppConfig;
import com.j.m.CalmRadioAccountManager;
import com.j.m.CalmRadioManager;
import com.core.calmradioui.ViewIds;
import com.core.calmradioui.DrawableRes;
import com.core.calmradioui.LayoutRes;
import com.core.calmradioui.StringRes;
import com.core.calmradioui.listener.QualityListener;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

public class FragCalmRadioQuality extends FragCalmRadioBase implements View.OnClickListener {

    private View backButton;
    private TextView titleText;

    private TextView quality64Text;
    private TextView quality128Text;
    private TextView quality192Text;
    private TextView quality320Text;

    private View checkIcon64;
    private View checkIcon128;
    private View checkIcon192;
    private View lockIcon;

    /**
     * Set by FragCalmRadioSetting so that its quality label refreshes after each tap; may stay
     * null.
     */
    private QualityListener qualityListener;


    @Override
    protected int getLayoutId() {
        return LayoutRes.frag_calm_radio_quality;
    }

    @Override
    protected void initData() {
        // All four rows share this fragment's onClick, which tells them apart by view id.
        backButton.setOnClickListener(v -> navigateBack(v));
        quality64Text.setOnClickListener(this);
        quality128Text.setOnClickListener(this);
        quality192Text.setOnClickListener(this);
        quality320Text.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        titleText.setText(AppConfig.getString(StringRes.streaming_quality));
        // The bitrate is appended to each localized name, so the 64 row reads as its name followed
        // by "(64 kbit/s)".
        quality64Text.setText(AppConfig.getString(StringRes.quality_64) + "(64 kbit/s)");
        quality128Text.setText(AppConfig.getString(StringRes.quality_128) + "(128 kbit/s)");
        quality192Text.setText(AppConfig.getString(StringRes.quality_192) + "(192 kbit/s)");
        quality320Text.setText(AppConfig.getString(StringRes.quality_320) + "(320 kbit/s)");
        updateQualityIcons();
        CalmRadioUserInfo userInfo = CalmRadioAccountManager.getUserInfo();
        // A null user info is treated the same as a free account.
        if (userInfo != null && !userInfo.isFree()) {
            quality64Text.setAlpha(1.0f);
            quality64Text.setEnabled(true);
            quality192Text.setAlpha(1.0f);
            quality192Text.setEnabled(true);
            quality320Text.setAlpha(1.0f);
            quality320Text.setEnabled(true);
            quality128Text.setVisibility(View.GONE);
            lockIcon.setVisibility(View.GONE);
        } else {
            // Disabled rows at 0.4 alpha no longer fire click listeners, so a free user can only
            // pick the 128 row.
            quality64Text.setAlpha(0.4f);
            quality64Text.setEnabled(false);
            quality192Text.setAlpha(0.4f);
            quality192Text.setEnabled(false);
            quality320Text.setAlpha(0.4f);
            quality320Text.setEnabled(false);
            quality128Text.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.VISIBLE);
        }
    }

    private void navigateBack(View view) {
        // Closes the picker through FragmentUtils.dismissFragments on parentFragment, the same
        // call the settings page's back button uses.
        FragmentUtils.dismissFragments(parentFragment);
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(ViewIds.back);
        titleText = rootView.findViewById(ViewIds.title);
        quality64Text = rootView.findViewById(ViewIds.quality_64);
        checkIcon64 = rootView.findViewById(ViewIds.check_icon_64);
        quality128Text = rootView.findViewById(ViewIds.quality_128);
        checkIcon128 = rootView.findViewById(ViewIds.check_icon_128);
        quality192Text = rootView.findViewById(ViewIds.quality_192);
        lockIcon = rootView.findViewById(ViewIds.lock_icon);
        quality320Text = rootView.findViewById(ViewIds.quality_320);
        checkIcon192 = rootView.findViewById(ViewIds.check_icon_192);
    }

    public void setQualityListener(QualityListener l) {
        this.qualityListener = l;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four rows change nothing but still notify the listener and redraw the
        // marks.
        int id = v.getId();
        if (id == ViewIds.quality_64) {
            CalmRadioManager.getInstance().setLocalQuality(0);
        } else if (id == ViewIds.quality_128) {
            CalmRadioManager.getInstance().setLocalQuality(1);
        } else if (id == ViewIds.quality_192) {
            CalmRadioManager.getInstance().setLocalQuality(2);
        } else if (id == ViewIds.quality_320) {
            CalmRadioManager.getInstance().setLocalQuality(3);
        }
        // The listener runs after the index is stored, so a getQuality call inside it sees the new
        // value.
        if (qualityListener != null) {
            qualityListener.onQualityChanged();
        }
        updateQualityIcons();
    }

    /**
     * Clears all four right-hand drawables first so that at most one row is marked.
     */
    private void updateQualityIcons() {
        // 清除所有图标
        quality64Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        quality128Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        quality192Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        quality320Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // 获取当前质量并显示对应图标
        int currentQuality = CalmRadioManager.getInstance().getQuality();
        // Reads the value back from CalmRadioManager rather than the tapped row. For example,
        // index 2 puts the selected drawable on the right of the 192 row, and 3 uses a separate
        // 320 drawable; any other value leaves every row unmarked.
        if (currentQuality == 0) {
            quality64Text.setCompoundDrawablesWithIntrinsicBounds(null, null, AppConfig.resources.getDrawable(DrawableRes.quality_selected), null);
        } else if (currentQuality == 1) {
            quality128Text.setCompoundDrawablesWithIntrinsicBounds(null, null, AppConfig.resources.getDrawable(DrawableRes.quality_selected), null);
        } else if (currentQuality == 2) {
            quality192Text.setCompoundDrawablesWithIntrinsicBounds(null, null, AppConfig.resources.getDrawable(DrawableRes.quality_selected), null);
        } else if (currentQuality == 3) {
            quality320Text.setCompoundDrawablesWithIntrinsicBounds(null, null, AppConfig.resources.getDrawable(DrawableRes.quality_selected_320), null);
        }
    }
}
