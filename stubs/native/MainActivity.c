/* Stand-in for the native core: MainActivity natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

void lh_set_started(void); /* LighthouseNative.c: nativeStarted answers true from now on. */

JNIEXPORT void JNICALL Java_com_rf_lighthouse_MainActivity_nativeInit(JNIEnv *env, jobject self, jstring dataDir, jstring cacheDir, jfloat density, jobject assets, jstring versionName, jlong versionCode, jboolean diagnostic) {
    lh_log(env, "MainActivity.nativeInit", "ssfosjz", dataDir, cacheDir, density, assets, versionName, versionCode, diagnostic);
    lh_set_started();
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_MainActivity_nativeSetInsets(JNIEnv *env, jobject self, jint left, jint top, jint right, jint bottom) {
    lh_log(env, "MainActivity.nativeSetInsets", "iiii", left, top, right, bottom);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_MainActivity_nativeSurfaceCreated(JNIEnv *env, jobject self, jobject surface, jfloat density) {
    lh_log(env, "MainActivity.nativeSurfaceCreated", "of", surface, density);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_MainActivity_nativeSurfaceChanged(JNIEnv *env, jobject self, jint width, jint height, jfloat density) {
    lh_log(env, "MainActivity.nativeSurfaceChanged", "iif", width, height, density);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_MainActivity_nativeSurfaceDestroyed(JNIEnv *env, jobject self, jobject surface) {
    lh_log(env, "MainActivity.nativeSurfaceDestroyed", "o", surface);
}
