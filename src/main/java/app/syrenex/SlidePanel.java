/*
 * Implements PanelBase as a bottom sheet: attachContent wraps the content in a panel frame over a
 * black dim view, and the PanelTask, PanelAlphaTask, PanelTouchListener and PanelTapListener
 * helpers drive it through its public fields. settle ends every motion, animating the dim alpha
 * and the panel's translation with Folme and, on dismiss, finishing the activity when the slide
 * completes. attachContent must run before applyBackground, onEnter, setFullScreen or
 * setPanelVisible, which use the views it creates.
 */
package app.syrenex;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import floating.AnimEase;
import floating.PanelEventListener;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.AppCompatActivity;
import theme.ThemeUtils;

/**
 * Panel at the bottom of a dimmed container: it slides in, follows a drag down, and a long drag or
 * a tap outside slides it out and finishes the activity.
 */
public abstract class SlidePanel extends PanelBase {
    public final AppCompatActivity context;
    /**
     * When dragView is set it moves in place of panelView; alphaView is the panel frame itself.
     */
    public View container, panelView, dragView, dimView, alphaView, contentView;
    public boolean touchEnabled, visible, dimmed, animating;
    public PanelEventListener listener;
    /**
     * settle zeroes offsetY and beginDrag sets maxOffset, both in pixels.
     */
    public float lastY, downY, offsetY, maxOffset;
    public final GestureDetector gestureDetector;

    public SlidePanel(AppCompatActivity context) {
        this.context = context;
        this.gestureDetector = new GestureDetector(context, new PanelTapListener(this));
    }

    public abstract void playExitAnimation();

    public void prepareDismiss() {
        // onExit calls this before settle, so both flags already read false during the slide out.
        visible = false;
        touchEnabled = false;
    }

    /** A drag may move the panel by its own height. */
    public void beginDrag() {
        maxOffset = panelView.getHeight();
    }

    /** Slides the panel out and finishes the activity (dismiss), or back into place. */
    public void settle(int reason, final boolean dismiss) {
        View view = dragView == null ? panelView : dragView;
        // reason picks the easing config; onExit passes 0.
        AnimConfig config = AnimEase.getAnimConfig(reason);
        config.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                // Cleared only on completion, so isAnimating stays true for the whole slide.
                animating = false;
                if (dismiss) {
                    // The activity is already finishing when the subclass's exit animation is
                    // played.
                    context.finish();
                    playExitAnimation();
                }
            }
        });
        animating = true;
        // With the offset zeroed, onPause will not settle again during this slide.
        offsetY = 0f;
        // The dim returns to 0.3 alpha, or fades out on dismiss.
        Folme.useAt(dimView).state().to(ViewProperty.ALPHA, dismiss ? 0f : 0.3f);
        // Dismiss moves the view down by the container's full height, out of sight; otherwise it
        // goes back to 0.
        Folme.useAt(view).state().to(ViewProperty.TRANSLATION_Y, dismiss ? container.getHeight() : 0, config);
    }

    @Override
    public ViewGroup attachContent(View view, boolean areContainersAttached) {
        contentView = view;
        FrameLayout root = new FrameLayout(context);
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        root.addView(dimView, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout panel = new FrameLayout(context);
        panel.addView(view);
        panel.setOnTouchListener(new PanelTouchListener(this, 0));
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT: full width, content height, pinned to the
        // bottom.
        root.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        container = root;
        panelView = alphaView = panel;
        // Posted, so the task runs once the root is attached rather than during this call.
        root.post(new PanelTask(this, 0));
        return root;
    }

    @Override
    public void applyBackground(ViewGroup container, boolean dimmed) {
        this.dimmed = dimmed;
        dimView.setVisibility(dimmed ? View.VISIBLE : View.GONE);
        panelView.setBackground(ThemeUtils.resolveDrawable(context, android.R.attr.windowBackground));
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return contentView.getLayoutParams();
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public boolean isDimmed() {
        return dimmed;
    }

    @Override
    public void onEnter() {
        visible = touchEnabled = true;
        // Also posted, so the entry task runs after the current main-thread pass.
        container.post(new PanelTask(this, 1));
    }

    @Override
    public void onExit() {
        prepareDismiss();
        settle(0, true);
    }

    @Override
    public void release() {
        listener = null;
    }

    @Override
    public void setCallback(PanelEventListener callback) {
        listener = callback;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        panelView.getLayoutParams().height = fullScreen ? -1 : -2;
        panelView.requestLayout();
    }

    @Override
    public void setPanelVisible(boolean visible) {
        this.visible = visible;
        container.post(new PanelAlphaTask(this, visible ? 1f : 0f));
    }

    /** A drag cut off by the pause leaves the panel moved: put it back. */
    @Override
    public void onPause() {
        if (offsetY != 0f) {
            settle(0, false);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
