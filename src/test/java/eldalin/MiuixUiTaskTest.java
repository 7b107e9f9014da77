/*
 * Runs UiTask with two of its codes against real widgets: one sets the up icon and its description
 * on an image view, the other makes an AnchorObserver apply a popup's size again. Popup sizes are
 * set by hand, so the chosen width and height can be checked exactly.
 */
package eldalin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import com.miui.eldalin.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import miuix.internal.widget.AnchorObserver;
import miuix.internal.widget.AnchorPopup;

@RunWith(RobolectricTestRunner.class)
public class MiuixUiTaskTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void upIconAndPopupAtAnchor() {
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light);
        AppCompatImageView up = new AppCompatImageView(context);
        new UiTask(3, up, context).run();
        assertNotNull(up.getDrawable());
        assertEquals(context.getString(R.string.actionbar_button_up_description), up.getContentDescription());

        View anchor = new View(activity);
        activity.setContentView(anchor);
        AnchorPopup popup = new AnchorPopup(activity);
        popup.setContentView(new View(activity));
        popup.showAsDropDown(anchor);
        popup.contentSize.width = 300;
        // The content asks for 300 by 600, but maxHeight 400 caps the height when the anchor lays
        // out.
        popup.contentSize.height = 600;
        popup.maxHeight = 400;
        AnchorObserver observer = new AnchorObserver(popup);
        observer.onLayoutChange(anchor, 0, 0, 10, 10, 0, 0, 0, 0);
        assertEquals(300, popup.getWidth());
        assertEquals(400, popup.getHeight());
        // With maxHeight at 0, the full 600 content height is applied, so zero acts as no cap
        // here.
        popup.maxHeight = 0;
        new UiTask(9, observer, anchor).run();
        assertEquals(600, popup.getHeight());
    }
}
