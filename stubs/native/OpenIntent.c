/* Stand-in for the native core: OpenIntent natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_links_OpenIntent_nativeOpen(JNIEnv *env, jclass self, jstring path, jboolean dir, jstring name) {
    lh_log(env, "OpenIntent.nativeOpen", "szs", path, dir, name);
}
