/*
 * Implements each Window.Callback method as a no-op: dispatch and panel hooks return false, view
 * and action-mode factories return null, and lifecycle notifications do nothing. Every method is
 * final except onMenuItemSelected, so a subclass can react to menu item selection and nothing
 * else.
 */
package app.actionmode;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class EmptyWindowCallback implements Window.Callback {
    /**
     * Returning false from each dispatch method reports the event as not consumed.
     */
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final void onAttachedToWindow() {
    }

    @Override
    public final void onContentChanged() {
    }

    /**
     * Returning false means no panel menu is created, so the panel is not displayed.
     */
    @Override
    public final boolean onCreatePanelMenu(int i, Menu menu) {
        return false;
    }

    @Override
    public final View onCreatePanelView(int i) {
        return null;
    }

    @Override
    public final void onDetachedFromWindow() {
    }

    @Override
    public final boolean onMenuOpened(int i, Menu menu) {
        return false;
    }

    /**
     * The only overridable hook; the default false reports the selection as unhandled.
     */
    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuItem) {
        return false;
    }

    @Override
    public final void onPanelClosed(int i, Menu menu) {
    }

    /**
     * False keeps the panel from being shown, in line with onCreatePanelMenu above.
     */
    @Override
    public final boolean onPreparePanel(int i, View view, Menu menu) {
        return false;
    }

    /**
     * Both search overloads return false, so no search is started through this callback.
     */
    @Override
    public final boolean onSearchRequested() {
        return false;
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
    }

    /**
     * Returning null from both overloads supplies no custom action mode, leaving the standard one
     * to the system.
     */
    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        return null;
    }

    /**
     * Start and finish notifications are ignored, so nothing here tracks an active mode.
     */
    @Override
    public final void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
    }
}
