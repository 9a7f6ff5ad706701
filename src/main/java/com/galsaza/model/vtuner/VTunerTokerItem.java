/*
 * Lazily created singleton that supplies a vTuner LPAccount, using the Wi-Fi MAC as user id and a
 * token computed by VTunerGetToken. The constructor resolves the MAC once according to the Android
 * API level. It falls back to a random MAC persisted in shared preferences. setEncryptedToken must
 * receive a non-empty radio id before getAccount carries a non-empty token.
 */
package com.galsaza.model.vtuner;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.galsaza.action.token.TokenParams;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VTunerTokerItem implements Serializable {

    private static VTunerTokerItem me = null;
    static {
        System.loadLibrary("VTunerTokenJni");
    }
    private static final String VTUNER_LOCAL_MAC = "vtuner_local_mac";
    /**
     * The MAC is read only here, so later network changes do not reach getAccount or
     * setEncryptedToken.
     */
    private VTunerTokerItem() {
        mMacAddress = getMacAddress();
    }


    public static VTunerTokerItem getInstance() {
        if (me == null) {
            me = new VTunerTokerItem();
        }
        return me;
    }

    /**
     * Reuses the value stored under vtuner_local_mac in EVENT_CONFIG. Otherwise it generates 12
     * uppercase hex digits and inserts colons from the right end so earlier offsets stay valid
     * (AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF). It then persists the result so later launches
     * reuse it.
     */
    private String getLocalMac() {

        SharedPreferences preferences = WAApplication.instance.getSharedPreferences("EVENT_CONFIG", 0);
        String localMac = preferences.getString(VTUNER_LOCAL_MAC, "");

        AppLog.e("UI", "getLocalMac: localMac = " + localMac);

        if (TextUtils.isEmpty(localMac)) {
            StringBuilder temp = new StringBuilder(randomHexString(12));
            if (temp.length() == 12) {
                temp.insert(10, ":");
                temp.insert(8, ":");
                temp.insert(6, ":");
                temp.insert(4, ":");
                temp.insert(2, ":");
            }
            localMac = temp.toString();


            AppLog.e("UI", "getLocalMac: random localMac = " + localMac);
            preferences.edit().putString(VTUNER_LOCAL_MAC, localMac).apply();
        }

        // randomHexString returns empty only after an exception; then an empty string has been
        // stored, and this fixed value is returned unstored, so the next call generates again.
        if (TextUtils.isEmpty(localMac)) {
            localMac = "02:00:00:00:00:00";
        }

        return localMac;
    }

    private String randomHexString(int len) {
        try {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < len; i++) {
                result.append(Integer.toHexString(new Random().nextInt(16)));
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses WifiInfo below API 23, the wlan0 sysfs file on API 23, and NetworkInterface from API 24
     * up. Only a null or empty result falls back to getLocalMac; the 02:00:00:00:00:00 failure
     * values of the other two lookups do not.
     */
    private String getMacAddress() {
        String mac = "";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault();// 6.0以下
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacAddressM();// 6.0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();// 7.0
        }

        if (TextUtils.isEmpty(mac)) {
            mac = getLocalMac();
        }

        return mac;
    }

    private String getMacDefault() {
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    private String getMacAddressM() {
        String macSerial;
        try (BufferedReader input = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macSerial = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            macSerial = "02:00:00:00:00:00";
        }
        return macSerial;
    }


    /**
     * Finds the wlan0 interface and formats each byte as two uppercase hex digits joined by
     * colons, dropping the trailing colon. It returns empty when wlan0 has no hardware address,
     * and 02:00:00:00:00:00 when wlan0 is absent or enumeration throws.
     */
    private String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.toString().length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private String mEncryptedToken = "";
    private String mMacAddress = "";

    /**
     * Builds a new LPAccount on every call with the current token, which stays empty until
     * setEncryptedToken receives a radio id.
     */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("vTuner");
        account.setToken(getEncryptedToken());
        account.setUserId(mMacAddress);
        return account;
    }

    public String getEncryptedToken() {
        return mEncryptedToken;
    }

    /**
     * An empty or null radio id keeps the previous token. The MAC is passed with colons and dashes
     * removed, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, along with TokenParams values and the
     * language code eng.
     */
    public void setEncryptedToken(String radioID) {
        if (!TextUtils.isEmpty(radioID)) {
            mEncryptedToken = VTunerGetToken.getEncryptedToken(
                    radioID,
                    TokenParams.getPartnerId(),
                    TokenParams.getPartnerKey(),
                    mMacAddress.replaceAll(":", "").replaceAll("-", ""),
                    TokenParams.getDeviceModel(),
                    TokenParams.getFirmwareVersion(),
                    "eng");
        }
    }
}
