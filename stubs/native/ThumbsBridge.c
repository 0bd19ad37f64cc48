/* Stand-in for the native core: ThumbsBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT jboolean JNICALL Java_com_rf_lighthouse_thumbs_ThumbsBridge_nativeStart(JNIEnv *env, jclass self, jstring filesDir, jstring cacheDir, jfloat density) {
    lh_log(env, "ThumbsBridge.nativeStart", "ssf", filesDir, cacheDir, density);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_thumbs_ThumbsBridge_nativeTrimMemory(JNIEnv *env, jclass self, jint level) {
    lh_log(env, "ThumbsBridge.nativeTrimMemory", "i", level);
}
