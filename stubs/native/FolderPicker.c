/* Stand-in for the native core: FolderPicker natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_browser_FolderPicker_nativeInstall(JNIEnv *env, jclass self, jobject entry, jstring filesDir, jstring cacheDir) {
    lh_log(env, "FolderPicker.nativeInstall", "oss", entry, filesDir, cacheDir);
    lh_keep(env, entry);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_browser_FolderPicker_nativePicked(JNIEnv *env, jclass self, jlong id, jstring authority, jstring docId, jstring error) {
    lh_log(env, "FolderPicker.nativePicked", "jsss", id, authority, docId, error);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_browser_FolderPicker_nativeActivated(JNIEnv *env, jclass self, jboolean enabled) {
    lh_log(env, "FolderPicker.nativeActivated", "z", enabled);
}
