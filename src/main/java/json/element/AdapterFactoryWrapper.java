package json.element;

import androidx.activity.result.d_2;

/** A type adapter factory handing out one adapter. */
public final class AdapterFactoryWrapper {
    public final d_2 adapter;

    public AdapterFactoryWrapper(d_2 adapter) {
        this.adapter = adapter;
    }
}
