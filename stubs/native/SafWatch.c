/* Stand-in for the native core: SafWatch natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_saf_SafWatch_nativeInstall(JNIEnv *env, jclass self, jobject port) {
    lh_log(env, "SafWatch.nativeInstall", "o", port);
    lh_keep(env, port);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_saf_SafWatch_nativeChanged(JNIEnv *env, jclass self, jlong token) {
    lh_log(env, "SafWatch.nativeChanged", "j", token);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_saf_SafWatch_nativeForeground(JNIEnv *env, jclass self) {
    lh_log(env, "SafWatch.nativeForeground", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_saf_SafWatch_nativeProbe(JNIEnv *env, jclass self, jstring path, jstring sess, jint tag) {
    lh_log(env, "SafWatch.nativeProbe", "ssi", path, sess, tag);
}
