/* Stand-in for the native core: HostChannel natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_HostChannel_nativeInstall(JNIEnv *env, jclass self, jobject channel, jfloat rate) {
    lh_log(env, "HostChannel.nativeInstall", "of", channel, rate);
    lh_keep(env, channel);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_HostChannel_nativeRefreshRate(JNIEnv *env, jclass self, jfloat rate) {
    lh_log(env, "HostChannel.nativeRefreshRate", "f", rate);
}
