/*
 * When run, applies an alpha fixed at construction to the panel's alphaView, so the change can be
 * posted and executed later.
 */
package app.syrenex;

public final class PanelAlphaTask implements Runnable {
    public final float alpha;
    public final SlidePanel panel;

    public PanelAlphaTask(SlidePanel panel, float alpha) {
        this.panel = panel;
        this.alpha = alpha;
    }

    @Override
    public final void run() {
        this.panel.alphaView.setAlpha(this.alpha);
    }
}
