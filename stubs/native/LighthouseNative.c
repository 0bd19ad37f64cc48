/* Stand-in for the native core: LighthouseNative natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeSetApi(JNIEnv *env, jclass self, jint api) {
    lh_log(env, "LighthouseNative.nativeSetApi", "i", api);
}

JNIEXPORT jbyteArray JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeInvoke(JNIEnv *env, jclass self, jbyteArray tool, jbyteArray argsJson, jint api) {
    lh_log(env, "LighthouseNative.nativeInvoke", "bbi", tool, argsJson, api);
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jboolean JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeStarted(JNIEnv *env, jclass self) {
    lh_log(env, "LighthouseNative.nativeStarted", "");
    return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeTools(JNIEnv *env, jclass self) {
    lh_log(env, "LighthouseNative.nativeTools", "");
    return (*env)->NewByteArray(env, 0);
}
