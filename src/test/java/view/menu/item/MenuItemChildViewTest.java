/*
 * Checks that building a MenuItemChildView makes the layout vertical, with the icon first and then
 * the text. The label is hidden in landscape, shown again once a portrait configuration is
 * applied, and kept when the smallest width is at least 600dp.
 */
package view.menu.item;

import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuItemChildViewTest {
    private final LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());

    @Test
    @Config(qualifiers = "land")
    public void labelHiddenInLandscape() {
        MenuItemChildView child = new MenuItemChildView(layout);
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        assertTrue(layout.getChildAt(0) == child.icon && layout.getChildAt(1) == child.text);
        assertEquals(View.GONE, child.text.getVisibility());
        // Copies the current configuration so that only the orientation differs.
        Configuration portrait = new Configuration(layout.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        child.applyConfiguration(portrait);
        assertEquals(View.VISIBLE, child.text.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void largeScreenKeepsLabel() {
        assertEquals(View.VISIBLE, new MenuItemChildView(layout).text.getVisibility());
    }
}
