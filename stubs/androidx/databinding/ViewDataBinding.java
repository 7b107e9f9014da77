// Stands in for androidx.databinding.ViewDataBinding: inflates a layout and gets its binding from the app's mapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding {
    /** The root view. */
    public final View mRoot;

    protected ViewDataBinding(DataBindingComponent component, View root) {
        this.mRoot = root;
    }

    /** Inflates the layout (not attached to parent) and binds it. */
    public static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        // This stub never attaches the view; AndroidX's inflateInternal takes an attachToParent
        // flag.
        View root = inflater.inflate(layoutId, parent, false);
        List<DataBinderMapper> mappers = new ArrayList<>();
        mappers.add(new com.miui.eldalin.DataBinderMapperImpl());
        for (int k = 0; k < mappers.size(); k++) {
            ViewDataBinding b = mappers.get(k).getDataBinder(null, root, layoutId);
            if (b != null) return b;
            mappers.addAll(mappers.get(k).collectDependencies());
        }
        throw new IllegalArgumentException("No binding for layout " + inflater.getContext().getResources().getResourceName(layoutId));
    }
}
