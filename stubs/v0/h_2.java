// Stands in for com.bumptech.glide.load.Options (opaque to transcoders).
package v0;

public final class h_2 {
}
