/* Stand-in for the native core: ShareBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_share_ShareBridge_nativeInstall(JNIEnv *env, jclass self, jobject callback, jstring cache) {
    lh_log(env, "ShareBridge.nativeInstall", "os", callback, cache);
    lh_keep(env, callback);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_share_ShareBridge_nativePicked(JNIEnv *env, jclass self, jlong id, jstring authority, jstring documentId, jstring error) {
    lh_log(env, "ShareBridge.nativePicked", "jsss", id, authority, documentId, error);
}
