/* Stand-in for the native core: MediaProbeIntent natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_MediaProbeIntent_nativeRun(JNIEnv *env, jclass self, jobjectArray paths, jstring outDirPath) {
    lh_log(env, "MediaProbeIntent.nativeRun", "as", paths, outDirPath);
}
