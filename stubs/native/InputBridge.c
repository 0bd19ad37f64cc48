/* Stand-in for the native core: InputBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT jboolean JNICALL Java_com_rf_lighthouse_InputBridge_nativeKey(JNIEnv *env, jclass self, jint keyCode, jint scanCode, jint meta, jboolean repeat, jint baseChar) {
    lh_log(env, "InputBridge.nativeKey", "iiizi", keyCode, scanCode, meta, repeat, baseChar);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeKeyUp(JNIEnv *env, jclass self, jint keyCode, jint meta) {
    lh_log(env, "InputBridge.nativeKeyUp", "ii", keyCode, meta);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeText(JNIEnv *env, jclass self, jstring text) {
    lh_log(env, "InputBridge.nativeText", "s", text);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeMods(JNIEnv *env, jclass self, jint meta, jint flags) {
    lh_log(env, "InputBridge.nativeMods", "ii", meta, flags);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeImeCompose(JNIEnv *env, jclass self, jstring text) {
    lh_log(env, "InputBridge.nativeImeCompose", "s", text);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeImeCommit(JNIEnv *env, jclass self, jstring text) {
    lh_log(env, "InputBridge.nativeImeCommit", "s", text);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeImeDelete(JNIEnv *env, jclass self, jint before, jint after) {
    lh_log(env, "InputBridge.nativeImeDelete", "ii", before, after);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeImeFinish(JNIEnv *env, jclass self) {
    lh_log(env, "InputBridge.nativeImeFinish", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeButton(JNIEnv *env, jclass self, jint button, jboolean down, jfloat x, jfloat y, jint meta, jint flags, jlong time) {
    lh_log(env, "InputBridge.nativeButton", "izffiij", button, down, x, y, meta, flags, time);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeFingerButton(JNIEnv *env, jclass self, jint button, jboolean down, jfloat x, jfloat y, jint meta, jint flags, jlong time) {
    lh_log(env, "InputBridge.nativeFingerButton", "izffiij", button, down, x, y, meta, flags, time);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeMove(JNIEnv *env, jclass self, jfloat x, jfloat y, jint meta, jint flags) {
    lh_log(env, "InputBridge.nativeMove", "ffii", x, y, meta, flags);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeScroll(JNIEnv *env, jclass self, jfloat dx, jfloat dy, jfloat x, jfloat y, jint meta, jint flags, jboolean precise) {
    lh_log(env, "InputBridge.nativeScroll", "ffffiiz", dx, dy, x, y, meta, flags, precise);
}

JNIEXPORT jint JNICALL Java_com_rf_lighthouse_InputBridge_nativeFingerScroll(JNIEnv *env, jclass self) {
    lh_log(env, "InputBridge.nativeFingerScroll", "");
    return 0;
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeFingerPan(JNIEnv *env, jclass self, jint phase, jfloat dx, jfloat dy, jfloat x, jfloat y, jint meta, jint flags) {
    lh_log(env, "InputBridge.nativeFingerPan", "iffffii", phase, dx, dy, x, y, meta, flags);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeMagnify(JNIEnv *env, jclass self, jfloat delta, jfloat x, jfloat y, jint meta, jint flags) {
    lh_log(env, "InputBridge.nativeMagnify", "fffii", delta, x, y, meta, flags);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeExit(JNIEnv *env, jclass self) {
    lh_log(env, "InputBridge.nativeExit", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_InputBridge_nativeSetInputLog(JNIEnv *env, jclass self, jboolean enabled) {
    lh_log(env, "InputBridge.nativeSetInputLog", "z", enabled);
}
