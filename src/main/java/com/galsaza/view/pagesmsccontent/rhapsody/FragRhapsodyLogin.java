/*
 * Signs the current device in to Napster or Aldi Life Musik with a user name and password. The
 * login button passes the trimmed user name and the password to login. login needs a device, a
 * DLNA helper and two non-empty fields; it then shows a loading dialog and asks the helper to log
 * in under the source name for napsterMode. Both outcomes are posted to uiHandler so dialogs and
 * pages change on the main thread. Success parses the "Result" entry into user info and saves it
 * for the device. Then control goes back to the caller's callback, or the index page opens.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.callback.ResultListener;
import com.galsaza.action.rhapsody.RhapsodyUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Napster / Aldi Life Musik sign-in page: the device signs in with the user name and
 * password; once it holds the account the index page opens.
 */
public class FragRhapsodyLogin extends FragRhapsodyBase {
    private EditText userNameView;
    private EditText passwordView;
    /** Told of the sign-in instead of opening the index page, when set. */
    private ResultListener callback;

    /**
     * The title is fixed from napsterMode when the page is constructed, so the mode must be set
     * before this page is created.
     */
    public FragRhapsodyLogin() {
        title = serviceName() + ": Log in";
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /** The device's source name of the service. */
    private static String sourceName() {
        // The name the device's login uses, distinct from the displayed serviceName.
        return napsterMode ? "Rhapsody" : "AldiLife";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_rhapsody_login, container, false);
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(title);
        userNameView = rootView.findViewById(R.id.vusername);
        passwordView = rootView.findViewById(R.id.vpassword);
        userNameView.setHint(SkinResources.getString("napster_Username"));
        passwordView.setHint(SkinResources.getString("napster_Password"));
        Button login = rootView.findViewById(R.id.vlogin);
        login.setText(SkinResources.getString("napster_Log_in"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                login(userNameView.getText().toString().trim(), passwordView.getText().toString());
            }
        });
        return rootView;
    }

    private void login(String userName, String password) {
        // Held as final so the success callback saves the account under this device's uuid even if
        // the current device changes meanwhile.
        final DeviceItem device = WAApplication.instance.currentDevice;
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        // Any missing part shows the failure toast without sending a request.
        if (device == null || helper == null || userName.isEmpty() || password.isEmpty()) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_Fail"));
            return;
        }
        // The dialog closes by itself after 10 * 1000 = 10000 ms if no answer arrives first.
        showLoading(SkinResources.getString("napster_Loading____"), true, 10 * 1000);
        helper.loginWithCredentials(sourceName(), userName, password, "", new MapResultCallback() {
            @Override
            public void onSuccess(final Map map) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(null, false, 0);
                        RhapsodyGetUserInfoItem userInfo = null;
                        try {
                            // Any parsing error leaves userInfo null, which the next check treats
                            // as a failed sign-in.
                            userInfo = RhapsodyGetUserInfoItem.fromJson(new JSONObject(String.valueOf(map.get("Result"))));
                        } catch (Exception ignored) {
                        }
                        // Only a msg equal to "Auto_Define" counts as success; any other reply
                        // shows the failure toast.
                        if (userInfo == null || !"Auto_Define".equals(userInfo.msg)) {
                            WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_Fail"));
                            return;
                        }
                        // Stored per device uuid and source name, so each device keeps its own
                        // account for each service.
                        RhapsodyUserManager.getInstance().saveUserInfo(userInfo, device.uuid, sourceName());
                        if (callback != null) {
                            // a caller waits for the sign-in (the change-account popup): it goes on
                            FragmentNavigator.goBack(getActivity());
                            callback.onSuccess(null);
                            return;
                        }
                        // No back-stack entry, so going back from the index page does not return
                        // to this login form.
                        replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodyMainContent(), false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the dialog before the toast, as the success path does.
                        showLoading(null, false, 0);
                        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_Fail"));
                    }
                });
            }
        });
    }
}
