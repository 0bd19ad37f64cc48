/* Stand-in for the native core: DragBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_drag_DragBridge_nativeInstall(JNIEnv *env, jclass self, jobject bridge) {
    lh_log(env, "DragBridge.nativeInstall", "o", bridge);
    lh_keep(env, bridge);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_drag_DragBridge_nativeOver(JNIEnv *env, jclass self, jfloat x, jfloat y, jobjectArray paths, jboolean isLocal) {
    lh_log(env, "DragBridge.nativeOver", "ffaz", x, y, paths, isLocal);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_drag_DragBridge_nativeDrop(JNIEnv *env, jclass self, jfloat x, jfloat y, jobjectArray paths, jboolean isLocal) {
    lh_log(env, "DragBridge.nativeDrop", "ffaz", x, y, paths, isLocal);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_drag_DragBridge_nativeExit(JNIEnv *env, jclass self) {
    lh_log(env, "DragBridge.nativeExit", "");
}

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_drag_DragBridge_nativeVirtualPath(JNIEnv *env, jclass self, jstring authority, jstring rootId, jstring documentId) {
    lh_log(env, "DragBridge.nativeVirtualPath", "sss", authority, rootId, documentId);
    return (*env)->NewStringUTF(env, "");
}
