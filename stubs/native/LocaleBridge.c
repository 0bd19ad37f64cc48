/* Stand-in for the native core: LocaleBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_i18n_LocaleBridge_nativeInstall(JNIEnv *env, jclass self) {
    lh_log(env, "LocaleBridge.nativeInstall", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_i18n_LocaleBridge_nativeLanguage(JNIEnv *env, jclass self, jstring tag) {
    lh_log(env, "LocaleBridge.nativeLanguage", "s", tag);
}
