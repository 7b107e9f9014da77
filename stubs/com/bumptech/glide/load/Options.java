// Stands in for com.bumptech.glide.load.Options (opaque to transcoders).
package com.bumptech.glide.load;

public final class Options {
}
