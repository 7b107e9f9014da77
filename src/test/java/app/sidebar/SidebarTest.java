/*
 * Exercises the floating ball (ActionWindow) and the sidebar window created by EldaLinService,
 * using Robolectric's window manager shadow to see which views are attached. touch sends one event
 * at y 40 and then idles the main looper, so posted animations and callbacks finish before the
 * assertions. The first test drags the ball, lets it snap to an edge, waits for auto-hide and taps
 * it to open the sidebar; the second opens the sidebar and checks that each menu click hides it
 * before acting.
 */
package app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.eldalin.R;
import com.miui.eldalin.service.EldaLinService;
import com.miui.eldalin.ui.CommitActivity;
import com.miui.eldalin.ui.ToolsActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    /**
     * JUnit makes a new instance per test, so each test gets a freshly created service and
     * windows.
     */
    private final EldaLinService service = Robolectric.buildService(EldaLinService.class).create().get();

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatingBallDragsSettlesAutoHidesRestoresAndOpensTheSidebar() {
        ActionWindow ball = service.actionWindow;
        View root = ball.binding.mRoot;
        assertTrue(windows().contains(root));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ball.params.type);

        // Down at 10 and move to 200 shift the ball by 190.
        touch(root, MotionEvent.ACTION_DOWN, 10);
        touch(root, MotionEvent.ACTION_MOVE, 200);
        assertEquals(190, ball.params.x);
        // Released at 200, the ball ends on the right side with x = screenWidth - width.
        touch(root, MotionEvent.ACTION_UP, 200);
        int screenWidth = root.getResources().getDisplayMetrics().widthPixels;
        assertFalse(ball.onLeft);
        assertEquals(screenWidth - root.getWidth(), ball.params.x);
        assertEquals(1f, ball.binding.floatView.getAlpha(), 0);
        // After AUTO_HIDE_DELAY of looper time the ball fades to alpha 0.4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ActionWindow.AUTO_HIDE_DELAY));
        assertEquals(0.4f, ball.binding.floatView.getAlpha(), 0.001);

        // A new down restores full alpha; an up without movement counts as a tap and shows the
        // sidebar.
        touch(root, MotionEvent.ACTION_DOWN, 300);
        assertEquals(1f, ball.binding.floatView.getAlpha(), 0);
        assertFalse(service.sidebarWindow.shown.get());
        touch(root, MotionEvent.ACTION_UP, 300);
        assertTrue(service.sidebarWindow.shown.get());
        assertTrue(windows().contains(service.sidebarWindow.binding.rootLayout));
    }

    @Test
    public void sidebarClicksHideThenAct() {
        SidebarWindow sidebar = service.sidebarWindow;
        View rootLayout = sidebar.binding.rootLayout;
        sidebar.show(service.actionWindow.params);
        assertTrue(windows().contains(rootLayout));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, sidebar.layoutParams.width);
        View item = sidebar.binding.firstMenuItem;
        assertEquals("Capture", ((TextView) item.findViewById(R.id.menu_item_text)).getText().toString());
        assertEquals(R.drawable.operation_capture_bg, shadowOf(((ImageView) item.findViewById(R.id.menu_item_img)).getDrawable()).getCreatedFromResId());

        // Clicking hides the sidebar at once with the panel at alpha 0; the window is removed
        // after the looper idles, and history starts CommitActivity with an empty fileName.
        sidebar.binding.thirdMenuItem.performClick();
        assertFalse(sidebar.shown.get());
        assertEquals(0f, sidebar.binding.menuPanel.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(rootLayout));
        Intent history = shadowOf(service).getNextStartedActivity();
        assertEquals(CommitActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("", history.getStringExtra("fileName"));

        sidebar.show(service.actionWindow.params);
        sidebar.binding.fourthMenuItem.performClick();
        assertEquals(ToolsActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        // Idling lets the previous hide finish before the sidebar is shown again.
        shadowOf(Looper.getMainLooper()).idle();
        sidebar.show(service.actionWindow.params);
        // A click on the root outside the menu hides the sidebar and starts nothing.
        rootLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(rootLayout));
        assertNull(shadowOf(service).getNextStartedActivity());

        sidebar.show(service.actionWindow.params);
        // The fifth item removes every window and stops the service.
        sidebar.binding.fifthMenuItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
