/*
 * Checks that MenuWrapper wraps an ExtendedMenuItem or ExtendedSubMenu in a wrapper holding the
 * original and returns that same wrapper on a second call. It also checks that plain MenuItem and
 * SubMenu objects come back unwrapped and are not stored.
 */
package menu.wrapper;

import static org.junit.Assert.*;

import android.view.MenuItem;
import android.view.SubMenu;
import java.lang.reflect.Proxy;
import menu.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MenuWrapperTest {
    private final MenuWrapper wrapper = new MenuWrapper(RuntimeEnvironment.getApplication()) {};

    private static <T> T fake(Class<T> type) {
        // The proxy's hashCode and equals go by identity, so each fake equals only itself. Every
        // other method returns null, so calling one with a primitive return type would throw.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) ->
                m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : m.getName().equals("equals") ? (Object) (p == a[0]) : null);
    }

    @Test
    public void oneWrapperPerExtendedItem() {
        ExtendedMenuItem item = fake(ExtendedMenuItem.class);
        MenuItem wrapped = wrapper.getMenuItemWrapper(item);
        assertSame(item, ((MenuItemWrapper) wrapped).item);
        assertSame(wrapped, wrapper.getMenuItemWrapper(item));
        ExtendedSubMenu sub = fake(ExtendedSubMenu.class);
        SubMenu wrappedSub = wrapper.getSubMenuWrapper(sub);
        assertSame(sub, ((SubMenuWrapper) wrappedSub).menu);
        assertSame(wrappedSub, wrapper.getSubMenuWrapper(sub));

        MenuItem plain = fake(MenuItem.class);
        SubMenu plainSub = fake(SubMenu.class);
        assertSame(plain, wrapper.getMenuItemWrapper(plain));
        assertSame(plainSub, wrapper.getSubMenuWrapper(plainSub));
        // Sizes cannot be negative, so a product of 1 means each collection holds exactly one
        // entry. The plain objects therefore added none.
        assertEquals(1, wrapper.menuItemWrappers.size() * wrapper.subMenuWrappers.size());
    }
}
