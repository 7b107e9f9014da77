/*
 * Checks that suppress(cause, exception) adds the exception to the cause's suppressed list as its
 * only entry.
 */
package support.exception;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ThrowableSuppressorTest {
    @Test
    public void suppressRecordsTheExceptionOnItsCause() {
        Throwable cause = new IllegalStateException(), exception = new RuntimeException();
        new ThrowableSuppressor().suppress(cause, exception);
        assertArrayEquals(new Throwable[] {exception}, cause.getSuppressed());
    }
}
