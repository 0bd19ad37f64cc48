/*
 * Checks MediaGlue against Robolectric's media metadata retriever shadow. install must log one
 * nativeInstall record. frame must return an ARGB_8888 copy of the stored frame, or an error
 * string. picture must report a file without a cover. Every file descriptor is mapped to the
 * static source name, so use(name) chooses which fake clip the next retrieval reads.
 */
package com.rf.lighthouse.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.rf.lighthouse.CoreLog;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaGlueTest {
    private static String source;

    @Before
    public void keyEveryFdToTheSource() {
        // The transform ignores both fd and offset, so the name last stored by use decides the
        // data source.
        DataSource.setFileDescriptorTransform((fd, offset) -> source);
    }

    private static DataSource use(String name) {
        source = name;
        return DataSource.toDataSource(name);
    }

    @Test
    public void installReachesTheCore() {
        CoreLog core = new CoreLog();
        MediaGlue.INSTANCE.install();
        assertEquals(Collections.singletonList("MediaGlue.nativeInstall()"), core.take());
    }

    @Test
    public void frameIsAnArgb8888CopyOrAnError() {
        // The frame is stored as RGB_565 at 1000 us. Expecting ARGB_8888 back, at the same 4x3
        // size, shows that frame returns a converted copy.
        ShadowMediaMetadataRetriever.addFrame(use("clip"), 1000, Bitmap.createBitmap(4, 3, Bitmap.Config.RGB_565));
        Object frame = MediaGlue.frame(7, 1000, true);
        assertTrue(frame instanceof Bitmap);
        Bitmap bitmap = (Bitmap) frame;
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // With no frame stored at 5000 us, the error message names that time in microseconds.
        assertEquals("MediaMetadataRetriever returned no frame at 5000 us", MediaGlue.frame(7, 5000, false));

        ShadowMediaMetadataRetriever.addException(use("protected"), new SecurityException("denied"));
        // A SecurityException gets a readable sentence, while other exceptions come back as simple
        // class name, colon and message.
        assertEquals("the file is protected or not readable: denied", MediaGlue.frame(7, 1000, true));
        ShadowMediaMetadataRetriever.addException(use("broken"), new IllegalArgumentException("bad"));
        assertEquals("IllegalArgumentException: bad", MediaGlue.frame(7, 1000, true));
    }

    @Test
    public void pictureOfAFileWithoutCover() {
        use("clip");
        assertEquals("the file has no embedded cover", MediaGlue.picture(7));
    }
}
