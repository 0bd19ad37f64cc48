/* Stand-in for the native core: MediaGlue natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_MediaGlue_nativeInstall(JNIEnv *env, jclass self) {
    lh_log(env, "MediaGlue.nativeInstall", "");
}
