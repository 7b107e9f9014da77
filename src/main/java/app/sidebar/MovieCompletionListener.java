package app.sidebar;

import android.media.MediaPlayer;

import com.miui.eldalin.ui.widget.MovieView;

public final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MovieView movieView;

    public MovieCompletionListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MovieView mv = this.movieView;
        String TAG = MovieView.logTag;

        // advance to the next path, wrapping around at the end of the list
        mv.pathIndex++;
        // videoPaths must not be empty, or get(0) throws. With three paths, pathIndex runs 0, 1, 2, 0.
        if (mv.pathIndex >= mv.videoPaths.size()) {
            mv.pathIndex = 0;
        }
        String path = mv.videoPaths.get(mv.pathIndex);
        mv.videoPath = path;
        mv.startVideo();
    }
}
