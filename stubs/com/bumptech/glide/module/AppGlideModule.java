// Stands in for com.bumptech.glide.module.AppGlideModule: a module that sets builder options.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Glide's AppGlideModule also has isManifestParsingEnabled() and registerComponents().
 */
public abstract class AppGlideModule {
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
