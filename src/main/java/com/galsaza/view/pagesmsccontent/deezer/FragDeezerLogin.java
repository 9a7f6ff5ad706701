/*
 * Signs the current device in to the music service from two text fields. The click handler reads
 * both fields and calls login, which asks the device to log in and shows a loading dialog until an
 * answer arrives. Success stores the returned account and then replaces the page with
 * FragDeezerMainContent. That page's constructor reads the stored account to get its list address.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.common.dialog.DialogUtil;
import com.galsaza.action.deezer.DeezerAction;
import com.galsaza.action.deezer.DeezerUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.j.k.f.LogUtil;
import com.skin.SkinResources;

import config.AppConfig;

/**
 * The Deezer ("Deezer", the device's older Deezer) sign-in page: the device logs in with the user
 * name and the password (sent encrypted with the device's uuid); on success the account is kept
 * and the Deezer index page takes this page's place; a refused login says so.
 */
public class FragDeezerLogin extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_deezer_old_login, container, false);
        // Fields are read at click time, so the latest typed text is sent.
        view.findViewById(R.id.deezer_old_login).setOnClickListener(v -> login(
                ((EditText) view.findViewById(R.id.deezer_old_user)).getText().toString(),
                ((EditText) view.findViewById(R.id.deezer_old_password)).getText().toString()));
        return view;
    }

    private void login(String userName, String password) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        // An empty field or no current device returns without a message or request.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || device == null) {
            return;
        }
        DialogUtil.showLoading(getActivity(), 10000);
        DeezerAction.instance().login(WAApplication.instance.getCurrentDlnaHelper(), "Deezer", userName,
                LogUtil.encrypt(device.devStatus.uuid, password, AppConfig.context), "",
                new DeezerAction.DeezerCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // Every answer closes the loading dialog first.
                        DialogUtil.dismissLoading(getActivity());
                        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_Fail"));
                    }

                    @Override
                    public void onSuccess(DeezerUserInfoItem item) {
                        DialogUtil.dismissLoading(getActivity());
                        // Must come before showing FragDeezerMainContent, since its constructor
                        // reads the saved account; in the other order the new page would get a
                        // null list address.
                        DeezerUserManager.getInstance().saveUserInfo(item);
                        // The answer can arrive after the page has left its activity, and then
                        // nothing is shown.
                        if (getActivity() != null) {
                            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, new FragDeezerMainContent(), false);
                        }
                    }
                });
    }
}
