/* Stand-in for the native core: VideoGlue natives. Each call is only recorded (lh_log); none of the core's work is done. */
#include "core.h"

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_VideoGlue_nativePrepared(JNIEnv *env, jclass self, jlong id, jlong durationMs, jdouble frameRate) {
    lh_log(env, "VideoGlue.nativePrepared", "jjd", id, durationMs, frameRate);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_VideoGlue_nativeRendering(JNIEnv *env, jclass self, jlong id) {
    lh_log(env, "VideoGlue.nativeRendering", "j", id);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_VideoGlue_nativeFrame(JNIEnv *env, jclass self, jlong id) {
    lh_log(env, "VideoGlue.nativeFrame", "j", id);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_VideoGlue_nativeError(JNIEnv *env, jclass self, jlong id, jstring message) {
    lh_log(env, "VideoGlue.nativeError", "js", id, message);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_VideoGlue_nativeEnded(JNIEnv *env, jclass self, jlong id) {
    lh_log(env, "VideoGlue.nativeEnded", "j", id);
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_media_VideoGlue_nativeTime(JNIEnv *env, jclass self, jlong id, jlong positionMs, jboolean playing) {
    lh_log(env, "VideoGlue.nativeTime", "jjz", id, positionMs, playing);
}
