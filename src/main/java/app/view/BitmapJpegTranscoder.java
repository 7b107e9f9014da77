package app.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import f1.b_2;

import v0.h_2;

import x0.v_2;

/**
 * A resource transcoder that transforms Bitmaps into byte arrays by compressing them as JPEGs.
 */
public final class BitmapJpegTranscoder implements Transcoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    /**
     * Quality runs from 0 to 100; 100 asks the encoder for the least lossy JPEG it can produce.
     */
    public final int quality = 100;

    @Override
    public v_2<byte[]> transcode(v_2<Bitmap> toTranscode, h_2 options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        toTranscode.e();
        // The bytes are copied out of the stream into a new resource, so the caller gets a
        // separate array.
        return new b_2(os.toByteArray());
    }
}
