/* Stand-in for the native core: AppLinks natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_links_AppLinks_nativeOpenSettings(JNIEnv *env, jclass self, jbyteArray title) {
    lh_log(env, "AppLinks.nativeOpenSettings", "b", title);
}
