/*
 * Owns the floating ball's view, its window parameters and a main-thread handler. Touches pass
 * through TouchGestureDetector into the listener callbacks: onDown cancels the pending fade,
 * onScroll moves the window by the drag deltas, onUp snaps it to the nearer edge, and a tap opens
 * the sidebar from the same params. actionState keeps a recording's state 2 through touches, so
 * only setRecording enters or leaves it. show must run before the window is moved, and remove
 * clears every pending task before taking the view away.
 */
package app.sidebar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.ViewDataBinding;

import com.miui.eldalin.R;

import databinding.SidebarActionLayoutBinding;

/**
 * The floating ball over other apps. A drag moves it, on release it settles at the nearer screen
 * edge and fades after a while; a touch restores it and a tap opens the sidebar.
 */
public final class ActionWindow implements TouchGestureDetector.GestureListener {
    /**
     * Milliseconds from the last release or recording stop to the fade.
     */
    public static final long AUTO_HIDE_DELAY = 3000L;

    public final SidebarActionLayoutBinding binding;
    public final WindowManager windowManager;
    public final ActionParams params = new ActionParams(this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One kept instance so removeCallbacks can cancel the pending fade; the other animation steps
     * post new tasks each time.
     */
    public final SidebarAnimationTask autoHide = new SidebarAnimationTask(this, 0);
    /**
     * Must be set before the first tap, since onSingleTapUp calls it.
     */
    public SidebarWindow sidebar;
    /** 0 touched, 1 settled at the edge (may auto-hide), 2 recording (the indicator blinks). */
    public int actionState = 1;
    public boolean onLeft = true;

    public ActionWindow(Context ctx, WindowManager wm) {
        this.windowManager = wm;
        this.binding = (SidebarActionLayoutBinding) ViewDataBinding.inflateInternal(LayoutInflater.from(ctx), R.layout.sidebar_action_layout, null);
        TouchGestureDetector detector = new TouchGestureDetector(ctx, this);
        binding.mRoot.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void show() {
        windowManager.addView(binding.mRoot, params);
        scheduleAutoHide();
    }

    public void remove() {
        // Drops the fade and any queued animation tasks so none runs after the view leaves the
        // window manager.
        handler.removeCallbacksAndMessages(null);
        windowManager.removeView(binding.mRoot);
    }

    public void scheduleAutoHide() {
        // Removing first leaves a single pending fade and restarts the count on each call.
        handler.removeCallbacks(autoHide);
        handler.postDelayed(autoHide, AUTO_HIDE_DELAY);
    }

    /** Blinks the indicator while a recording runs; stopping restores the ball. */
    public void setRecording(boolean recording) {
        actionState = recording ? 2 : 1;
        binding.indicator.setVisibility(recording ? View.VISIBLE : View.GONE);
        if (recording) {
            // No fade while recording.
            handler.removeCallbacks(autoHide);
            handler.post(new SidebarAnimationTask(this, 3));
        } else {
            binding.indicator.clearAnimation();
            handler.post(new SidebarAnimationTask(this, 2));
            scheduleAutoHide();
        }
    }

    @Override
    public void onDown(MotionEvent e) {
        handler.removeCallbacks(autoHide);
        if (actionState != 2) {
            actionState = 0;
        }
        handler.post(new SidebarAnimationTask(this, 2));
    }

    @Override
    public void onScroll(float dx, float dy) {
        // The deltas move the window's top-left corner, since gravity is TOP|START.
        params.x += (int) dx;
        params.y += (int) dy;
        windowManager.updateViewLayout(binding.mRoot, params);
    }

    @Override
    public void onUp() {
        int screenWidth = binding.mRoot.getResources().getDisplayMetrics().widthPixels;
        int width = binding.mRoot.getWidth();
        // Compares centers: on a 1080 px screen a 100 px ball at x 500 has center 550, not below
        // 540, so it snaps right to x 980.
        onLeft = params.x + width / 2 < screenWidth / 2;
        params.x = onLeft ? 0 : screenWidth - width;
        windowManager.updateViewLayout(binding.mRoot, params);
        // A recording stays in state 2.
        if (actionState == 0) {
            actionState = 1;
        }
        handler.post(new SidebarAnimationTask(this, 1));
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        sidebar.show(params);
    }

    @Override
    public void onLongPress() {
        // A long press only ends the tap; the ball stays where it is.
    }

    /** The ball's window parameters, also the base of the sidebar's; they lead back to the ball. */
    public static final class ActionParams extends WindowManager.LayoutParams {
        public final ActionWindow actionWindow;

        public ActionParams(ActionWindow actionWindow) {
            super(WRAP_CONTENT, WRAP_CONTENT, TYPE_APPLICATION_OVERLAY,
                    FLAG_NOT_FOCUSABLE | FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
            this.actionWindow = actionWindow;
            gravity = Gravity.TOP | Gravity.START;
        }
    }
}
