package app.view;

import v0.h_2;

import x0.v_2;

/**
 * Converts a resource holding one type into a resource holding another type.
 *
 * @param <Z> The type held by the source resource.
 * @param <R> The type held by the converted resource.
 */
public interface Transcoder<Z, R> {

    /**
     * Converts the given resource.
     *
     * @param toTranscode The resource to convert.
     * @param options Options for the conversion.
     * @return A new resource holding the converted data.
     */
    v_2<R> transcode(v_2<Z> toTranscode, h_2 options);
}
