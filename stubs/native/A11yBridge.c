/* Stand-in for the native core: A11yBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_a11y_A11yBridge_nativeActive(JNIEnv *env, jclass self, jboolean active) {
    lh_log(env, "A11yBridge.nativeActive", "z", active);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_a11y_A11yBridge_nativeAction(JNIEnv *env, jclass self, jstring key, jint code, jdouble value) {
    lh_log(env, "A11yBridge.nativeAction", "sid", key, code, value);
}
