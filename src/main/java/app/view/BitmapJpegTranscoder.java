/*
 * Compresses the bitmap held by a Glide resource into JPEG bytes at quality 100, recycles the
 * source resource and wraps the bytes in a new BytesResource.
 */
package app.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

/**
 * A resource transcoder that transforms Bitmaps into byte arrays by compressing them as JPEGs.
 */
public final class BitmapJpegTranscoder implements Transcoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // The source is recycled once compression is done, so callers must not use toTranscode
        // after this call.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
