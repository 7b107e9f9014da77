package json.element;

import androidx.activity.result.d_2;

/** A type adapter factory for one adapter; nothing asks it for the adapter, so it keeps none. */
public final class AdapterFactoryWrapper {
    public AdapterFactoryWrapper(d_2 adapter) {
    }
}
