package com.rf.lighthouse.media;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import kotlin.math.MathKt;

import unnamed.Initializer;

/**
 * Media decoding for the native side. Each call returns its result, or a
 * message string describing why it failed.
 */
public final class MediaGlue {

    public static final MediaGlue INSTANCE = new MediaGlue();

    private MediaGlue() {
    }

    public final void install() {
        nativeInstall();
    }

    /** Returns the bitmap as ARGB_8888, recycling the original if a copy was needed. */
    private Bitmap argb8888(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.recycle();
        return copy;
    }

    /**
     * Runs the call and turns SecurityException, any other Exception and
     * OutOfMemoryError into a message string.
     */
    private Object guarded(Initializer call) {
        try {
            return call.initialize();
        } catch (SecurityException e) {
            return "the file is protected or not readable: " + e.getMessage();
        } catch (Exception e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        } catch (OutOfMemoryError e) {
            return "out of memory: " + e.getMessage();
        }
    }

    /**
     * The video frame at {@code timeUs} microseconds as an ARGB_8888 Bitmap;
     * {@code exact} picks the closest frame instead of the closest sync frame.
     */
    public static Object frame(int fd, long timeUs, boolean exact) {
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd)) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(pfd.getFileDescriptor());
                MediaMetadataRetriever.BitmapParams params = new MediaMetadataRetriever.BitmapParams();
                params.setPreferredConfig(Bitmap.Config.ARGB_8888);
                Bitmap bmp = r.getFrameAtTime(timeUs, exact ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC, params);
                return bmp == null ? "MediaMetadataRetriever returned no frame at " + timeUs + " us" : INSTANCE.argb8888(bmp);
            } finally {
                r.release();
            }
        } catch (SecurityException e) {
            return "the file is protected or not readable: " + e.getMessage();
        } catch (Exception e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        } catch (OutOfMemoryError e) {
            return "out of memory: " + e.getMessage();
        }
    }

    /**
     * Renders page {@code index} so its longer side is {@code maxSide} px.
     * The page size in points is written to {@code size[0]} and {@code size[1]}.
     */
    public static Object pdfRender(int fd, int index, int maxSide, int[] size) {
        try (PdfRenderer pdf = INSTANCE.openPdf(fd)) {
            int pageCount = pdf.getPageCount();
            if (index < 0 || index >= pageCount)
                return "the PDF has no page " + (index + 1) + " (it has " + pageCount + ")";
            try (PdfRenderer.Page page = pdf.openPage(index)) {
                if (page.getWidth() < 1 || page.getHeight() < 1)
                    return "the PDF page has no visible area";
                double scale = maxSide / (double) Math.max(page.getWidth(), page.getHeight());
                Bitmap bmp = Bitmap.createBitmap(Math.max(1, MathKt.roundToInt(page.getWidth() * scale)), Math.max(1, MathKt.roundToInt(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                // PdfRenderer draws no background; start from white.
                bmp.eraseColor(0xFFFFFFFF);
                page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                size[0] = page.getWidth();
                size[1] = page.getHeight();
                return bmp;
            }
        } catch (SecurityException e) {
            return "the file is protected or not readable: " + e.getMessage();
        } catch (Exception e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        } catch (OutOfMemoryError e) {
            return "out of memory: " + e.getMessage();
        }
    }

    /** The number of pages in the PDF. */
    public static Object pdfCount(int fd) {
        try (PdfRenderer pdf = INSTANCE.openPdf(fd)) {
            return pdf.getPageCount();
        } catch (SecurityException e) {
            return "the file is protected or not readable: " + e.getMessage();
        } catch (Exception e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        } catch (OutOfMemoryError e) {
            return "out of memory: " + e.getMessage();
        }
    }

    private PdfRenderer openPdf(int fd) throws IOException {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd);
        try {
            return new PdfRenderer(pfd);
        } catch (Exception e) {
            pfd.close();
            throw e;
        }
    }

    /** The embedded cover picture of a media file, as encoded bytes. */
    public static Object picture(int fd) {
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd)) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(pfd.getFileDescriptor());
                byte[] picture = r.getEmbeddedPicture();
                return picture == null ? "the file has no embedded cover" : picture;
            } finally {
                r.release();
            }
        } catch (SecurityException e) {
            return "the file is protected or not readable: " + e.getMessage();
        } catch (Exception e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        } catch (OutOfMemoryError e) {
            return "out of memory: " + e.getMessage();
        }
    }

    private static final native void nativeInstall();
}
