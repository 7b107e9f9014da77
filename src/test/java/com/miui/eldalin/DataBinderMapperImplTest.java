/*
 * Checks that DataBinderMapperImpl turns a layout id and a root view into a binding only when the
 * view's tag names that layout. Also checks that ReporterGlideModule sets the size of Glide's
 * memory cache. The mapper is called with a null component throughout.
 */
package com.miui.eldalin;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.bumptech.glide.GlideBuilder;
import databinding.FragmentToolItemBinding;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    @Test
    public void knownLayoutWithItsTagBindsOthersThrowOrGiveNull() {
        // Inflating the real layout gives a root that carries the tag the mapper expects, so a
        // FragmentToolItemBinding comes back.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_tool_item, null);
        assertTrue(mapper.getDataBinder(null, root, R.layout.fragment_tool_item) instanceof FragmentToolItemBinding);
        View view = new View(context);
        // A bare view has no tag, and that throws for a known layout.
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.sidebar_action_layout));
        // With a tag for a different layout, one id throws IllegalArgumentException while
        // fragment_item_list returns null, so the two layouts handle a mismatch differently.
        view.setTag("layout/fragment_item_0");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.sidebar_operation_layout));
        assertNull(mapper.getDataBinder(null, view, R.layout.fragment_item_list));
    }

    @Test
    public void glideModuleGivesTenMebibyteMemoryCache() {
        GlideBuilder builder = new GlideBuilder();
        new ReporterGlideModule().applyOptions(context, builder);
        // 10L << 20 is 10 × 1,048,576 = 10,485,760 bytes.
        assertEquals(10L << 20, builder.memoryCache.maxSize);
    }
}
