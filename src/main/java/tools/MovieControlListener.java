/*
 * Dispatches on the clicked view's id. The toggle id pauses or starts the MovieView's MediaPlayer
 * and refreshes its play button; every other id seeks by 5000 ms from the current position.
 */
package tools;

import android.media.MediaPlayer;
import android.view.View;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.widget.MovieView;

/** Click listener of a MovieView's buttons (kind 2): toggle play/pause, fast forward, rewind. */
public final class MovieControlListener implements View.OnClickListener {
    private static final int SEEK_STEP_MS = 5000;
    public final int kind;
    public final MovieView movieView;

    public MovieControlListener(int kind, MovieView movieView) {
        this.kind = kind;
        this.movieView = movieView;
    }

    @Override
    public final void onClick(View view) {
        MediaPlayer mediaPlayer = movieView.mediaPlayer;
        // Until the MovieView has a player, clicks do nothing.
        if (mediaPlayer == null) {
            return;
        }
        if (view.getId() == R.id.toggle) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            movieView.updatePlayButton();
        } else {
            // Only fast_forward moves ahead; any other non-toggle id, rewind included, steps back.
            int step = view.getId() == R.id.fast_forward ? SEEK_STEP_MS : -SEEK_STEP_MS;
            // Example: at 3000 ms, rewind gives 3000 - 5000 = -2000, which is clamped to 0.
            mediaPlayer.seekTo(Math.max(0, movieView.getCurrentPosition() + step));
        }
    }
}
