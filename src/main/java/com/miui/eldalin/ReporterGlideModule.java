package com.miui.eldalin;

import android.content.Context;

import cache.SizedMemoryCache;

import com.bumptech.glide.GlideBuilder;

import module.BaseGlideModule;

import kotlin.jvm.internal.Intrinsics;

public final class ReporterGlideModule extends BaseGlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Hands the builder a SizedMemoryCache of 10 * 1024 * 1024 = 10,485,760 bytes.
        builder.f = new SizedMemoryCache(10 * 1024 * 1024);
    }
}
