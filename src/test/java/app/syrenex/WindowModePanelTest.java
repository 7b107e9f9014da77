/*
 * Exercises WindowModePanel under Robolectric inside a real activity. show() wraps a
 * 200-pixel-high content view in the panel, installs a listener that appends each callback to
 * events as a space-separated log, then enters the panel and idles the main looper. Tests feed
 * synthetic touches to the panel or its container and check the callback log, the dim and alpha
 * views, whether the activity finishes and its pending exit animation. The floating tests vary the
 * hinge-sensor feature and the screen qualifiers, and the last test checks BackgroundPanel's day
 * and night backgrounds.
 */
package app.syrenex;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.FrameLayout;
import com.miui.eldalin.R;
import floating.PanelEventListener;
import java.time.Duration;
import miuix.appcompat.app.AppCompatActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WindowModePanelTest {
    /**
     * Callback log in the order the listener was called, e.g. "drag drag dismiss1 ", which tests
     * compare as one string.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Read by shouldAnimateEnter each time the panel asks, so flipping it after show() changes
     * only later enters.
     */
    private boolean animateEnter;
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * The second argument is a mode: 0 here, while the floating tests show that only mode 1 floats
     * on a foldable phone.
     */
    private final WindowModePanel panel = new WindowModePanel(activity, 0);

    private void show() {
        View content = new FrameLayout(activity);
        // -1 is MATCH_PARENT. The 200-pixel height is the scale for the drag tests, where half of
        // it decides dismissal.
        content.setLayoutParams(new FrameLayout.LayoutParams(-1, 200));
        activity.setContentView(panel.attachContent(content, false));
        panel.setCallback(new PanelEventListener() {
            public void onTapOutside() { events.append("tap "); }
            public void onDismiss(int reason) { events.append("dismiss" + reason + " "); }
            public boolean shouldAnimateEnter() { return animateEnter; }
            public void onEnterAnimationStart(Context context) { events.append("enter "); }
            public void onDragStart() { events.append("drag "); }
        });
        // animateEnter is still false here, so this first enter records nothing and events starts
        // empty in every test.
        panel.onEnter();
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of simulated time, so every asserted
        // end state must be reached inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int exitAnim() {
        // Exit animation resource recorded as the activity's pending transition, or -1 when none
        // was recorded.
        return shadowOf(activity).getPendingTransitionExitAnimationResourceId();
    }

    private static void touch(View view, int action, float y) {
        // Down events are stamped at time 0 and all others at 50 ms, always at x = 10, so only y
        // and the action vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, action == ACTION_DOWN ? 0 : 50, action, 10, y, 0));
    }

    @Test
    public void entersAsListenerAsks() {
        show();
        // Only the second enter, with animateEnter true, should call onEnterAnimationStart, so the
        // log holds exactly one "enter ".
        animateEnter = true;
        panel.onEnter();
        idle();
        assertEquals("enter ", events.toString());
        // 0.3 is the dim level once the panel has entered.
        assertEquals(0.3f, panel.dimView.getAlpha(), 1e-6f);
        // Hiding the panel fades the alpha view fully to 0.
        panel.setPanelVisible(false);
        idle();
        assertEquals(0f, panel.alphaView.getAlpha(), 0f);
    }

    @Test
    public void dragDismissesPastHalfHeight() {
        show();
        View p = panel.panelView;
        // A down at 100 and a move to 150 drag the panel by 50 px, giving translation 50 and dim
        // 0.3 × (1 − 50/200) = 0.225.
        touch(p, ACTION_DOWN, 100);
        touch(p, ACTION_MOVE, 150);
        assertEquals(50f, p.getTranslationY(), 0f);
        assertEquals(0.225f, panel.dimView.getAlpha(), 1e-6f);
        // Releasing at 200 is a drag of exactly 100, half the 200-px height and not past it, so
        // the panel springs back to 0 and the dim returns to 0.3.
        touch(p, ACTION_UP, 200);
        idle();
        assertEquals(0f, p.getTranslationY(), 0f);
        assertEquals(0.3f, panel.dimView.getAlpha(), 1e-6f);
        touch(p, ACTION_DOWN, 100);
        // A move to 250 drags by 150, giving dim 0.3 × (1 − 150/200) = 0.075.
        touch(p, ACTION_MOVE, 250);
        assertEquals(0.075f, panel.dimView.getAlpha(), 1e-6f);
        // Releasing at 201 is a 101-px drag, just past half, so the panel dismisses with reason 1.
        // Each of the two drags logged its own start.
        touch(p, ACTION_UP, 201);
        idle();
        assertEquals("drag drag dismiss1 ", events.toString());
        assertTrue(activity.isFinishing());
        // A drag dismissal finishes the activity with the normal exit animation.
        assertEquals(R.anim.miuix_appcompat_floating_window_exit_anim_normal_rom_exit, exitAnim());
    }

    @Test
    public void tapOutsideThePanelDismisses() {
        show();
        // A down and up on the container outside the panel count as a tap: onTapOutside comes
        // first, then dismissal with reason 2.
        touch(panel.container, ACTION_DOWN, 10);
        touch(panel.container, ACTION_UP, 10);
        idle();
        assertEquals("tap dismiss2 ", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAnimationOnlyWhenHidden() {
        // While visible, playExitAnimation must leave no pending transition.
        panel.visible = true;
        panel.playExitAnimation();
        panel.visible = false;
        // With the global transition scale at 0, a freshly built mode-1 panel also sets none, so
        // -1 shows that neither call set an exit animation.
        Settings.Global.putFloat(activity.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, 0f);
        new WindowModePanel(activity, 1).playExitAnimation();
        assertEquals(-1, exitAnim());
    }

    @Test
    public void phoneFloatsOnlyAsFoldable() {
        // On the default phone configuration neither mode floats.
        assertFalse(panel.isFloating() || new WindowModePanel(activity, 1).isFloating());
        // Declaring the hinge-angle sensor makes only mode 1 float; mode 0 still does not.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true);
        assertFalse(panel.isFloating());
        assertTrue(new WindowModePanel(activity, 1).isFloating());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void tabletFloatsInBothModes() {
        assertTrue(panel.isFloating() && new WindowModePanel(activity, 1).isFloating());
    }

    @Test
    public void backgroundPanelPaints() {
        BackgroundPanel background = new BackgroundPanel(activity);
        FrameLayout content = new FrameLayout(activity);
        background.attachContent(content, false);
        // In the default day configuration, applyBackground creates backgroundDrawable and sets
        // that same object as the content's background.
        background.applyBackground(content, false);
        assertNotNull(background.backgroundDrawable);
        assertSame(background.backgroundDrawable, content.getBackground());
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // A view built from a night-mode context gets an opaque black ColorDrawable instead.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES;
        FrameLayout dark = new FrameLayout(activity.createConfigurationContext(night));
        background.attachContent(dark, false);
        background.applyBackground(dark, false);
        assertEquals(0xFF000000, ((ColorDrawable) dark.getBackground()).getColor());
    }
}
