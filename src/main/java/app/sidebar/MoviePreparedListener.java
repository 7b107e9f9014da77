/*
 * Once the player is prepared, asks the movie view for a new layout and starts playback.
 */
package app.sidebar;

import android.media.MediaPlayer;

import com.miui.eldalin.ui.widget.MovieView;

public final class MoviePreparedListener implements MediaPlayer.OnPreparedListener {

    public final MovieView movieView;

    public MoviePreparedListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MovieView mv = this.movieView;
        String TAG = MovieView.logTag;
        mv.requestLayout();

        // The callback's own argument is unused; playback goes through the view's mediaPlayer
        // field, so nothing starts once that field is null, and the play button refresh and
        // keep-screen-on wait for a non-null player.
        MediaPlayer mp = mv.mediaPlayer;
        if (mp != null) {
            mp.start();
            mv.updatePlayButton();
            mv.setKeepScreenOn(true);
        }
    }
}
