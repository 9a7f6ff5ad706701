package com.galsaza.model.vtuner;

/**
 * STAND-IN for the Java side of vTuner's native token library (libVTunerTokenJni, loaded by
 * VTunerTokerItem), which no registry serves: the token is made in native code.
 */
public class VTunerGetToken {

    public static native String getEncryptedToken(String radioId, String partnerId, String partnerKey,
                                                  String mac, String deviceModel, String firmware, String language);
}
