/* Stand-in for the native core: FsPortProbe natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_saf_FsPortProbe_nativeMainThreadCheck(JNIEnv *env, jclass self, jstring docId) {
    lh_log(env, "FsPortProbe.nativeMainThreadCheck", "s", docId);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_saf_FsPortProbe_nativeRunTest(JNIEnv *env, jclass self, jstring docId, jstring home) {
    lh_log(env, "FsPortProbe.nativeRunTest", "ss", docId, home);
}
