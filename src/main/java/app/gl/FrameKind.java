/*
 * Lists three frame kinds as plain enum constants with no data.
 */
package app.gl;

public enum FrameKind {
    WATERMARK,
    VIDEO_STREAM,
    RAW_VIDEO
}
