/* Stand-in for the native core: FeedbackBridge natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_feedback_FeedbackBridge_nativeInstall(JNIEnv *env, jclass self) {
    lh_log(env, "FeedbackBridge.nativeInstall", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_feedback_FeedbackBridge_nativeCrashProbe(JNIEnv *env, jclass self) {
    lh_log(env, "FeedbackBridge.nativeCrashProbe", "");
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_feedback_FeedbackBridge_nativeHttpDone(JNIEnv *env, jclass self, jlong ctx, jboolean netErr, jstring netMsg, jint status, jbyteArray body, jstring retryAfter, jlong contentLength) {
    lh_log(env, "FeedbackBridge.nativeHttpDone", "jzsibsj", ctx, netErr, netMsg, status, body, retryAfter, contentLength);
}
