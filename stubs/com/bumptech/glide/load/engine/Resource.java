// Stands in for com.bumptech.glide.load.engine.Resource: get() and recycle().
package com.bumptech.glide.load.engine;

/**
 * Glide's Resource also has getResourceClass() and getSize().
 */
public interface Resource<T> {
    T get();

    void recycle();
}
