/*
 * Stand-in for the native core: LighthouseNative natives. Each call is recorded (lh_log); none of the core's work
 * is done. The core counts as started once MainActivity.nativeInit has run in the process; a tool call answers
 * ok with a text line that repeats the tool and its request, and the tool table is empty.
 */
#include "core.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static volatile int started;

/* Called by MainActivity.nativeInit: the core is up. */
void lh_set_started(void) {
    started = 1;
}

/* Appends the bytes as the inside of a JSON string. */
static void put_json_text(FILE *out, const jbyte *bytes, jsize n) {
    for (jsize i = 0; i < n; i++) {
        unsigned char c = (unsigned char) bytes[i];
        if (c == '"' || c == '\\') fprintf(out, "\\%c", c);
        else if (c < 0x20) fprintf(out, "\\u%04x", c);
        else fputc(c, out);
    }
}

static void put_json_bytes(JNIEnv *env, FILE *out, jbyteArray array) {
    jsize n = (*env)->GetArrayLength(env, array);
    jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
    put_json_text(out, bytes, n);
    (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
}

static jbyteArray byte_array(JNIEnv *env, const char *text, size_t n) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) n, (const jbyte *) text);
    return array;
}

JNIEXPORT void JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeSetApi(JNIEnv *env, jclass self, jint api) {
    lh_log(env, "LighthouseNative.nativeSetApi", "i", api);
}

JNIEXPORT jbyteArray JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeInvoke(JNIEnv *env, jclass self, jbyteArray tool, jbyteArray argsJson, jint api) {
    lh_log(env, "LighthouseNative.nativeInvoke", "bbi", tool, argsJson, api);
    char *answer = NULL;
    size_t size = 0;
    FILE *out = open_memstream(&answer, &size);
    fputs("{\"tool\":\"", out);
    put_json_bytes(env, out, tool);
    fputs("\",\"ok\":true,\"text\":[\"", out);
    put_json_bytes(env, out, tool);
    fputc(' ', out);
    put_json_bytes(env, out, argsJson);
    fputs("\"]}", out);
    fclose(out);
    jbyteArray result = byte_array(env, answer, size);
    free(answer);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeStarted(JNIEnv *env, jclass self) {
    lh_log(env, "LighthouseNative.nativeStarted", "");
    return started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_com_rf_lighthouse_appfunctions_LighthouseNative_nativeTools(JNIEnv *env, jclass self) {
    lh_log(env, "LighthouseNative.nativeTools", "");
    static const char tools[] = "{\"ported\":[],\"notPorted\":[]}";
    return byte_array(env, tools, strlen(tools));
}
