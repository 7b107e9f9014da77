// Stands in for miuix.animation.Folme: animation styles for views.
package miuix.animation;

import android.view.View;

public final class Folme {
    private final View[] views;

    private Folme(View[] views) {
        this.views = views;
    }

    public static Folme useAt(View... views) {
        return new Folme(views);
    }

    public IStateStyle state() {
        // Each call makes a new IStateStyle, so values queued with add() do not carry over to a
        // later state() call; real Folme keeps one state style per view.
        return new IStateStyle(views);
    }

    public ITouchStyle touch() {
        return new ITouchStyle();
    }

    public IHoverStyle hover() {
        return new IHoverStyle();
    }
}
