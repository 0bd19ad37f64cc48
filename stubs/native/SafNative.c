/*
 * Stand-in for the native core: SafNative natives. Each call is recorded (lh_log); the probe reads the
 * answers, so these do the plain POSIX work they name: "ok ..." on success, "errno <code> <text>" when a
 * step fails.
 */
#define _GNU_SOURCE
#include "core.h"

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

static jstring answer_errno(JNIEnv *env, int code) {
    char text[256];
    snprintf(text, sizeof text, "errno %d %s", code, strerror(code));
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_probe_SafNative_fdReport(JNIEnv *env, jclass self, jint fd, jint maxBytes) {
    lh_log(env, "SafNative.fdReport", "ii", fd, maxBytes);
    struct stat st;
    if (fstat(fd, &st) != 0) return answer_errno(env, errno);
    char *buffer = malloc(maxBytes > 0 ? (size_t) maxBytes : 1);
    ssize_t n = pread(fd, buffer, maxBytes > 0 ? (size_t) maxBytes : 0, 0);
    int code = errno;
    free(buffer);
    if (n < 0) return answer_errno(env, code);
    char text[128];
    snprintf(text, sizeof text, "size %lld\nread %lld bytes", (long long) st.st_size, (long long) n);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_probe_SafNative_pathList(JNIEnv *env, jclass self, jstring path) {
    lh_log(env, "SafNative.pathList", "s", path);
    const char *dir_path = (*env)->GetStringUTFChars(env, path, NULL);
    DIR *dir = opendir(dir_path);
    int code = errno;
    long count = 0;
    if (dir != NULL) {
        struct dirent *entry;
        struct stat st;
        while ((entry = readdir(dir)) != NULL) {
            if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0) continue;
            if (fstatat(dirfd(dir), entry->d_name, &st, 0) != 0) { code = errno; count = -1; break; }
            count++;
        }
        closedir(dir);
    }
    (*env)->ReleaseStringUTFChars(env, path, dir_path);
    if (dir == NULL || count < 0) return answer_errno(env, code);
    char text[64];
    snprintf(text, sizeof text, "ok %ld entries", count);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_rf_lighthouse_probe_SafNative_pathRead(JNIEnv *env, jclass self, jstring path, jint maxBytes) {
    lh_log(env, "SafNative.pathRead", "si", path, maxBytes);
    const char *file_path = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(file_path, O_RDONLY);
    int code = errno;
    (*env)->ReleaseStringUTFChars(env, path, file_path);
    if (fd < 0) return answer_errno(env, code);
    char *buffer = malloc(maxBytes > 0 ? (size_t) maxBytes : 1);
    ssize_t n = read(fd, buffer, maxBytes > 0 ? (size_t) maxBytes : 0);
    code = errno;
    free(buffer);
    close(fd);
    if (n < 0) return answer_errno(env, code);
    char text[64];
    snprintf(text, sizeof text, "ok %lld bytes", (long long) n);
    return (*env)->NewStringUTF(env, text);
}
