/*
 * Sorts files by last-modified time in ascending order, so the file changed longest ago comes
 * first.
 */
package comparators;

import java.io.File;
import java.util.Comparator;

/** Orders files oldest first, by last-modified time. */
public final class FileListComparator<T extends File> implements Comparator<T> {
    @Override
    public int compare(T a, T b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
