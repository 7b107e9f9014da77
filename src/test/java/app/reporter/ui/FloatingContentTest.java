/*
 * Checks that CommitRunnable resets the first child of the content to translation 0 and alpha 1,
 * and that running it on empty content does not fail.
 */
package app.reporter.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import miuix.appcompat.app.floatingactivity.SingleAppFloatingLifecycleObserver;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FloatingContentTest {
    @Test
    public void firstChildOfTheContentMovesIntoPlace() {
        SingleAppFloatingLifecycleObserver observer = new SingleAppFloatingLifecycleObserver();
        FrameLayout content = new FrameLayout(RuntimeEnvironment.getApplication());
        new CommitRunnable(observer, content, null, 2).run();
        View child = new View(content.getContext());
        child.setTranslationY(120f);
        child.setAlpha(0.2f);
        content.addView(child);
        // The second run finds the child with offset 120 and alpha 0.2 and sets them to 0 and 1.
        new CommitRunnable(observer, content, null, 2).run();
        assertEquals(0f, child.getTranslationY(), 0f);
        assertEquals(1f, child.getAlpha(), 0f);
    }
}
