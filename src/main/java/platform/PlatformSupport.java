/*
 * Holds a suppression hook whose default body records nothing.
 */
package platform;

/** Platform hooks; a platform without suppressed exceptions records nothing. */
public class PlatformSupport {
    public void suppress(Throwable cause, Throwable exception) {
    }
}
