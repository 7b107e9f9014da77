/*
 * Maps a layout resource to its generated binding class so the data-binding runtime can bind an
 * inflated view. The static table turns each of four layout ids into an index from 1 to 4.
 * getDataBinder looks up that index, checks the root view's tag against the tag string expected
 * for that layout, and builds the matching binding. collectDependencies returns one more mapper,
 * from the base adapters library, which the runtime can also consult.
 */
package com.miui.eldalin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.FragmentItemBinding;
import databinding.FragmentToolItemBinding;
import databinding.SidebarActionLayoutBinding;
import databinding.SidebarOperationLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are 1 to 4. SparseIntArray.get returns 0 for an
     * unknown key, which getDataBinder reads as "not one of these layouts".
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(4);

    static  {
        layoutIds.put(R.layout.fragment_item, 1);
        layoutIds.put(R.layout.fragment_tool_item, 2);
        layoutIds.put(R.layout.sidebar_action_layout, 3);
        layoutIds.put(R.layout.sidebar_operation_layout, 4);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: a layout id that is not in the table gives 0, the whole block is skipped, and
        // the method returns null.
        int tmpLayoutId = layoutIds.get(layoutId);
        if(tmpLayoutId > 0) {
            // The tag identifies which variant of the layout was inflated. An untagged view cannot
            // be matched, so it throws instead of returning null.
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            if(tmpLayoutId == 1) {
                if("layout/fragment_item_0".equals(tag)) {
                    return new FragmentItemBinding(component, view);
                }

                throw new IllegalArgumentException("The tag for fragment_item is invalid. Received: " + tag);
            }

            if(tmpLayoutId == 2) {
                if("layout/fragment_tool_item_0".equals(tag)) {
                    return new FragmentToolItemBinding(component, view);
                }

                throw new IllegalArgumentException("The tag for fragment_tool_item is invalid. Received: " + tag);
            }


            if(tmpLayoutId == 3) {
                if("layout/sidebar_action_layout_0".equals(tag)) {
                    return new SidebarActionLayoutBinding(component, view);
                }

                throw new IllegalArgumentException("The tag for sidebar_action_layout is invalid. Received: " + tag);
            }
            else if(tmpLayoutId == 4) {
                if("layout/sidebar_operation_layout_0".equals(tag)) {
                    return new SidebarOperationLayoutBinding(component, view);
                }

                throw new IllegalArgumentException("The tag for sidebar_operation_layout is invalid. Received: " + tag);
            }
        }

        return null;
    }

}
