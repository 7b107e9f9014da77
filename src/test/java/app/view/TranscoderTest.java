/*
 * Tests two image-transcoding pieces under Robolectric with native graphics, so Bitmap and JPEG
 * compression really run. BitmapJpegTranscoder must encode the resource's bitmap and recycle the
 * resource. TranscoderRegistry.findTranscodePaths must return, in registration order and without
 * duplicates, the target classes that can be reached from a source class.
 */
package app.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.io.Serializable;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import com.bumptech.glide.load.engine.Resource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscoderTest {
    @Test
    public void bitmapToJpegRecyclesSource() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // An array so the anonymous Resource can set it; recycle() is its only writer.
        boolean[] recycled = {false};
        byte[] jpeg = new BitmapJpegTranscoder().transcode(new Resource<Bitmap>() {
            public Bitmap get() { return bitmap; }
            public void recycle() { recycled[0] = true; }
        }, new com.bumptech.glide.load.Options()).get();
        assertTrue(recycled[0]);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the output is a JPEG stream.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }

    @Test
    public void transcodePaths() {
        TranscoderRegistry registry = new TranscoderRegistry();
        Class<?>[][] entries = {{Bitmap.class, byte[].class}, {Object.class, String.class}, {Bitmap.class, byte[].class},
                {String.class, Integer.class}, {Object.class, Object.class}};
        // Entries carry no transcoder, so only their from and to classes matter; Bitmap→byte[] is
        // registered twice.
        for (Class<?>[] e : entries) registry.entries.add(new TranscoderRegistry.TranscoderEntry(e[0], e[1], null));
        // Bitmap already is an Object, so the answer is just Object and no registered entry is
        // used.
        assertEquals(Arrays.asList(Object.class), registry.findTranscodePaths(Bitmap.class, Object.class));
        // For Serializable, Bitmap→byte[] and Object→String qualify and the duplicate is reported
        // once. String→Integer does not start from a Bitmap, and Object→Object does not end in a
        // Serializable.
        assertEquals(Arrays.asList(byte[].class, String.class), registry.findTranscodePaths(Bitmap.class, Serializable.class));
        // No entry starts from Integer and Integer is not a byte[], so the result is an empty list
        // rather than null.
        assertEquals(Arrays.asList(), registry.findTranscodePaths(Integer.class, byte[].class));
    }
}
