/*
 * Shows the Calm Radio sign-in form, checks the typed username and password, and sends them
 * through AppConfig.navigator. A reply that parses to user info with an access token goes on to a
 * license check. After that, control either goes to a caller-supplied ResultListener or the page
 * is replaced by FragCalmRadioIndex. initView binds the views, initData wires the click handlers,
 * and loadData restores the remember flag and any saved credentials. The rememberPassword field is
 * shared by loadData, toggleRemember and doLogin, which decides on each attempt whether the typed
 * account is saved or cleared.
 */
package com.zentalia.lpmscalmradioui.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.core.callback.LoginCallback;
import com.core.callback.ResultListener;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.j.m.CalmRadioAccountManager;
import com.core.calmradio.callback.ListCallback;
import com.core.calmradioui.DrawableRes;
import com.core.calmradioui.LayoutRes;
import com.core.calmradioui.StringRes;
import com.core.calmradioui.ViewIds;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

import java.util.List;

/**
 * Calm Radio login page.
 */
public class FragCalmRadioLogin extends BaseFragment {

    /**
     * Optional caller callback, set by openLoginWithListener or setLoginListener. When it is null,
     * a successful login opens FragCalmRadioIndex and cancel closes the page through
     * AppConfig.navigator instead.
     */
    private ResultListener loginListener;

    /**
     * Mirrors the stored remember flag: read in loadData, flipped and persisted by toggleRemember,
     * and checked by doLogin to decide whether to save or clear the account.
     */
    private boolean rememberPassword;

    private View cancelButton;
    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private TextView rememberToggle;
    private TextView loginButton;
    private TextView websiteLink;


