/*
 * Gives a content view a background that depends on dark mode, and otherwise does nothing. The
 * constructor resolves the window background once, attachContent records the content view, and
 * applyBackground then paints that view black in dark mode or with the resolved drawable
 * otherwise. Every state query returns false, and every lifecycle, callback and visibility method
 * is empty, so this panel never animates, dims or floats.
 */
package app.syrenex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import theme.DarkModeUtils;
import theme.ThemeUtils;
import floating.PanelEventListener;

public final class BackgroundPanel extends PanelBase {
    public View contentView;
    public Drawable backgroundDrawable;

    public BackgroundPanel(Context context) {
        // Resolved from the theme's windowBackground attribute at construction and reused on each
        // applyBackground call outside dark mode.
        this.backgroundDrawable = ThemeUtils.resolveDrawable(context, android.R.attr.windowBackground);
    }

    @Override
    public final void applyBackground(ViewGroup container, boolean dimmed) {
        // Before attachContent has run there is no view, so the call does nothing; the container
        // and dimmed arguments are never consulted.
        if (this.contentView != null) {
            if (DarkModeUtils.isDarkMode(this.contentView.getContext())) {
                this.contentView.setBackground(new ColorDrawable(Color.BLACK));
            } else {
                this.contentView.setBackground(this.backgroundDrawable);
            }
        }
    }

    @Override
    public final ViewGroup attachContent(View contentView, boolean areContainersAttached) {
        this.contentView = contentView;
        // The same view is returned cast, so a content view that is not a ViewGroup throws
        // ClassCastException here.
        return (ViewGroup) contentView;
    }

    @Override
    public final View getContentView() {
        return this.contentView;
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        // Requires attachContent first; with no content view recorded this throws
        // NullPointerException.
        return this.contentView.getLayoutParams();
    }

    @Override
    public final boolean isAnimating() {
        return false;
    }

    @Override
    public final boolean isDimmed() {
        return false;
    }

    @Override
    public final boolean isFloating() {
        return false;
    }

    @Override
    public final void onEnter() {
    }

    @Override
    public final void onExit() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void setCallback(PanelEventListener callback) {
    }

    @Override
    public final void setFullScreen(boolean fullScreen) {
    }

    @Override
    public final void setPanelVisible(boolean visible) {
    }
}
