package com.rf.lighthouse.appfunctions;

/** JNI entry points of the native `lighthouse` library. */
public final class LighthouseNative {
  public static final LighthouseNative INSTANCE = new LighthouseNative();

  private LighthouseNative() {}

  static {
    // Runs once at class initialisation. A missing library fails it with UnsatisfiedLinkError, so
    // no native method becomes callable.
    System.loadLibrary("lighthouse");
  }

  /** Sets the API level on the native side. */
  public static final native void nativeSetApi(int api);

  public static final native byte[] nativeInvoke(
      byte[] tool, byte[] argsJson, int api);

  /** Whether the native side has started. */
  public static final native boolean nativeStarted();

  /** The tool catalogue as raw bytes. */
  public static final native byte[] nativeTools();
}
