/*
 * Stand-in for the app's native core (liblighthouse.so). It rebuilds none of the core's work:
 * each native method of the app only records its call, one line per call, and answers neutrally.
 */
#ifndef LIGHTHOUSE_CORE_H
#define LIGHTHOUSE_CORE_H

#include <jni.h>

/*
 * Records one call as "Class.method(arg, ...)" on standard output and, when the environment
 * variable LIGHTHOUSE_CORE_LOG names a file, appended to that file. Each character of types
 * names the next argument: z boolean, i int, j long, f float, d double, s String, a Object[]
 * (elements as they print), b byte[] (as UTF-8 text), n int[], y boolean[], o any other object
 * (its class name). Strings and byte arrays print quoted in UTF-8, " and \ escaped by \, newline \n,
 * tab \t, other control characters \u00XX, so that each call stays one line.
 */
void lh_log(JNIEnv *env, const char *method, const char *types, ...);

/* Keeps an object handed to a nativeInstall as a global reference, as the core would. */
void lh_keep(JNIEnv *env, jobject obj);

#endif
