package app.view;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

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
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
