/* Stand-in for the app's native core: the call record shared by every stand-in native. */
#define _GNU_SOURCE
#include "core.h"

#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject kept[256];
static int kept_count;

static void put_class(JNIEnv *env, FILE *out, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jmethodID get_name = (*env)->GetMethodID(env, class_class, "getName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, cls, get_name);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    fputs(chars, out);
    (*env)->ReleaseStringUTFChars(env, name, chars);
}

/* One character inside quotes, as UTF-8: " and \ after a backslash, newline as \n, tab as \t, other
 * control characters as \u00XX. */
static void put_char(FILE *out, unsigned long c) {
    if (c == '"' || c == '\\') fprintf(out, "\\%c", (int) c);
    else if (c == '\n') fputs("\\n", out);
    else if (c == '\t') fputs("\\t", out);
    else if (c < 0x20 || c == 0x7f) fprintf(out, "\\u%04lx", c);
    else if (c < 0x80) fputc((int) c, out);
    else if (c < 0x800) fprintf(out, "%c%c", (int) (0xc0 | c >> 6), (int) (0x80 | (c & 0x3f)));
    else if (c < 0x10000) fprintf(out, "%c%c%c", (int) (0xe0 | c >> 12), (int) (0x80 | (c >> 6 & 0x3f)), (int) (0x80 | (c & 0x3f)));
    else fprintf(out, "%c%c%c%c", (int) (0xf0 | c >> 18), (int) (0x80 | (c >> 12 & 0x3f)), (int) (0x80 | (c >> 6 & 0x3f)),
                 (int) (0x80 | (c & 0x3f)));
}

static void put_object(JNIEnv *env, FILE *out, jobject obj) {
    if (obj == NULL) {
        fputs("null", out);
        return;
    }
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    if ((*env)->IsInstanceOf(env, obj, string_class)) {
        jsize n = (*env)->GetStringLength(env, (jstring) obj);
        const jchar *units = (*env)->GetStringChars(env, (jstring) obj, NULL);
        fputc('"', out);
        for (jsize i = 0; i < n; i++) {
            unsigned long c = units[i];
            if (c >= 0xd800 && c < 0xdc00 && i + 1 < n && units[i + 1] >= 0xdc00 && units[i + 1] < 0xe000) {
                c = 0x10000 + ((c - 0xd800) << 10) + (units[++i] - 0xdc00);
            } else if (c >= 0xd800 && c < 0xe000) {
                c = 0xfffd;
            }
            put_char(out, c);
        }
        fputc('"', out);
        (*env)->ReleaseStringChars(env, (jstring) obj, units);
    } else {
        put_class(env, out, obj);
    }
}

static void put_arg(JNIEnv *env, FILE *out, char type, va_list *ap) {
    switch (type) {
    case 'z': fputs(va_arg(*ap, int) ? "true" : "false", out); break;
    case 'i': fprintf(out, "%d", va_arg(*ap, int)); break;
    case 'j': fprintf(out, "%lld", (long long) va_arg(*ap, jlong)); break;
    case 'f':
    case 'd': fprintf(out, "%g", va_arg(*ap, double)); break;
    case 's':
    case 'o': put_object(env, out, va_arg(*ap, jobject)); break;
    case 'a': {
        jobjectArray array = va_arg(*ap, jobjectArray);
        if (array == NULL) { fputs("null", out); break; }
        jsize n = (*env)->GetArrayLength(env, array);
        fputc('[', out);
        for (jsize i = 0; i < n; i++) {
            if (i > 0) fputs(", ", out);
            jobject element = (*env)->GetObjectArrayElement(env, array, i);
            put_object(env, out, element);
            (*env)->DeleteLocalRef(env, element);
        }
        fputc(']', out);
        break;
    }
    case 'b': {
        jbyteArray array = va_arg(*ap, jbyteArray);
        if (array == NULL) { fputs("null", out); break; }
        jsize n = (*env)->GetArrayLength(env, array);
        jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
        fputc('"', out);
        for (jsize i = 0; i < n; i++) {
            unsigned char c = (unsigned char) bytes[i];
            if (c < 0x80) put_char(out, c); else fputc(c, out);
        }
        fputc('"', out);
        (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
        break;
    }
    case 'n': {
        jintArray array = va_arg(*ap, jintArray);
        if (array == NULL) { fputs("null", out); break; }
        jsize n = (*env)->GetArrayLength(env, array);
        jint *values = (*env)->GetIntArrayElements(env, array, NULL);
        fputc('[', out);
        for (jsize i = 0; i < n; i++) fprintf(out, i > 0 ? ", %d" : "%d", values[i]);
        fputc(']', out);
        (*env)->ReleaseIntArrayElements(env, array, values, JNI_ABORT);
        break;
    }
    case 'y': {
        jbooleanArray array = va_arg(*ap, jbooleanArray);
        if (array == NULL) { fputs("null", out); break; }
        jsize n = (*env)->GetArrayLength(env, array);
        jboolean *values = (*env)->GetBooleanArrayElements(env, array, NULL);
        fputc('[', out);
        for (jsize i = 0; i < n; i++) fprintf(out, "%s%s", i > 0 ? ", " : "", values[i] ? "true" : "false");
        fputc(']', out);
        (*env)->ReleaseBooleanArrayElements(env, array, values, JNI_ABORT);
        break;
    }
    }
}

void lh_log(JNIEnv *env, const char *method, const char *types, ...) {
    char *line = NULL;
    size_t size = 0;
    FILE *out = open_memstream(&line, &size);
    va_list ap;
    va_start(ap, types);
    fprintf(out, "%s(", method);
    for (const char *t = types; *t; t++) {
        if (t != types) fputs(", ", out);
        put_arg(env, out, *t, &ap);
    }
    fputs(")\n", out);
    va_end(ap);
    fclose(out);

    pthread_mutex_lock(&lock);
    fputs(line, stdout);
    fflush(stdout);
    const char *path = getenv("LIGHTHOUSE_CORE_LOG");
    if (path != NULL && *path) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            fputs(line, log);
            fclose(log);
        }
    }
    pthread_mutex_unlock(&lock);
    free(line);
}

void lh_keep(JNIEnv *env, jobject obj) {
    if (obj == NULL) return;
    pthread_mutex_lock(&lock);
    if (kept_count < (int) (sizeof kept / sizeof kept[0])) kept[kept_count++] = (*env)->NewGlobalRef(env, obj);
    pthread_mutex_unlock(&lock);
}
