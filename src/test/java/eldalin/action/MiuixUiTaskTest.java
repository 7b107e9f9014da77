/*
 * Runs UiTask with codes 2 to 5 on a bare AlertController, an AlertDialog, a SearchActionModeView
 * and a MenuItemHolder, and checks the visible effect each one leaves.
 */
package eldalin.action;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import miuix.appcompat.internal.view.menu.action.MenuItemHolder;
import miuix.appcompat.app.AlertController;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.internal.app.widget.SearchActionModeView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MiuixUiTaskTest {
    @Test
    public void dialogSearchAndMenuItemKinds() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        // Code 2 only has to run on a bare AlertController without throwing.
        new UiTask(2, new AlertController()).run();
        AlertDialog dialog = new AlertDialog();
        dialog.mAlert = new AlertController();
        dialog.e = "message";
        // The dialog's e field ends up as its controller's value.
        new UiTask(3, dialog).run();
        assertEquals("message", dialog.mAlert.value);
        SearchActionModeView search = new SearchActionModeView(context);
        search.mResultViewMargin = 24;
        // The result view margin becomes the view's top padding.
        new UiTask(4, search).run();
        assertEquals(24, search.getPaddingTop());
        View item = new View(context);
        new UiTask(5, new MenuItemHolder(item, context)).run();
        // The wrapped item view gets a background.
        assertNotNull(item.getBackground());
    }
}
