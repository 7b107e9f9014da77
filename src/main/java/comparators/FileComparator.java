/*
 * Sorts files by last-modified time in descending order, so the most recently changed file comes
 * first.
 */
package comparators;

import java.io.File;
import java.util.Comparator;

/** Orders files newest first, by last-modified time. */
public final class FileComparator<T extends File> implements Comparator<T> {
    @Override
    public int compare(T a, T b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
