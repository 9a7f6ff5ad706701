package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.common.dialog.DialogUtil;
import com.core.callback.ResultListener;
import com.galsaza.action.iheartradio.IHeartRadioActions;
import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.action.login.ServiceLoginHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.omnia.R;
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.model.newiheartradio.model.IHeartLiveStation;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The iHeartRadio index page (the device is not signed in to iHeartRadio): the sign-in, then the
 * live stations, to play or to add to the favourite stations.
 */
public class NFragTabIndexPage extends FragIHeartStations {
    public NFragTabIndexPage() {
        title = "iHeartRadio";
    }

    /** The caller waiting for a sign-in made from this page (the change-account popup), or null. */
    private ResultListener callback;

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /** The sign-in (email and password, sent to the device), while the device has no iHeartRadio user. */
    @Override
    protected View createHeader(LayoutInflater inflater) {
        if ("Auto_Define".equals(IHeartRadioUserManager.getInstance().getLoginUser().msg)) {
            return null;
        }
        final View header = inflater.inflate(R.layout.iheart_signin_header, null);
        header.findViewById(R.id.iheart_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(((EditText) header.findViewById(R.id.iheart_user_et)).getText().toString().trim(),
                        ((EditText) header.findViewById(R.id.iheart_pw_et)).getText().toString());
            }
        });
        return header;
    }

    /**
     * The device signs in with the user's email and password; then the waiting caller gets this
     * page, or without one the user's page replaces it. A refused sign-in shows "Fail".
     */
    private void signIn(String user, String password) {
        DialogUtil.showLoading(getActivity(), 10000);
        ServiceLoginHelper.INSTANCE.loginIHeartRadio(user, password, new IHeartRadioActions.IHeartRadioCallback() {
            @Override
            public void onSuccess(final NIHeartRadioGetUserInfoItem userInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoading(getActivity());
                        IHeartRadioUserManager.getInstance().saveUserInfo(userInfo, WAApplication.instance.currentDevice.uuid);
                        if (callback != null) {
                            callback.onSuccess(NFragTabIndexPage.this);
                            return;
                        }
                        NFragPrivateMainContent mine = new NFragPrivateMainContent();
                        mine.setItemInfo(itemInfo);
                        // the sign-in is done: back from the user's page does not come to it again
                        replaceFragment(getActivity(), R.id.vfrag, mine, false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoading(getActivity());
                        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("iheartradio_Fail"));
                    }
                });
            }
        });
    }

    @Override
    protected void loadStations() {
        IHeartRadioRequestAction.requestLiveStations(50, 0, new IHeartRadioRequestAction.LiveStationsCallback() {
            @Override
            public void onSuccess(List<IHeartLiveStation> live) {
                List<IHeartRadioAlbumInfo> infos = new ArrayList<>();
                List<LPPlayItem> items = new ArrayList<>();
                List<Object> keys = new ArrayList<>();
                for (IHeartLiveStation station : live) {
                    IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
                    info.title = station.title;
                    info.artist = station.description;
                    info.albumArtURI = station.imageUrl;
                    info.StationID = station.id;
                    info.LiveRadioItem = station;
                    info.presetName = station.title;
                    info.presetSearchUrl = station.url;
                    infos.add(info);
                    items.add(station.toPlayItem());
                    // a live station's favourite is an LR station of its id
                    RadioStation key = new RadioStation();
                    key.id = station.id;
                    key.stationType = "LR";
                    keys.add(key);
                }
                showStations(infos, items, keys);
            }

            @Override
            public void onFailure(Throwable e) {
                if (rootView != null) {
                    showEmptyView(rootView, true, SkinResources.getString("iheartradio_Fail"));
                }
            }
        });
    }
}
