/*
 * Checks the OCR bridge through its native entry point. Installing it records one nativeInstall
 * call in the CoreLog, and then apply takes an ARGB image in a direct buffer plus a {width,
 * height} array. On success it answers "1\t" followed by the recognised text; on bad input it
 * answers "0\t" followed by a message.
 */
package com.rf.lighthouse.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rf.lighthouse.CoreLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OcrBridgeTest {

    /** The image as the core hands it over: ARGB ints, big-endian, in a direct buffer. */
    private static ByteBuffer argb(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // Four bytes per pixel, so a 600×160 image needs 384,000 bytes. The int view writes in the
        // buffer's default big-endian order, so each pixel's alpha byte comes first.
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        buffer.asIntBuffer().put(image.getRGB(0, 0, w, h, null, 0, w));
        return buffer;
    }

    private static BufferedImage white(int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return image;
    }

    @Test
    public void recognizesTheTextOfTheCoresImage() {
        CoreLog core = new CoreLog();
        OcrBridge.INSTANCE.install();
        assertTrue(core.take().contains("OcrBridge.nativeInstall(com.rf.lighthouse.search.OcrBridge)"));

        BufferedImage image = white(600, 160);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        g.drawString("LIGHTHOUSE", 20, 60);
        g.drawString("harbour lamp", 20, 130);
        g.dispose();

        String result = OcrBridge.INSTANCE.apply(argb(image), new int[] {600, 160});
        assertTrue(result, result.startsWith("1\t"));
        // Drops the two-character "1\t" flag so only the recognised text is left.
        String text = result.substring(2);
        assertTrue(result, text.contains("LIGHTHOUSE") && text.contains("harbour lamp"));
        // Both drawn lines must come back in one field, with no tab or newline that would split
        // the answer.
        assertFalse(result, text.contains("\t") || text.contains("\n"));
    }

    @Test
    public void inputErrorsAndBlankImages() {
        ByteBuffer image = argb(white(600, 160));
        assertEquals("0\tbad image size", OcrBridge.INSTANCE.apply(image, new int[] {0, 160}));
        // A size array with a single entry is refused with the same message as a zero width.
        assertEquals("0\tbad image size", OcrBridge.INSTANCE.apply(image, new int[] {600}));
        // Sixteen bytes hold four pixels, far short of 600×160, so the pixel check fails before
        // any recognition.
        assertEquals("0\tBuffer not large enough for pixels",
                OcrBridge.INSTANCE.apply(ByteBuffer.allocateDirect(16), new int[] {600, 160}));
        // A blank image still succeeds, with empty text after the flag.
        assertEquals("1\t", OcrBridge.INSTANCE.apply(argb(white(200, 80)), new int[] {200, 80}));
    }
}
