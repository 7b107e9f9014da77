// Stands in for com.bumptech.glide.load.resource.bytes.BytesResource: a resource holding a byte array.
package f1;

import x0.v_2;

public class b_2 implements v_2<byte[]> {
    private final byte[] bytes;

    public b_2(byte[] bytes) {
        if (bytes == null) throw new NullPointerException("Bytes must not be null");
        this.bytes = bytes;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    /** Nothing to free: the array is left to the garbage collector. */
    @Override
    public void e() {
    }
}
