// Stands in for com.bumptech.glide.GlideBuilder: the options a Glide module sets (the memory cache).
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

public final class GlideBuilder {
    public LruResourceCache memoryCache;
}
