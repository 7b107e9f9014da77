// Stands in for com.bumptech.glide.GlideBuilder: the options a Glide module sets (f = memory cache).
package com.bumptech.glide;

import cache.SizedMemoryCache;

public final class GlideBuilder {
    public SizedMemoryCache f;
}
