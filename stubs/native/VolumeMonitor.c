/* Stand-in for the native core: VolumeMonitor natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_volumes_VolumeMonitor_nativeVolumeDirs(JNIEnv *env, jclass self, jobjectArray ids, jobjectArray dirs) {
    lh_log(env, "VolumeMonitor.nativeVolumeDirs", "aa", ids, dirs);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_volumes_VolumeMonitor_nativeVolumes(JNIEnv *env, jclass self, jobjectArray ids) {
    lh_log(env, "VolumeMonitor.nativeVolumes", "a", ids);
}
