/*
 * Configures the app-wide Glide image loader, giving it a fixed-size in-memory cache for decoded
 * resources before Glide is built.
 */
package com.miui.eldalin;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

public final class ReporterGlideModule extends AppGlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Kotlin null check: a null context throws before the builder is changed.
        Intrinsics.checkNotNullParameter(context, "context");
        // Hands the builder an LruResourceCache of 10 * 1024 * 1024 = 10,485,760 bytes.
        builder.memoryCache = new LruResourceCache(10 * 1024 * 1024);
    }
}
