/*
 * Logs a user into a Qobuz account on the currently selected device. Entered credentials are
 * cleaned and checked for emptiness, the password is encrypted with WiimuNDK, and
 * QobuzRequestAction.login sends them through that device's DLNA helper. On success, the returned
 * user info gets the device UUID and the typed credentials, is saved and made current in
 * PlaybackSettingsManager, and a task posted to handler3 either returns to a caller that
 * registered a listener through setCallback or replaces this page with FragQobuzMainContent. Saved
 * credentials prefill the fields, and one shared click listener dispatches every button by
 * comparing view identity.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.callback.ResultListener;
import com.core.util.text.TextCleaner;
import com.skin.SkinResources;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaServiceProviderPool;
import android.text.TextUtils;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.dlg.MessageDialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.baseui.FragmentUtils;
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager;

import config.AppConfig;
import config.ThemeColors;

public class FragQobuzLogin extends FragQobuzBase {
    private TextView titleView = null;
    private TextView signUpView = null;
    private TextView signUpTipView = null;
    private Button confirmButton = null;
    private Button backButton = null;
    private Button moreButton = null;
    /**
     * Created with the fragment, so it posts to the thread that constructed it; the navigation
     * that follows a successful login runs through it.
     */
    private Handler handler3 = new Handler();

    private EditText usernameField = null;

    private EditText passwordField = null;
    private ImageView passwordToggle;

    /**
     * Saved credentials loaded in initViews and used only to prefill the two fields.
     */
    private QobuzGetUserInfoItem userInfo = null;

    /**
     * Clears focus and hides the soft keyboard using the given view's window token, and only when
     * the input method manager is active. It is called for both fields because either one may own
     * the keyboard.
     */
    private void hideKeyboard(View rootView) {
        rootView.clearFocus();
        InputMethodManager imManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null && imManager.isActive()) {
            imManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * One listener handles the back, more, confirm, password-toggle and sign-up views, choosing
     * its branch by the identity of the clicked view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (backButton == v) {
                rootView.clearFocus();
                hideKeyboard(usernameField);
                hideKeyboard(passwordField);
                // When a caller registered a listener, the page navigates back first and then
                // reports an error with the message "go back", letting the caller tell a cancelled
                // login from a successful one.
                if (qobuzAccount != null) {
                    FragmentNavigator.goBack(getActivity());
                    qobuzAccount.onError(new Exception("go back"));
                } else {
                    FragmentNavigator.goBack(getActivity());
                }


            } else if (moreButton == v) {
            } else if (confirmButton == v) {
                // The checks below apply to the cleaned values, which are also the ones sent to
                // the device and stored on success.
                final String username = TextCleaner.clean(usernameField.getText().toString());
                final String password = TextCleaner.clean(passwordField.getText().toString());
                // The username is checked first and each failure returns early, so blank input
                // shows one dialog at a time; when both fields are blank, only the username
                // message appears. Its confirm button simply dismisses the dialog.
                if (TextUtils.isEmpty(username)) {
                    MessageDlgItem msgItem = new MessageDlgItem();
                    msgItem.activity = getActivity();
                    msgItem.title = SkinResources.getString("qobuz_Hint");
                    msgItem.message = SkinResources.getString("qobuz_The_username_can_t_be_empty");
                    msgItem.btnConfimText = SkinResources.getString("qobuz_Confirm");
                    msgItem.btnConfimColor = ThemeColors.highlightColor;
                    MessageDialogHelper.show(msgItem, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MessageDialogHelper.dismiss();

                        }
                    });
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    MessageDlgItem msgItem = new MessageDlgItem();
                    msgItem.activity = getActivity();
                    msgItem.title = SkinResources.getString("qobuz_Hint");
                    msgItem.message = SkinResources.getString("qobuz_The_password_can_t_be_empty");
                    msgItem.btnConfimText = SkinResources.getString("qobuz_Confirm");
                    msgItem.btnConfimColor = ThemeColors.highlightColor;
                    MessageDialogHelper.show(msgItem, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MessageDialogHelper.dismiss();

                        }
                    });
                    return;
                }
                String tmpStr = SkinResources.getString("qobuz_Loading____");
                // One of two loading indicators is shown here, and both callbacks close it through
                // the matching branch on the same AppConfig flag.
                if (AppConfig.useCustomProgressDialog) {
                    progressDialogItem.cxt = getActivity();
                    progressDialogItem.message = SkinResources.getString("");
                    progressDialogItem.visible = true;
                    progressDialogItem.bNavigationBackClick = true;
                    progressDialogItem.bAutoDefineDialog = true;
                    showProgressDialog(progressDialogItem);

                } else {
                    WAApplication.instance.showLoading(getActivity(), true, tmpStr);
                }
                WiimuNDK lib = new WiimuNDK();
                // Only the encrypted form is sent to the device, while the cleaned password typed
                // by the user is what gets stored in onSuccess.
                String encryptedPassword = lib.encryptPwd(password);
                // AppConfig.isSubDevice picks the sub-device or the main device. Its uuid selects
                // the DLNA helper, and the same item supplies the guid after a successful login.
                final DeviceItem item = AppConfig.isSubDevice ? WAApplication.instance.currentSubDevice : WAApplication.instance.currentDevice;
                // The request is asynchronous, and the result arrives in exactly one of the two
                // callbacks below.
                QobuzRequestAction.login(DlnaServiceProviderPool.getInstance().getDlnaHelper(item.uuid), "Qobuz", username, encryptedPassword, "", new QobuzRequestAction.QobuzCallback() {

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure the loading indicator closes and a toast reports it, while
                        // the page stays open with its fields intact for another try.
                        if (AppConfig.useCustomProgressDialog) {
                            hideProgressDialog();
                        } else {
                            WAApplication.instance.showLoading(getActivity(), false, null);
                        }
                        String failMsg = SkinResources.getString("qobuz_Login_failed");
                        WAApplication.instance.showToast(getActivity(), true, failMsg);
                    }

                    @Override
                    public void onSuccess(QobuzGetUserInfoItem loginInfo) {
                        if (AppConfig.useCustomProgressDialog) {
                            hideProgressDialog();
                        } else {
                            WAApplication.instance.showLoading(getActivity(), false, null);
                        }
                        // The returned info is given the device UUID and the credentials as typed,
                        // then saved and set as current, so a later visit to this page prefills
                        // them.
                        loginInfo.guid = item.devInfoExt.getDeviceUUID();
                        loginInfo.password = password;
                        loginInfo.username = username;
                        PlaybackSettingsManager.getInstance().saveUserInfo(loginInfo);
                        PlaybackSettingsManager.getInstance().setCurrentUserInfo(loginInfo);
                        handler3.post(new Runnable() {

                            @Override
                            public void run() {
                                // With a registered listener, it notifies favorites of the change,
                                // navigates back and then calls onSuccess(null). Without one, it
                                // shows FragQobuzMainContent in R.id.vfrag and removes this login
                                // fragment.
                                if (qobuzAccount != null) {
                                    FavoriteChangeManager.getInstance().notifyChanged();
                                    FragmentNavigator.goBack(getActivity());
                                    qobuzAccount.onSuccess(null);
                                } else {
                                    FragQobuzMainContent mainContent = new FragQobuzMainContent();
                                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, mainContent, false);
                                    FragmentUtils.removeFragment(getActivity(), FragQobuzLogin.this);
                                }
                            }
                        });
                    }
                });
            } else if (v == passwordToggle) {
                // When the password is currently shown as plain text, tapping masks it and shows
                // the "invisible" icon; otherwise it reveals the text and shows the "visible"
                // icon.
                if (passwordField.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_invisible);
                } else {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.mipmap.muzo_icon_password_visible);
                }
            } else if (v == signUpView) {
                // Opens the Qobuz sign-up page in an external viewer; any exception, such as no
                // app handling the intent, is swallowed, so the tap then does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("https://www.qobuz.com/signup");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Fills the sign-up prompt: the tip in the normal text color and the tappable sign-up text in
     * the highlight color.
     */
    private void showSignUpPrompt() {
        String tip = SkinResources.getString(WAApplication.instance, 0, "napster_Don_t_have_an_account_");
        String signUp = SkinResources.getString(WAApplication.instance, 0, "napster_Sign_up_now");
        signUpTipView.setText(tip);
        signUpTipView.setTextColor(ThemeColors.textColor);
        signUpView.setText(signUp);
        signUpView.setTextColor(ThemeColors.highlightColor);
    }

    /**
     * Stores the listener in qobuzAccount. While it is set, both back and a successful login
     * return to the caller instead of opening the main Qobuz page, so it must be set before the
     * user acts.
     */
    public void setCallback(ResultListener qobuzAccount) {
        this.qobuzAccount = qobuzAccount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is guarded. initViews, bindListeners and applySkin run on every call, so
        // the fields are refilled from saved info and the listeners rebound each time the view is
        // requested.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_login, null);
        }
        initViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        usernameField = (EditText) rootView.findViewById(R.id.veditname);
        passwordField = (EditText) rootView.findViewById(R.id.veditpwd);
        passwordToggle = (ImageView) rootView.findViewById(R.id.pw_visibility);
        confirmButton = (Button) rootView.findViewById(R.id.vconfirm);
        signUpView = (TextView) rootView.findViewById(R.id.vsignup);
        signUpTipView = (TextView) rootView.findViewById(R.id.sign_up_tip);
        confirmButton.setText(SkinResources.getString("qobuz_Login"));
        titleView.setText(SkinResources.getString("qobuz_Qobuz"));
        initPageView(rootView);
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.selector_icon_qobuz_more);
        usernameField.setHint(SkinResources.getString("qobuz_Email_Username"));

        passwordField.setHint(SkinResources.getString("qobuz_Password"));


        // The fields are prefilled only when saved user info exists; otherwise they keep whatever
        // text they already had.
        userInfo = PlaybackSettingsManager.getInstance().getSavedUserInfo();
        if (userInfo != null) {
            usernameField.setText(userInfo.username);
            passwordField.setText(userInfo.password);
        }

        showSignUpPrompt();

    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        passwordToggle.setOnClickListener(clickListener);
        // A touch on the root while it holds focus drops that focus and hides the keyboard. It
        // returns false, so the touch is not consumed and still reaches normal handling.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rootView.hasFocus()) {
                    rootView.clearFocus();
                    hideKeyboard(usernameField);
                    hideKeyboard(passwordField);
                }
                return false;
            }
        });

        signUpView.setOnClickListener(clickListener);
    }

    @Override
    public void applySkin() {
        ActivityThemeHelper.applyTheme(rootView, true);

        // The confirm button background is wrapped and then tinted with a state list of the normal
        // and pressed button colors, so it follows the theme in both states.
        Drawable cfmBtnBg = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        cfmBtnBg = SkinResources.wrapDrawable(cfmBtnBg);
        cfmBtnBg = SkinResources.tintDrawable(cfmBtnBg, SkinResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor));
        confirmButton.setBackground(cfmBtnBg);
        confirmButton.setTextColor(ThemeColors.buttonTextColor);
        Drawable userDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
        userDrawable = SkinResources.tintDrawable(userDrawable, ThemeColors.textColor);
        // Each field icon is set only if tinting returned a drawable; otherwise the field keeps
        // its existing icon.
        if (userDrawable != null)
            usernameField.setCompoundDrawablesWithIntrinsicBounds(userDrawable, null, null, null);
        usernameField.setTextColor(ThemeColors.textColor);
        Drawable pwdDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
        pwdDrawable = SkinResources.tintDrawable(pwdDrawable, ThemeColors.textColor);
        if (pwdDrawable != null)
            passwordField.setCompoundDrawablesWithIntrinsicBounds(pwdDrawable, null, null, null);
        passwordField.setTextColor(ThemeColors.textColor);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
