/*
 * Robolectric tests of ActionBarOverlayLayout.startActionMode. A plain callback gets
 * ContextualActionModeImpl, and one that also implements SearchActionMode.Callback gets
 * SearchActionModeImpl. The contextual test follows EditActionMode.setButton into the context
 * view's two title buttons: their visibility, the content description picked from the drawable,
 * and the title text. It then checks that a button click reaches onActionItemClicked and that
 * finish destroys the mode and hides the bar. The search test checks where the custom view goes,
 * and the last test checks that EmptyWindowCallback consumes nothing.
 */
package app.actionmode;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.miui.eldalin.R;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.internal.app.widget.ActionBarContextView;
import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;
import miuix.view.EditActionMode;
import miuix.view.SearchActionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {
    /**
     * Records every clicked item id and whether onDestroyActionMode ran, so the tests can assert
     * both.
     */
    static class Callback implements ActionMode.Callback {
        final List<Integer> clicked = new ArrayList<>();
        boolean destroyed;

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mode instanceof EditActionMode) {
                ((EditActionMode) mode).setButton(android.R.id.button1, R.drawable.miuix_appcompat_action_mode_title_button_cancel_light);
                ((EditActionMode) mode).setButton(android.R.id.button2, 0);
                mode.setTitle(R.string.action_mode_title);
            }
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            clicked.add(item.getItemId());
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            destroyed = true;
        }
    }

    /**
     * Only the extra interface sets it apart, and that alone makes startActionMode build the
     * search mode.
     */
    static class SearchCallback extends Callback implements SearchActionMode.Callback {
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with its own activity, themed
     * context and overlay.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final Context ctx = new ContextThemeWrapper(activity, R.style.Theme_Ui_TitleBar);
    final ActionBarOverlayLayout overlay = new ActionBarOverlayLayout(ctx, activity);

    @Test
    public void contextualModeSetsTitleButtonsThroughTheContextView() {
        Callback cb = new Callback();
        ActionMode mode = overlay.startActionMode(cb);
        assertTrue(mode instanceof ContextualActionModeImpl);
        ActionBarContextView bar = overlay.contextView;
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, bar.mButton1.getVisibility());
        assertEquals(View.GONE, bar.mButton2.getVisibility());
        // The cancel drawable set in onCreateActionMode maps to the cancel description.
        assertEquals(ctx.getString(R.string.miuix_appcompat_cancel_description), bar.mButton1.getContentDescription());
        assertEquals(ctx.getString(R.string.action_mode_title), mode.getTitle());
        assertEquals(ctx.getString(R.string.action_mode_title), ((TextView) bar.findViewById(android.R.id.title)).getText().toString());

        EditActionMode edit = (EditActionMode) mode;
        // value is preset so the next assertion proves that setting a drawable clears the title
        // text.
        bar.mButton2State.value = "old";
        edit.setButton(android.R.id.button2, R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark);
        assertNull(bar.mButton2State.value);
        assertEquals(View.VISIBLE, bar.mButton2.getVisibility());
        assertEquals(ctx.getString(R.string.miuix_appcompat_deselect_all_description), bar.mButton2.getContentDescription());
        // A drawable without a known description keeps the old one.
        edit.setButton(android.R.id.button2, R.drawable.ic_play);
        assertEquals(ctx.getString(R.string.miuix_appcompat_deselect_all_description), bar.mButton2.getContentDescription());
        // Button 1 also follows its drawable: the delete drawable gives the delete description.
        edit.setButton(android.R.id.button1, R.drawable.miuix_appcompat_action_mode_title_button_delete_light);
        assertEquals(ctx.getString(R.string.miuix_appcompat_delete_description), bar.mButton1.getContentDescription());

        mode.setTitle("3 selected");
        assertEquals("3 selected", mode.getTitle().toString());
        // A click on button 1 reaches the callback as a menu item whose id is button1.
        bar.mButton1.performClick();
        assertEquals(List.of(android.R.id.button1), cb.clicked);
        // finish must call onDestroyActionMode and hide the context view.
        mode.finish();
        assertTrue(cb.destroyed);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void searchModeKeepsItsCustomViewInTheSearchView() {
        ActionMode mode = overlay.startActionMode(new SearchCallback());
        assertTrue(mode instanceof SearchActionModeImpl);
        View custom = new View(ctx);
        // The same object must come back from the mode and be held by the overlay's search view.
        mode.setCustomView(custom);
        assertSame(custom, mode.getCustomView());
        assertSame(custom, overlay.searchView.getCustomView());
    }

    @Test
    public void emptyWindowCallbackConsumesNothing() {
        EmptyWindowCallback cb = new EmptyWindowCallback();
        // Null arguments are accepted, and every method reports that nothing was handled.
        assertFalse(cb.dispatchKeyEvent(null));
        assertFalse(cb.dispatchTouchEvent(null));
        assertFalse(cb.onMenuItemSelected(0, null));
        assertFalse(cb.onCreatePanelMenu(0, null));
        assertNull(cb.onWindowStartingActionMode(null));
    }
}