    /**
     * Wraps a new removable login page in rootFragment and adds it to the container, animated
     * unless AppConfig.disableAnimation is set. With no listener, success navigates to the index
     * page.
     */
    public static void openLogin(FragmentActivity activity, RootFragment rootFragment, int container) {
        FragCalmRadioLogin fragment = new FragCalmRadioLogin();
        fragment.setRemovable(true);
        rootFragment.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, rootFragment, container, !AppConfig.disableAnimation);
    }

    /**
     * Same as openLogin, but the listener is attached before the fragment is added, so success and
     * cancel are reported to it instead of navigating.
     */
    public static void openLoginWithListener(FragmentActivity activity, RootFragment rootFragment, int container, ResultListener listener) {
        FragCalmRadioLogin fragment = new FragCalmRadioLogin();
        fragment.setRemovable(true);
        fragment.setLoginListener(listener);
        rootFragment.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, rootFragment, container, !AppConfig.disableAnimation);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.frag_calm_radio_login;
    }

    @Override
    protected void initData() {
        // Uses the fields bound in initView; if they were not bound yet, these calls would throw a
        // NullPointerException.
        cancelButton.setOnClickListener(v -> cancelLogin(v));
        loginButton.setOnClickListener(v -> doLogin(v));
        rememberToggle.setOnClickListener(v -> toggleRemember(v));
        websiteLink.setOnClickListener(v -> openWebsite(v));
        passwordToggle.setOnClickListener(v -> togglePasswordVisibility(v));
    }

    @Override
    protected void loadData() {
        // The flag is read and drawn first so that saved credentials are filled in only when
        // remembering is on. A null saved account leaves both inputs as they are.
        rememberPassword = CalmRadioAccountManager.isAccountRemembered();
        updateRememberIcon();
        if (rememberPassword) {
            LPAccount saved = CalmRadioAccountManager.getAccount();
            if (saved != null) {
                usernameInput.setText(saved.getUserName());
                passwordInput.setText(saved.getUserPassword());
            }
        }
    }

    private void doLogin(View view) {
        // Both values pass through LogUtil.formatLoginData before the empty checks, so the checks
        // apply to the formatted text, not the raw input.
        String username = LogUtil.formatLoginData(usernameInput.getText().toString());
        String password = LogUtil.formatLoginData(passwordInput.getText().toString());
        if (TextUtils.isEmpty(username)) {
            LogUtil.showToast(AppConfig.context, AppConfig.getString(StringRes.username_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            LogUtil.showToast(AppConfig.context, AppConfig.getString(StringRes.password_empty));
            return;
        }

        LPAccount account = new LPAccount();
        account.setUserName(username);
        account.setUserPassword(password);
        account.setSource("CalmRadio");

        // Without a navigator, no request is sent and no loading dialog is shown, but the remember
        // step below still runs.
        if (AppConfig.navigator != null) {
            DialogUtil.showLoading(getActivity(), 10000L);
            AppConfig.navigator.login(account, "", new LoginCallback() {
                @Override
                public void onSuccess(String userInfoJson, String pass) {
                    // A reply counts as a login only if it parses to CalmRadioUserInfo with a
                    // non-empty access token. Anything else goes to this callback's own onError,
                    // with the raw JSON in the message.
                    CalmRadioUserInfo userInfo = JsonUtils.fromJson(userInfoJson, CalmRadioUserInfo.class);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
                        // The loading dialog is dismissed only after checkLicense succeeds. Then
                        // either the listener gets parentFragment, or the page inside
                        // parentFragment is replaced by an index page flagged as opened from
                        // login.
                        CalmRadioAccountManager.checkLicense(userInfo, pass, new ListCallback() {
                            @Override
                            public void onSuccess(List<LPPlayMusicList> data) {
                                DialogUtil.dismissLoading(getActivity());
                                if (loginListener != null) {
                                    loginListener.onSuccess(parentFragment);
                                } else {
                                    FragCalmRadioIndex fragment = new FragCalmRadioIndex();
                                    fragment.setRemovable(true);
                                    fragment.setFromLogin(true);
                                    FragmentUtils.replaceChildFragment(parentFragment, fragment, !AppConfig.disableAnimation);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    } else {
                        onError(new Exception("userInfo error = " + userInfoJson));
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Every failure reported here, including a bad user info reply, logs the
                    // message, dismisses the loading dialog and shows the generic login-failed
                    // toast.
                    LogUtil.error("LPMSSoundMachineUI", "login error : " + e.getMessage());
                    DialogUtil.dismissLoading(getActivity());
                    String errorMsg = AppConfig.getString(StringRes.login_failed);
                    LogUtil.showToast(getContext(), errorMsg);
                }
            });
        }

        // Runs right after the request is handed off, not in a callback, so the account is saved
        // or cleared whatever the login result. On save, the typed password in this same account
        // object is replaced by the LogUtil.encrypt result before saveAccount.
        if (rememberPassword) {
            account.setUserPassword(LogUtil.encrypt(AppConfig.context, password));
            CalmRadioAccountManager.saveAccount(account);
        } else {
            CalmRadioAccountManager.clearAccount();
        }
    }

    private void cancelLogin(View view) {
        // With a listener, the caller learns of the cancel through onError with a "cancel"
        // exception, and parentFragment is dismissed and removed here. Otherwise closing is left
        // to AppConfig.navigator, and nothing happens if it is null.
        if (loginListener != null) {
            loginListener.onError(new Exception("cancel"));
            FragmentUtils.dismissFragment(parentFragment);
            FragmentUtils.removeFragment(getActivity(), parentFragment);
        } else {
            if (null != AppConfig.navigator) {
                AppConfig.navigator.closeFragment(parentFragment);
            }
        }
    }

    private void toggleRemember(View view) {
        // The new flag is persisted at once; the credentials themselves are only saved or cleared
        // on the next login attempt.
        rememberPassword = !rememberPassword;
        CalmRadioAccountManager.saveAccountRemember(rememberPassword);
        updateRememberIcon();
    }

    /**
     * Draws the checkbox as the left compound drawable of the remember text, matching the current
     * flag.
     */
    private void updateRememberIcon() {
        if (rememberPassword) {
            rememberToggle.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(DrawableRes.checkbox_checked), null, null, null);
        } else {
            rememberToggle.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(DrawableRes.checkbox_unchecked), null, null, null);
        }
    }

    private void openWebsite(View view) {
        Uri uri = Uri.parse("https://calmradio.com/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // Labels are set from AppConfig.getString rather than the layout, so all visible text
        // follows that lookup.
        cancelButton = rootView.findViewById(ViewIds.back);
        ((TextView) rootView.findViewById(ViewIds.username_label)).setText(AppConfig.getString(StringRes.username));
        usernameInput = rootView.findViewById(ViewIds.username);
        ((TextView) rootView.findViewById(ViewIds.password_label)).setText(AppConfig.getString(StringRes.password));
        passwordInput = rootView.findViewById(ViewIds.password);
        passwordToggle = rootView.findViewById(ViewIds.password_toggle);
        rememberToggle = rootView.findViewById(ViewIds.remember);
        rememberToggle.setText(AppConfig.getString(StringRes.remember_password));
        loginButton = rootView.findViewById(ViewIds.login);
        loginButton.setText(AppConfig.getString(StringRes.login));
        websiteLink = rootView.findViewById(ViewIds.website);
        websiteLink.setText(AppConfig.getString(StringRes.visit_website));
    }

    private void togglePasswordVisibility(View v) {
        // Only HideReturnsTransformationMethod counts as visible. Any other method, or none,
        // counts as hidden, so the next tap reveals the text.
        boolean currentlyVisible = passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod;
        if (currentlyVisible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setImageResource(DrawableRes.password_hidden);
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setImageResource(DrawableRes.password_visible);
        }
    }

    /**
     * Takes effect for any later login success or cancel, since both read the field at that
     * moment.
     */
    public void setLoginListener(ResultListener listener) {
        this.loginListener = listener;
    }
}
