/* Stand-in for the native core: ThumbProbe natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_thumbs_ThumbProbe_nativeProbe(JNIEnv *env, jclass self, jstring mode, jstring dir, jint visible, jstring change, jboolean clear) {
    lh_log(env, "ThumbProbe.nativeProbe", "ssisz", mode, dir, visible, change, clear);
}
