// Stands in for com.bumptech.glide.load.engine.cache.LruResourceCache: a memory cache of a given byte size.
package cache;

public class SizedMemoryCache {
    public final long maxSize;

    public SizedMemoryCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
