/*
 * An ActionMode that keeps its title, subtitle, custom view and menu in fields and delegates its
 * lifecycle to an ActionMode.Callback. The owner calls dispatchOnCreate first and routes item
 * clicks through dispatchItemClicked. invalidate reruns prepare. finish runs the destroy callback
 * and then onFinished.
 */
package app.actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.MenuBuilder;

import java.lang.ref.WeakReference;

/**
 * Base of the app's action modes: holds the callback, the menu and the bar view (viewRef) the
 * mode draws into, and forwards the mode's life to the callback.
 */
public class ActionModeWrapper extends ActionMode {
    public final Context context;
    public final ActionMode.Callback callback;
    /**
     * Held weakly, so a mode that outlives its bar does not keep the view alive; it may be null or
     * already cleared.
     */
    public WeakReference<View> viewRef;
    /** Run after onDestroyActionMode, so the owner can take the bar away. */
    public Runnable onFinished;
    public final Menu menu;
    private CharSequence title, subtitle;
    private View customView;

    public ActionModeWrapper(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.callback = callback;
        // The same menu goes to every callback, so items added in create are still there in
        // prepare.
        this.menu = new MenuBuilder(context);
    }

    /** Runs the callback's create and, if it agrees, prepare; false means no mode. */
    public boolean dispatchOnCreate() {
        if (!callback.onCreateActionMode(this, menu)) return false;
        // Create agreed, so prepare runs once through invalidate; prepare's own result is ignored.
        invalidate();
        return true;
    }

    public boolean dispatchItemClicked(MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int resId) {
        // Resource ids are resolved at once, so getTitle returns text and never an id.
        setTitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public void setCustomView(View view) {
        customView = view;
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public void invalidate() {
        // The boolean from onPrepareActionMode is dropped; any changes the callback made are
        // already in menu.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        // The callback sees the mode before onFinished runs, so it can still read the title or
        // menu.
        callback.onDestroyActionMode(this);
        // Optional; nothing more happens when no owner set it.
        if (onFinished != null) onFinished.run();
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater on every call, tied to context.
        return new MenuInflater(context);
    }
}
