/*
 * Signs the device in to SoundMachine with the entered name and password. Each value passes
 * through LogUtil.formatLoginData, and an empty result stops the attempt with a toast. A valid
 * pair becomes an LPAccount with source "SoundMachine" that the navigator logs in while a loading
 * dialog shows. Whether loginListener is set decides both exits: on success it receives the host
 * fragment, otherwise the index page replaces this one. On back it gets a "cancel" error before
 * the host is dismissed, otherwise the navigator closes the host.
 */
package com.zentalia.lpmssoundmachineui.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.dialog.DialogUtil;
import com.core.callback.LoginCallback;
import com.core.callback.ResultListener;
import com.galsaza.omnia.R;
import com.j.k.f.LogUtil;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;

import config.AppConfig;

/**
 * The SoundMachine sign-in page: the device logs in with the name and password. On success a
 * waiting caller (loginListener) gets the host fragment, else the index page takes this page's
 * place.
 */
public class FragSoundMachineLogin extends BaseFragment {

    /**
     * Set only by a caller waiting for the outcome; null when the page was opened on its own
     * through show.
     */
    private ResultListener loginListener;
    private EditText usernameInput;
    private EditText passwordInput;

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragSoundMachineLogin();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }

    public void setLoginListener(ResultListener listener) {
        this.loginListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_sound_machine_login;
    }

    @Override
    protected void initView() {
        // The fields are only read when login is clicked, so they hold whatever the user typed at
        // that moment.
        usernameInput = rootView.findViewById(R.id.username);
        passwordInput = rootView.findViewById(R.id.password);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.back).setOnClickListener(v -> cancel());
        rootView.findViewById(R.id.login).setOnClickListener(v -> login());
    }

    @Override
    protected void loadData() {
        ((TextView) rootView.findViewById(R.id.title)).setText(AppConfig.getString(R.string.soundmachine_title));
    }

    private void cancel() {
        if (loginListener != null) {
            // The waiting caller hears of the cancel before the host is dismissed, so it is never
            // left without an answer.
            loginListener.onError(new Exception("cancel"));
            FragmentUtils.dismissFragment(parentFragment);
        } else if (AppConfig.navigator != null) {
            AppConfig.navigator.closeFragment(parentFragment);
        }
    }

    private void login() {
        // Emptiness is checked on the formatted values, not on the raw input text.
        String username = LogUtil.formatLoginData(usernameInput.getText().toString());
        String password = LogUtil.formatLoginData(passwordInput.getText().toString());
        if (TextUtils.isEmpty(username)) {
            LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.SoundMachine_The_username_can_t_be_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.SoundMachine_The_password_can_t_be_empty));
            return;
        }
        // With no navigator there is nothing to log in through, so the click ends silently after
        // the inputs were validated.
        if (AppConfig.navigator == null) {
            return;
        }
        LPAccount account = new LPAccount();
        account.setSource("SoundMachine");
        account.setUserName(username);
        account.setUserPassword(password);
        // Both callbacks dismiss this loading dialog, on success and on error alike.
        DialogUtil.showLoading(getActivity(), 10000L);
        AppConfig.navigator.login(account, "", new LoginCallback() {
            @Override
            public void onSuccess(String result, String uuid) {
                DialogUtil.dismissLoading(getActivity());
                if (loginListener != null) {
                    // The caller gets the host fragment and decides what follows; this page
                    // neither replaces nor dismisses itself here.
                    loginListener.onSuccess(parentFragment);
                } else {
                    // After a plain sign-in the index loads its stations with the device's now
                    // logged-in token.
                    FragSoundMachineIndex index = new FragSoundMachineIndex();
                    index.setRemovable(true);
                    FragmentUtils.replaceChildFragment(parentFragment, index, !AppConfig.disableAnimation);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed login only logs the error and shows a toast, leaving the typed values
                // in place for another try.
                LogUtil.error("LPMSSoundMachineUI", "login error : " + e.getMessage());
                DialogUtil.dismissLoading(getActivity());
                LogUtil.showToast(getContext(), AppConfig.getString(R.string.soundmachine_login_failed));
            }
        });
    }
}
