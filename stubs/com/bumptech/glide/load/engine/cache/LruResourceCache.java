// Stands in for com.bumptech.glide.load.engine.cache.LruResourceCache: a memory cache of a given byte size.
package com.bumptech.glide.load.engine.cache;

/**
 * Keeps no entries; Glide's cache evicts resources once they exceed this size.
 */
public class LruResourceCache {
    public final long maxSize;

    public LruResourceCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
