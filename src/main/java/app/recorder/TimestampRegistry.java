/*
 * Keeps a shared list of Long timestamps; copyTimestamps returns a new list filled while holding
 * this object's monitor, so later changes to the registry leave the copy as it was.
 */
package app.recorder;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class TimestampRegistry {
    public static volatile TimestampRegistry instance;
    public static final ReentrantLock lock = new ReentrantLock();
    public ArrayList<Long> timestamps = new ArrayList<>();

    public final ArrayList<Long> copyTimestamps() {
        ArrayList<Long> res;
        synchronized (this) {
            res = new ArrayList<>();
            for (Long ts : this.timestamps) {
                res.add(ts);
            }
        }
        return res;
    }
}
