// Stands in for miuix.appcompat.internal.app.widget.ActionBarOverlayLayout: action bar, action mode bar, content and action mode menu; starts the app's action modes.
package miuix.appcompat.internal.app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import app.actionmode.ActionModeWrapper;
import app.actionmode.ContextualActionModeImpl;
import app.actionmode.SearchActionModeImpl;
import miuix.view.SearchActionMode;

public class ActionBarOverlayLayout extends LinearLayout {
    public final ActionBarView barView;
    public final ActionBarImpl actionBar;
    public final ActionBarContextView contextView;
    public SearchActionModeView searchView;
    public final FrameLayout content;
    /** Buttons of the action mode's visible menu items (view id = item id). */
    public final LinearLayout menuBar;
    /** The open action mode, or null. */
    public ActionModeWrapper mode;

    public ActionBarOverlayLayout(Context context, Activity activity) {
        super(context);
        setOrientation(VERTICAL);
        barView = new ActionBarView(context, activity);
        actionBar = new ActionBarImpl(context, barView);
        contextView = new ActionBarContextView(context);
        contextView.setVisibility(GONE);
        content = new FrameLayout(context);
        menuBar = new LinearLayout(context);
        menuBar.setVisibility(GONE);
        addView(barView);
        addView(contextView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(menuBar);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (mode != null) mode.finish();
        View bar;
        ActionModeWrapper m;
        if (callback instanceof SearchActionMode.Callback) {
            if (searchView == null) {
                searchView = new SearchActionModeView(getContext());
                addView(searchView, 1);
            }
            bar = searchView;
            m = new SearchActionModeImpl(getContext(), callback);
        } else {
            bar = contextView;
            m = new ContextualActionModeImpl(getContext(), callback);
        }
        m.viewRef = new WeakReference<>(bar);
        contextView.mode = m;
        if (!m.dispatchOnCreate()) return null;
        mode = m;
        m.onFinished = () -> {
            if (mode != m) return;
            mode = null;
            bar.setVisibility(GONE);
            menuBar.removeAllViews();
            menuBar.setVisibility(GONE);
            barView.setVisibility(VISIBLE);
        };
        barView.setVisibility(GONE);
        bar.setVisibility(VISIBLE);
        menuBar.removeAllViews();
        for (int i = 0; i < m.getMenu().size(); i++) {
            MenuItem item = m.getMenu().getItem(i);
            if (!item.isVisible()) continue;
            Button b = new Button(getContext());
            b.setId(item.getItemId());
            b.setText(item.getTitle());
            b.setOnClickListener(v -> m.dispatchItemClicked(item));
            menuBar.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        menuBar.setVisibility(menuBar.getChildCount() > 0 ? VISIBLE : GONE);
        return m;
    }
}
