/*
 * Mutable holder for one CrashHandler reference, null until assigned.
 */
package app.monitor;

/** Holds the crash handler the SDK installed. */
public final class CrashHandlerHost {
    public CrashHandler crashHandler;
}
