/* Stand-in for the native core: PresetFiles natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_editor_PresetFiles_nativeInstall(JNIEnv *env, jclass self, jobject bridge) {
    lh_log(env, "PresetFiles.nativeInstall", "o", bridge);
    lh_keep(env, bridge);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_editor_PresetFiles_nativeOpened(JNIEnv *env, jclass self, jlong requestId, jstring paths, jstring error) {
    lh_log(env, "PresetFiles.nativeOpened", "jss", requestId, paths, error);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_editor_PresetFiles_nativeSaved(JNIEnv *env, jclass self, jlong requestId, jstring name, jstring error) {
    lh_log(env, "PresetFiles.nativeSaved", "jss", requestId, name, error);
}
