/*
 * Contract for reporting tagged messages, setting an integer level, and starting.
 */
package app.monitor;

public interface Callback {
    void report(String tag, String message);

    void setLevel(int level);

    void start();
}
