/* Stand-in for the native core: CacheVolumes natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_sys_CacheVolumes_nativeResolve(JNIEnv *env, jclass self) {
    lh_log(env, "CacheVolumes.nativeResolve", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_sys_CacheVolumes_nativeVolumes(JNIEnv *env, jclass self, jobjectArray uuids, jobjectArray names, jobjectArray shares, jbooleanArray removable) {
    lh_log(env, "CacheVolumes.nativeVolumes", "aaay", uuids, names, shares, removable);
}
