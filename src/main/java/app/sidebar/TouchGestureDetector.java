package app.sidebar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import k3.h_2;

public final class TouchGestureDetector {
    static {
        h_2.a(TouchGestureDetector.class).b();
    }

    public GestureListener listener;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public boolean dragging;
    public int touchSlopSquared;

    public TouchGestureDetector(Context ctx, GestureListener listener) {
        this.listener = listener;

        ViewConfiguration vc = ViewConfiguration.get(ctx);
        int ts = vc.getScaledTouchSlop();
        // The slop is kept squared so a move can be compared with dx*dx + dy*dy without a square
        // root. For example, a slop of 8 gives 64.
        this.touchSlopSquared = ts * ts;
    }

    public interface GestureListener {
        void onDown(MotionEvent e);
        void onUp();
        void onScroll(float dx, float dy);
        void onSingleTapUp(MotionEvent e);
        void onLongPress();
    }
}
