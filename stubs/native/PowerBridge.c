/* Stand-in for the native core: PowerBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_sys_PowerBridge_nativePower(JNIEnv *env, jclass self, jboolean onBattery, jboolean saver, jint percent) {
    lh_log(env, "PowerBridge.nativePower", "zzi", onBattery, saver, percent);
}
