/*
 * Shows the Amazon login page in a WebView and, once the web flow reports success, confirms the
 * login through the app navigator. On an "OK" status the WebView is torn down and control passes
 * to the ResultListener if one was set, otherwise the child fragment is replaced with FragAMIndex.
 * Any other status or an error reloads the login page. The close button either reports a cancel to
 * the listener and removes the page, or asks the navigator to close it.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.core.callback.LoginCallback;
import com.core.callback.ResultListener;
import com.musickit.amazonui.AmazonIds;
import com.musickit.amazonui.AmazonViewTypes;
import com.musickit.amazonui.StringRes;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.app.amazonmusic.callback.WebViewCallback;
import com.app.amazonmusic.data.AmazonUrls;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.ProgressWebChromeClient;
import com.zentalia.baseui.RootFragment;

public class FragAMLogin extends BaseFragment {
    private ProgressBar progressBar;
    private WebView webView;
    private LinearLayout webContainer;
    private ImageView closeButton;
    private ImageView refreshButton;
    /**
     * When set, this listener takes over both success and cancel handling from the default
     * navigation.
     */
    private ResultListener loginCallback;


    @Override
    protected int getLayoutId() {
        return AmazonViewTypes.loginLayout;
    }

    /**
     * Each call makes a new callback and reloads the login URL; failed checks call it again to
     * restart the web flow.
     */
    @Override
    protected void loadData() {
        WebViewCallback callback = new WebViewCallback() {
            @Override
            public void onLoading() {
                // The registration event is reported only when a navigator exists; cancel and
                // error from the web flow do nothing.
                if(AppConfig.navigator != null) {
                    AppConfig.navigator.reportAmazonRegistration();
                }
            }

            @Override
            public void onSuccess() {
                checkLogin();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        };
        AmazonMusicManager.getInstance().setupWebView(webView, callback);
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.loadUrl(AmazonUrls.getLoginUrl());
    }

    /**
     * Does nothing without a navigator. Otherwise it shows a loading dialog and logs in with the
     * manager's account and an empty second argument, and each result dismisses the dialog.
     */
    private void checkLogin() {
        if(AppConfig.navigator != null) {
            DialogUtil.showLoading(getActivity(),10000);
            AppConfig.navigator.login(AmazonMusicManager.getInstance().getAccount(), "", new LoginCallback() {
                @Override
                public void onSuccess(String status, String message) {
                    DialogUtil.dismissLoading(getActivity());
                    if("OK".equalsIgnoreCase(status)) {
                        // The WebView is removed from its container before destroy, and only when
                        // both views exist.
                        if (webContainer != null && webView != null) {
                            webView.clearFocus();
                            webContainer.removeView(webView);
                            webView.destroy();
                        }
                        if(loginCallback != null) {
                            loginCallback.onSuccess(parentFragment);
                        } else {
                            BaseFragment fragment = new FragAMIndex();
                            fragment.setRemovable(true);
                            FragmentUtils.replaceChildFragment(parentFragment, fragment, !AppConfig.disableAnimation);
                        }
                    } else {
                        // A status other than "OK" restarts the web login instead of closing the
                        // page.
                        loadData();
                    }
                }

                @Override
                public void onError(Exception e) {
                    DialogUtil.dismissLoading(getActivity());
                    loadData();
                }
            });
        }
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果存在回调函数，往回传一个错误信息，然后关闭弹窗
                if (loginCallback != null) {
                    // The listener hears a "cancel" exception before the page is both dismissed
                    // and removed.
                    loginCallback.onError(new Exception("cancel"));
                    FragmentUtils.dismissFragment(parentFragment);
                    FragmentUtils.removeFragment(getActivity(), parentFragment);
                } else {
                    if(AppConfig.navigator != null) {
                        AppConfig.navigator.closeFragment(parentFragment);
                    }
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the same login URL; the WebView callback set in loadData stays in place.
                webView.loadUrl(AmazonUrls.getLoginUrl());
            }
        });
    }

    @Override
    protected void initView() {
        webContainer = (LinearLayout) rootView.findViewById(AmazonIds.webContainer);
        closeButton = (ImageView) rootView.findViewById(AmazonIds.closeButton);
        TextView loginTitle = (TextView) rootView.findViewById(AmazonIds.loginTitle);
        loginTitle.setText(AppConfig.getString(StringRes.loginTitle));
        refreshButton = (ImageView) rootView.findViewById(AmazonIds.refreshButton);
        progressBar = (ProgressBar) rootView.findViewById(AmazonIds.progressBar);
        webView = (WebView) rootView.findViewById(AmazonIds.webView);
    }

    public static void start(final FragmentActivity activity,final RootFragment root, final int containerId) {
        BaseFragment fragment = new FragAMLogin();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity,root, containerId,!AppConfig.disableAnimation);
    }

    /**
     * Like start, but the given listener receives the login result instead of the page opening
     * FragAMIndex.
     */
    public static void startWithCallback(final FragmentActivity activity,final RootFragment root, final int containerId, ResultListener callback) {
        FragAMLogin fragment = new FragAMLogin();
        fragment.setRemovable(true);
        fragment.setLoginCallback(callback);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity,root, containerId,!AppConfig.disableAnimation);
    }

    public void setLoginCallback(ResultListener callback) {
        loginCallback = callback;
    }

}
