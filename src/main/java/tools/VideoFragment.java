/*
 * Builds a MovieView in code and collects the path of every screen_record.mp4 found directly
 * inside each subfolder of ReportManager.storageDir/MIUI/ui_reporter. onViewCreated titles the
 * action bar with action_dump_video.
 */
package tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.widget.MovieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import comparators.FileComparator;
import eldalin.ReportManager;

/** Video dump screen: plays the screen recordings of the report folders, newest first, in a loop. */
public final class VideoFragment extends miuix.appcompat.app.Fragment {
    public MovieView movieView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        movieView = new MovieView(inflater.getContext(), null);
        ArrayList<String> paths = new ArrayList<>();
        File[] folders = new File(ReportManager.storageDir, "MIUI/ui_reporter").listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the list then stays
        // empty.
        if (folders != null) {
            // The folder order set by FileComparator becomes the play order.
            Arrays.sort(folders, new FileComparator<>());
            for (File folder : folders) {
                File video = new File(folder, "screen_record.mp4");
                // isFile skips folders without a recording, and also a directory that happens to
                // carry that name.
                if (video.isFile()) {
                    paths.add(video.getPath());
                }
            }
        }
        // setVideoPaths needs at least one path.
        if (!paths.isEmpty()) {
            movieView.setVideoPaths(paths);
        }
        return movieView;
    }

    @Override
    public final void onViewCreated(View view) {
        miuix.appcompat.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ((miuix.appcompat.internal.app.widget.ActionBarImpl) actionBar).mActionView.setTitle(getActivity().getString(R.string.action_dump_video));
        }
    }
}
