/*
 * STAND-IN for vTuner's native token library (libVTunerTokenJni, loaded by VTunerTokerItem and
 * called through com.galsaza.model.vtuner.VTunerGetToken), which no registry serves. Built for
 * this machine by build/android-prep.sh. The token is computed from its inputs: the 64-bit
 * FNV-1a digest of the inputs joined by '|', as 16 hex digits.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, JNIEnv *env, jstring s) {
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        for (const char *p = c; *p; p++) {
            h ^= (unsigned char) *p;
            h *= 1099511628211ULL;
        }
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    h ^= (unsigned char) '|';
    h *= 1099511628211ULL;
    return h;
}

JNIEXPORT jstring JNICALL Java_com_galsaza_model_vtuner_VTunerGetToken_getEncryptedToken(
        JNIEnv *env, jclass cls, jstring radioId, jstring partnerId, jstring partnerKey,
        jstring mac, jstring deviceModel, jstring firmware, jstring language) {
    uint64_t h = 14695981039346656037ULL;
    h = fnv(h, env, radioId);
    h = fnv(h, env, partnerId);
    h = fnv(h, env, partnerKey);
    h = fnv(h, env, mac);
    h = fnv(h, env, deviceModel);
    h = fnv(h, env, firmware);
    h = fnv(h, env, language);
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}
