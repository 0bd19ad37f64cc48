/* Stand-in for the native core: WindowBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_window_WindowBridge_nativeResignedKey(JNIEnv *env, jclass self, jint blur) {
    lh_log(env, "WindowBridge.nativeResignedKey", "i", blur);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_window_WindowBridge_nativeRefocused(JNIEnv *env, jclass self) {
    lh_log(env, "WindowBridge.nativeRefocused", "");
}
