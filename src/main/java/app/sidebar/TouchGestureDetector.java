/*
 * Turns raw touch events into down, up, scroll, tap and long-press callbacks for a
 * GestureListener. Down starts a long-press timer on the main looper, and moving past the touch
 * slop or lifting the finger cancels it. Once dragging, each move reports its distance from the
 * previous move, and a tap is reported only on an up that never became a drag.
 */
package app.sidebar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kotlin.jvm.internal.Reflection;

public final class TouchGestureDetector {
    static {
        Reflection.getOrCreateKotlinClass(TouchGestureDetector.class).getSimpleName();
    }

    public GestureListener listener;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public boolean dragging;
    /**
     * Kept squared so the slop test can compare squared distances with no square root; a slop of 8
     * px is stored as 64.
     */
    public int touchSlopSquared;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** A press held past the long-press timeout is no tap any more. */
    public final Runnable longPress = () -> {
        // Setting dragging also keeps the coming up event from being reported as a tap.
        dragging = true;
        this.listener.onLongPress();
    };

    public TouchGestureDetector(Context ctx, GestureListener listener) {
        this.listener = listener;

        ViewConfiguration vc = ViewConfiguration.get(ctx);
        int ts = vc.getScaledTouchSlop();
        this.touchSlopSquared = ts * ts;
    }

    public boolean onTouchEvent(MotionEvent e) {
        // Raw screen coordinates keep positions stable even when the touched view moves along with
        // the drag.
        float x = e.getRawX();
        float y = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = lastX = x;
                startY = lastY = y;
                dragging = false;
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                listener.onDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - startX;
                float dy = y - startY;
                // With a start at (100,100) and 64 stored, a move to (105,106) gives 25 + 36 = 61
                // and is still no drag, while (106,106) gives 72 and starts one.
                if (!dragging && dx * dx + dy * dy > touchSlopSquared) {
                    dragging = true;
                    handler.removeCallbacks(longPress);
                }
                if (dragging) {
                    // The delta runs from the previous move, not from the down point.
                    listener.onScroll(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                // CANCEL shares this branch, so it clears the timer and calls onUp but never
                // reports a tap.
                if (!dragging && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    listener.onSingleTapUp(e);
                }
                listener.onUp();
                break;
        }
        return true;
    }

    public interface GestureListener {
        void onDown(MotionEvent e);
        void onUp();
        void onScroll(float dx, float dy);
        void onSingleTapUp(MotionEvent e);
        void onLongPress();
    }
}
