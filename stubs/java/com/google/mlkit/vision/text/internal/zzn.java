package com.google.mlkit.vision.text.internal;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import unnamed.InputImage;
import unnamed.RecognizedText;
import unnamed.TextBlock;
import unnamed.TextLine;
import unnamed.TextRecognizerClient;

/**
 * Stand-in for ML Kit's text recognizer (no registry serves ML Kit). It recognizes for real through
 * Debian's tesseract: the bitmap goes to a temporary PNG, `tesseract <png> stdout` reads it, blank
 * lines separate the blocks and each other line is one line of its block.
 */
public final class zzn implements TextRecognizerClient {

    /**
     * ML Kit's recognizer does its work in the background and completes its task later, but this
     * stub runs tesseract on the calling thread and blocks until the process exits, so the future
     * it returns is already completed or already failed.
     */
    public Future<RecognizedText> d(InputImage image) {
        File png = null;
        File err = null;
        try {
            png = File.createTempFile("ocr", ".png");
            err = File.createTempFile("ocr", ".err");
            Bitmap bitmap = image.bitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            buffered.setRGB(0, 0, w, h, pixels, 0, w);
            ImageIO.write(buffered, "png", png);

            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout")
                    .redirectError(err)
                    .start();
            process.getOutputStream().close();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException(new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim());
            }
            return CompletableFuture.completedFuture(new RecognizedText(blocks(out)));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return CompletableFuture.failedFuture(new InterruptedIOException("tesseract was interrupted"));
        } finally {
            if (png != null) png.delete();
            if (err != null) err.delete();
        }
    }

    private static List<TextBlock> blocks(String out) {
        List<TextBlock> blocks = new ArrayList<>();
        List<TextLine> lines = new ArrayList<>();
        for (String line : out.split("\n", -1)) {
            if (line.isBlank()) {
                if (!lines.isEmpty()) blocks.add(new TextBlock(lines));
                lines = new ArrayList<>();
            } else {
                lines.add(new TextLine(line));
            }
        }
        if (!lines.isEmpty()) blocks.add(new TextBlock(lines));
        return blocks;
    }
}
