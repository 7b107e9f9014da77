/*
 * Plays a local video file onto a SurfaceView and pads the view so the picture keeps the video's
 * aspect ratio. setVideoPaths stores the paths, makes the first one current and registers a
 * surface callback. When the surface is created, that callback makes a MediaPlayer and startVideo
 * opens and prepares the file. When the surface is destroyed, the stream and the player are
 * released and the path is cleared. A null mediaPlayer means nothing is loaded, and the methods
 * that touch the player check for it first.
 */
package com.miui.eldalin.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.eldalin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.sidebar.MovieCompletionListener;
import app.sidebar.MoviePreparedListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import tools.MovieControlListener;

public final class MovieView extends RelativeLayout {
    public static final String logTag;
    public final ImageButton toggleButton;
    public final SurfaceView surfaceView;
    /**
     * Empty means no video: surfaceCreated will not open one, and surfaceDestroyed resets the path
     * to empty.
     */
    public String videoPath = "";
    public MediaPlayer mediaPlayer;
    /**
     * Kept open while the player reads through its file descriptor, and closed in
     * surfaceDestroyed.
     */
    public FileInputStream fis;
    public PlayerHandler handler;
    /**
     * Grows across calls, since each setVideoPaths call appends.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public int pathIndex;
    static {
        logTag = Reflection.getOrCreateKotlinClass(MovieView.class).getSimpleName();
    }

    public static final class PlayerHandler extends Handler {
        public PlayerHandler(MovieView movieView) {
            // Bound to the main looper, so messages are handled on the UI thread.
            super(Looper.getMainLooper());
            WeakReference weakReference = new WeakReference(movieView);
        }

        @Override
        public final void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            switch (msg.what) {
                case 1:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public MovieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "ctx");
        inflate(context, R.layout.movie_view, this);
        View surfaceFound = findViewById(R.id.surface);
        Intrinsics.checkNotNullExpressionValue(surfaceFound, "findViewById(R.id.surface)");
        this.surfaceView = (SurfaceView) surfaceFound;
        View toggleFound = findViewById(R.id.toggle);
        Intrinsics.checkNotNullExpressionValue(toggleFound, "findViewById(R.id.toggle)");
        this.toggleButton = (ImageButton) toggleFound;
        View fastForwardFound = findViewById(R.id.fast_forward);
        Intrinsics.checkNotNullExpressionValue(fastForwardFound, "findViewById(R.id.fast_forward)");
        ImageButton fastForwardButton = (ImageButton) fastForwardFound;
        View fastRewindFound = findViewById(R.id.fast_rewind);
        Intrinsics.checkNotNullExpressionValue(fastRewindFound, "findViewById(R.id.fast_rewind)");
        ImageButton fastRewindButton = (ImageButton) fastRewindFound;
        View errorImgFound = findViewById(R.id.error_img);
        Intrinsics.checkNotNullExpressionValue(errorImgFound, "findViewById(R.id.error_img)");
        ImageView errorImage = (ImageView) errorImgFound;
        // One listener instance, built with this view, serves all three buttons.
        MovieControlListener movieControlListener = new MovieControlListener(2, this);
        this.toggleButton.setOnClickListener(movieControlListener);
        fastForwardButton.setOnClickListener(movieControlListener);
        fastRewindButton.setOnClickListener(movieControlListener);
    }

    /**
     * Shows pause while playing and play otherwise. With no player the icon is left unchanged.
     */
    public final void updatePlayButton() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        Boolean booleanOrNull = Boolean.valueOf(mediaPlayer.isPlaying());
        this.toggleButton.setImageResource(booleanOrNull.booleanValue() ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Needs a non-empty list, because path.get(0) throws on an empty one. Only the first path
     * becomes current, and each call registers one more surface callback.
     */
    public final void setVideoPaths(ArrayList<String> path) {
        this.videoPaths.addAll(path);
        String get = path.get(0);
        Intrinsics.checkNotNullExpressionValue(get, "paths[0]");
        this.videoPath = get;
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override // android.view.SurfaceHolder.Callback
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Intrinsics.checkNotNullParameter(holder, "holder");
            }

            @Override // android.view.SurfaceHolder.Callback
            public final void surfaceCreated(SurfaceHolder holder) {
                Intrinsics.checkNotNullParameter(holder, "holder");
                Log.d(MovieView.logTag, "Movie surface view created !!!");
                MovieView movieView = MovieView.this;
                Surface surface = holder.getSurface();
                Log.d(MovieView.logTag, "openVideo");
                // A player is created only with a non-empty path, a surface and an existing file.
                // Otherwise mediaPlayer stays null.
                // One player at a time: a callback of an earlier setVideoPaths may have made it.
                if (movieView.mediaPlayer == null && movieView.videoPath.length() != 0 && surface != null && new File(movieView.videoPath).exists()) {
                    movieView.mediaPlayer = new MediaPlayer();
                    movieView.mediaPlayer.setSurface(surface);
                    movieView.startVideo();
                }
            }

            @Override // android.view.SurfaceHolder.Callback
            public final void surfaceDestroyed(SurfaceHolder holder) {
                try {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Log.d(MovieView.logTag, "Movie surface view destroy !!!");
                    MovieView movieView = MovieView.this;
                    // The stream opened in startVideo, if any, is closed together with the player,
                    // so a new surface starts from nothing.
                    FileInputStream fileInputStream = movieView.fis;
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    // With the path cleared, a new surface will not reopen the video until
                    // setVideoPaths runs again.
                    movieView.videoPath = "";
                    MediaPlayer mediaPlayer = movieView.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    movieView.mediaPlayer = null;
                } catch (Throwable thrown) {
                    // Checked exceptions, such as an IOException from close, pass out of the
                    // callback unchanged.
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any exception unchanged without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    public final void startVideo() {
        Log.d(logTag, "startVideo");
        MediaPlayer value = this.mediaPlayer;
        if (value == null) {
            return;
        }
        // reset puts the player in its idle state so a data source can be set, whether the player
        // is new or was used before.
        value.reset();
        try {
            File file = new File(this.videoPath);
            // The file is made readable by everyone before it is opened. The player reads through
            // the stream's descriptor, which is why fis must stay open.
            file.setReadable(true, false);
            this.fis = new FileInputStream(file);
            value.setDataSource(this.fis.getFD());
            value.setOnPreparedListener(new MoviePreparedListener(this));
            value.setOnCompletionListener(new MovieCompletionListener(this));
            // prepare is synchronous, so a slow or bad file holds the calling thread until it
            // finishes or throws.
            value.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be played leaves no player, so the view takes its no-player branches.
            value.release();
            this.mediaPlayer = null;
        }
    }

    public final int getCurrentPosition() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        // Returns 0 when nothing is loaded, so callers need no null check.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // With a loaded video of known size, padding shrinks the content area to the video's
        // aspect ratio, with bars at the sides or at top and bottom. Otherwise RelativeLayout
        // measures as usual.
        MediaPlayer value = this.mediaPlayer;
        if (value != null) {
            int videoWidth = value.getVideoWidth();
            int videoHeight = value.getVideoHeight();
            // Both sizes are 0 until the player reports them, and the ratio below needs a non-zero
            // width.
            if (videoWidth != 0 && videoHeight != 0) {
                // height-to-width ratio of the video
                float videoWHRatio = (float) videoHeight / videoWidth;
                int width = View.MeasureSpec.getSize(i);
                int widthMode = View.MeasureSpec.getMode(i);
                int height = View.MeasureSpec.getSize(i2);
                int heightMode = View.MeasureSpec.getMode(i2);
                // Example: a 1080x1920 video (ratio 1.778) in a 1000x1000 box. Since 1.778 > 1.0,
                // the side padding is ceil((1000 - 562.5) / 2) = ceil(218.75) = 219, leaving a
                // 562-wide column.
                if (videoWHRatio > ((float) height / width)) {
                    float paddingSize = (float) Math.ceil((width - (height / videoWHRatio)) / 2.0f);
                    setPadding((int) paddingSize, 0, (int) paddingSize, 0);
                } else {
                    // Example: a 1920x1080 video (ratio 0.5625) in the same box gives top and
                    // bottom padding of ceil((1000 - 562.5) / 2) = 219.
                    float paddingSize = (float) Math.ceil((height - (width * videoWHRatio)) / 2.0f);
                    setPadding(0, (int) paddingSize, 0, (int) paddingSize);
                }
                // The padding is set before super.onMeasure so the children are measured inside
                // it.
                super.onMeasure(i, i2);
                return;
            }
        }
        super.onMeasure(i, i2);
    }
}
