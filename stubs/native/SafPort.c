/* Stand-in for the native core: SafPort natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_saf_SafPort_nativeInstall(JNIEnv *env, jclass self, jobject port) {
    lh_log(env, "SafPort.nativeInstall", "o", port);
    lh_keep(env, port);
}
