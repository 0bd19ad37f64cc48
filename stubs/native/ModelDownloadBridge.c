/* Stand-in for the native core: ModelDownloadBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_ai_ModelDownloadBridge_nativeInstall(JNIEnv *env, jclass self, jobject handler) {
    lh_log(env, "ModelDownloadBridge.nativeInstall", "o", handler);
    lh_keep(env, handler);
}

JNIEXPORT jboolean JNICALL Java_com_rf_lighthouse_ai_ModelDownloadBridge_nativeProgress(JNIEnv *env, jclass self, jlong requestId, jlong receivedBytes, jlong totalBytes) {
    lh_log(env, "ModelDownloadBridge.nativeProgress", "jjj", requestId, receivedBytes, totalBytes);
    return JNI_TRUE; /* go on with the download */
}
