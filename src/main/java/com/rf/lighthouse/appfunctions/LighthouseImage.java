/*
 * Holds one image from a tool call: its MIME type, a URI grant and a size in bytes, all fixed at
 * construction.
 */
package com.rf.lighthouse.appfunctions;

import androidx.appfunctions.AppFunctionUriGrant;

/** One image a tool produced. */
public final class LighthouseImage {
  private final String mimeType;
  private final AppFunctionUriGrant uri;
  private final int bytes;

  public LighthouseImage(final String mimeType, final AppFunctionUriGrant uri, final int bytes) {
    // getClass() on null throws NullPointerException, which rejects a null type or URI early;
    // bytes is not checked.
    mimeType.getClass();
    uri.getClass();
    this.mimeType = mimeType;
    this.uri = uri;
    this.bytes = bytes;
  }

  public final int getBytes() { return bytes; }
  public final String getMimeType() { return mimeType; }
  public final AppFunctionUriGrant getUri() { return uri; }
}
