/*
 * Declares the panel contract that BackgroundPanel implements: attaching a content view, painting
 * its background, reporting animation, dim and floating state, and reacting to enter, exit,
 * release, full-screen and visibility changes.
 */
package app.syrenex;

import android.view.View;
import android.view.ViewGroup;

public abstract class PanelBase implements floating.PanelCallbacks {
    /**
     * Returns the ViewGroup that holds the attached view; BackgroundPanel returns the view itself.
     */
    public abstract ViewGroup attachContent(View view, boolean areContainersAttached);

    public abstract void applyBackground(ViewGroup container, boolean dimmed);

    public abstract View getContentView();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract boolean isAnimating();

    public abstract boolean isDimmed();

    public abstract boolean isFloating();

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void release();

    public abstract void setCallback(floating.PanelEventListener callback);

    public abstract void setFullScreen(boolean fullScreen);

    public abstract void setPanelVisible(boolean visible);
}
