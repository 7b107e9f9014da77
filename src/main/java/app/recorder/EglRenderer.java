/*
 * Sets up EGL on the encoder's input surface and has GlHelper build the quad's shader and OES
 * texture, then moves rendering to a HandlerThread. A virtual display mirrors the screen into a
 * SurfaceTexture. Each frame callback on that thread makes the context current, latches the frame,
 * draws it and swaps it with a presentation time from TimeSyncer. The SurfaceTexture needs
 * quad.textureId, so GL setup must finish first. release tears everything down on the render
 * thread and then joins it.
 */
package app.recorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * On its own thread, draws each frame of a virtual display mirroring the screen (an OES texture,
 * through GlQuadRenderer) onto the encoder's input surface, timed by TimeSyncer.
 */
public final class EglRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Starts true; while false, frames that arrive are ignored.
     */
    public final AtomicBoolean running = new AtomicBoolean(true);
    public final HandlerThread thread = new HandlerThread("EglRenderer");
    public final GlQuadRenderer quad = new GlQuadRenderer();
    public final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    public final Handler handler;
    public final EGLContext eglContext;
    public final EGLSurface eglSurface;
    public final SurfaceTexture texture;
    public final Surface surface;
    public final VirtualDisplay virtualDisplay;

    public EglRenderer(Context context, Surface target, int width, int height, int dpi) {
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        // 0x3142 is EGL_RECORDABLE_ANDROID: the config must suit an encoder surface.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0x3142, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        // Only the first matching config is used.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, new int[1], 0);
        eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // target is the encoder's input surface, so every swapped frame becomes encoder input.
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], target, new int[]{EGL14.EGL_NONE}, 0);
        // GlHelper needs a current context on this thread to compile shaders and create the
        // texture.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        quad.helper.setup(quad);
        // Handed over to the render thread, which makes it current for each frame.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        thread.start();
        // Frame callbacks, display callbacks and release all run on this looper.
        handler = new Handler(thread.getLooper());
        // Wraps the texture id made during setup, so this must come after quad.helper.setup.
        texture = new SurfaceTexture(quad.textureId);
        // Sets the producer buffer to the display size passed in.
        texture.setDefaultBufferSize(width, height);
        texture.setOnFrameAvailableListener(this, handler);
        surface = new Surface(texture);
        // AUTO_MIRROR makes the display show the default screen when it has no content of its own;
        // its callback also runs on the render thread.
        virtualDisplay = context.getSystemService(DisplayManager.class).createVirtualDisplay("StableScreenRecorder",
                width, height, dpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, new VirtualDisplayCallback(), handler);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (!running.get()) return;
        // Made current for each frame, because the constructor released it from the creating
        // thread.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        // Latches the newest frame into the OES texture, which needs its owning context current.
        st.updateTexImage();
        quad.draw();
        TimeSyncer sync = TimeSyncer.Instance.getInstance();
        // SurfaceTexture gives nanoseconds, divided here to microseconds for TimeSyncer; for
        // example, 2,000,000,000 ns becomes 2,000,000 µs, and the result is kept in outputBase.
        sync.outputBase = sync.computeTimestamp(st.getTimestamp() / 1000);
        // Converts back to nanoseconds for the encoder: 2,000,000 µs becomes 2,000,000,000 ns.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, sync.outputBase * 1000);
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    /** Releases the display, the surfaces and EGL on the render thread, then ends that thread. */
    public void release() {
        // Posted so EGL objects are destroyed on the thread where the context was last current.
        handler.post(() -> {
            virtualDisplay.release();
            surface.release();
            texture.release();
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglReleaseThread();
        });
        // quitSafely still runs the teardown already in the queue before the looper stops.
        thread.quitSafely();
        try {
            // Blocks the caller until teardown is done; an interrupt ends the wait early and is
            // swallowed.
            thread.join();
        } catch (InterruptedException ignored) {
        }
    }
}
