/* Stand-in for the native core: LayoutBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT jboolean JNICALL Java_com_rf_lighthouse_LayoutBridge_nativeBack(JNIEnv *env, jclass self) {
    lh_log(env, "LayoutBridge.nativeBack", "");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_LayoutBridge_nativeWindow(JNIEnv *env, jclass self, jfloat density, jintArray systemInsets, jintArray displayCutout, jintArray foldBounds, jboolean isLandscape, jboolean tabletop, jboolean separating, jint keyboardBottom, jfloat smallestWidthDp) {
    lh_log(env, "LayoutBridge.nativeWindow", "fnnnzzzif", density, systemInsets, displayCutout, foldBounds, isLandscape, tabletop, separating, keyboardBottom, smallestWidthDp);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_LayoutBridge_nativeTouchFirst(JNIEnv *env, jclass self, jboolean touchFirst) {
    lh_log(env, "LayoutBridge.nativeTouchFirst", "z", touchFirst);
}
