package com.zentalia.lpmstidalui.page;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.common.dialog.DialogUtil;
import com.core.callback.LoginCallback;
import com.core.callback.ResultListener;
import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.omnia.R;
import com.lpms.tidal.api.TidalUrls;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;

import config.AppConfig;

/**
 * The TIDAL sign-in page: the sign-in web page is shown; when it comes back to the app's
 * callback address with a code, the device is logged in with it (through the navigator's login)
 * and the page is done: the listener hears of it, or the TIDAL index replaces the page.
 */
public class FragTidalLogin extends FragTidalBase {
    /** What the device reported when it was asked for its TIDAL user (not logged in). */
    private String userInfo;
    private String loginUrl;
    private ResultListener listener;
    private WebView webView;

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /** Shows the sign-in page for loginUrl in fragment (a new host when null) over containerId. */
    public static void startWithUrl(FragmentActivity activity, RootFragment fragment, int containerId, String loginUrl,
                                    ResultListener listener) {
        FragTidalLogin page = new FragTidalLogin();
        page.setLoginUrl(loginUrl);
        page.setListener(listener);
        page.setRemovable(true);
        RootFragment root = fragment != null ? fragment : new RootFragment();
        root.setBaseFragment(page);
        FragmentUtils.addFragment(activity, root, containerId, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tidal_login;
    }

    @Override
    protected void initView() {
        webView = rootView.findViewById(R.id.tidal_login_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(TidalUrls.LOGIN_REDIRECT)) {
                    onCode(Uri.parse(url).getQueryParameter("code"));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(loginUrl == null || loginUrl.isEmpty() ? TidalUrls.loginUrl() : loginUrl);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindListeners() {
    }

    /** The sign-in page handed back code: the device is logged in with it. */
    void onCode(String code) {
        DialogUtil.showLoading(getActivity(), 15000L);
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(String result, String uuid) {
                DialogUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoading(getActivity());
                        done();
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                DialogUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoading(getActivity());
                        if (listener != null) {
                            listener.onError(e);
                        }
                        initData();
                    }
                });
            }
        };
        if (AppConfig.navigator != null) {
            LPAccount account = new LPAccount();
            account.setSource("Tidal");
            AppConfig.navigator.login(account, code, callback);
        } else {
            TidalManager.onLogin(code, callback);
        }
    }

    private void done() {
        if (listener != null) {
            listener.onSuccess(parentFragment);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        RootFragment root = new RootFragment();
        FragTidalIndex index = new FragTidalIndex();
        index.setRemovable(true);
        root.setBaseFragment(index);
        FragmentUtils.replaceFragment(activity, root, R.id.vfrag, false);
    }
}
