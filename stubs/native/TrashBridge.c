/* Stand-in for the native core: TrashBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_trash_TrashBridge_nativeInstall(JNIEnv *env, jclass self, jobject handler) {
    lh_log(env, "TrashBridge.nativeInstall", "o", handler);
    lh_keep(env, handler);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_trash_TrashBridge_nativeTrashed(JNIEnv *env, jclass self, jlong id, jboolean trashed, jstring detail) {
    lh_log(env, "TrashBridge.nativeTrashed", "jzs", id, trashed, detail);
}
