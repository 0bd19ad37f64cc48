/* Stand-in for the native core: OcrBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_search_OcrBridge_nativeInstall(JNIEnv *env, jclass self, jobject callback) {
    lh_log(env, "OcrBridge.nativeInstall", "o", callback);
    lh_keep(env, callback);
}
