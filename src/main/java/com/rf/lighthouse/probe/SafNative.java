/*
 * Declares three static native methods that return strings and take a descriptor or a path, some
 * with a byte cap.
 */
package com.rf.lighthouse.probe;

public abstract class SafNative {
    public static final native String fdReport(int fd, int maxBytes);

    public static final native String pathList(String path);

    public static final native String pathRead(String path, int maxBytes);
}
