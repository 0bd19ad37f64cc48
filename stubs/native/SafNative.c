/* Stand-in for the native core: SafNative natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_probe_SafNative_fdReport(JNIEnv *env, jclass self, jint fd, jint maxBytes) {
    lh_log(env, "SafNative.fdReport", "ii", fd, maxBytes);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_probe_SafNative_pathList(JNIEnv *env, jclass self, jstring path) {
    lh_log(env, "SafNative.pathList", "s", path);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_probe_SafNative_pathRead(JNIEnv *env, jclass self, jstring path, jint maxBytes) {
    lh_log(env, "SafNative.pathRead", "si", path, maxBytes);
    return (*env)->NewStringUTF(env, "");
}
