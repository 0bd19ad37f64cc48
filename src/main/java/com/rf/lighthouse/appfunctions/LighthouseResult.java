/*
 * Packages one tool call's outcome, built once and read through getters. Each reference argument
 * is null-checked with getClass(), which throws NullPointerException before any field is set, so
 * the getters return only non-null values; ok is the one primitive. The images list is stored as
 * the same reference that was passed in.
 */
package com.rf.lighthouse.appfunctions;

import java.util.List;

/** The result of one tool call. */
public final class LighthouseResult {
  private final String tool;
  private final boolean ok;
  private final String error;
  private final String refused;
  private final String text;
  private final String reply;
  private final List<LighthouseImage> images;

  public LighthouseResult(
      final String tool,
      final boolean ok,
      final String error,
      final String refused,
      final String text,
      final String reply,
      final List<LighthouseImage> images) {
    tool.getClass();
    error.getClass();
    refused.getClass();
    text.getClass();
    reply.getClass();
    images.getClass();
    this.tool = tool;
    this.ok = ok;
    this.error = error;
    this.refused = refused;
    this.text = text;
    this.reply = reply;
    this.images = images;
  }

  public final String getError() { return error; }
  public final List<LighthouseImage> getImages() { return images; }
  public final boolean getOk() { return ok; }
  public final String getRefused() { return refused; }
  public final String getReply() { return reply; }
  public final String getText() { return text; }
  public final String getTool() { return tool; }
}
