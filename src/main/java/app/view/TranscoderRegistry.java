package app.view;

import java.util.ArrayList;

/**
 * Holds {@link Transcoder}s together with the classes they convert between.
 */
public final class TranscoderRegistry {
  public final ArrayList<TranscoderEntry<?, ?>> entries = new ArrayList<>();

  /**
   * Returns the classes that {@code resourceClass} can be converted to and that are assignable
   * to {@code transcodeClass}. If {@code resourceClass} is already assignable, only
   * {@code transcodeClass} is returned.
   *
   * @param resourceClass Class to convert from.
   * @param transcodeClass Class the returned classes must be assignable to.
   */
  public synchronized ArrayList findTranscodePaths(
      Class resourceClass, Class transcodeClass) {
    ArrayList<Class<?>> transcodePaths = new ArrayList();

    // A class that is already assignable needs no transcoder, so the registered entries are not
    // consulted at all.
    if (transcodeClass.isAssignableFrom(resourceClass)) {
      transcodePaths.add(transcodeClass);
      return transcodePaths;
    }

    // An entry applies when it accepts a supertype of resourceClass and produces a subtype of
    // transcodeClass. The result is empty if none applies.
    for (TranscoderEntry transcoderEntry : entries) {
      if (transcoderEntry.resourceClass.isAssignableFrom(resourceClass)
              && transcodeClass.isAssignableFrom(transcoderEntry.transcodeClass)) {
        // Several entries may produce the same class; it is listed once, in the order the entries
        // were registered.
        if (!transcodePaths.contains(transcoderEntry.transcodeClass)) {
          transcodePaths.add(transcoderEntry.transcodeClass);
        }
      }
    }

    return transcodePaths;
  }

  public static final class TranscoderEntry<Z, R> {
    public final Class<Z> resourceClass;
    public final Class<R> transcodeClass;
    public final Transcoder<Z, R> transcoder;

    public TranscoderEntry(Class<Z> resourceClass,
                    Class<R> transcodeClass,
                    Transcoder<Z, R> transcoder) {
      this.resourceClass = resourceClass;
      this.transcodeClass = transcodeClass;
      this.transcoder = transcoder;
    }
  }
}
