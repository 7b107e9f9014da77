// Stands in for com.bumptech.glide.load.resource.bytes.BytesResource: a resource holding a byte array.
package com.bumptech.glide.load.resource.bytes;

import com.bumptech.glide.load.engine.Resource;

public class BytesResource implements Resource<byte[]> {
    private final byte[] bytes;

    public BytesResource(byte[] bytes) {
        if (bytes == null) throw new NullPointerException("Bytes must not be null");
        this.bytes = bytes;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    /** Nothing to free: the array is left to the garbage collector. */
    @Override
    public void recycle() {
    }
}
