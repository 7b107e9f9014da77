/*
 * Abstract base that keeps the Context passed to its constructor, plus a public name that starts
 * empty and a counter.
 */
package app.recorder;

import android.content.Context;

import kotlin.jvm.internal.Reflection;

public abstract class ContextComponent {
    public static final String TAG = Reflection.getOrCreateKotlinClass(ContextComponent.class).getSimpleName();
    public String name = "";
    public int count;
    public Context context;
    public ContextComponent (Context ctx) {
        this.context = ctx;
    }
}
