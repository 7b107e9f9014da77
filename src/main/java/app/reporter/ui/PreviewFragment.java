/*
 * Shows one report built by getInstance: onCreateView stacks the report's media above two buttons,
 * and each button passes item and its own ReportType to reportListener. getInstance sets only
 * item, so mContext must be set before the view is built. onViewCreated then titles the action bar
 * with the report name and shows the up arrow.
 */
package app.reporter.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.widget.MovieView;

import java.io.File;
import java.util.ArrayList;

import eldalin.ReportManager;
import miuix.appcompat.app.Fragment;

/**
 * One report's preview: its screen capture (type "1") or its recording played in a MovieView,
 * with the two commit actions for that report alone.
 */
public final class PreviewFragment extends Fragment {
    public CommitListener reportListener;
    public Context mContext;
    public ReportManager.DataItem item;

    public static PreviewFragment getInstance(String name, String path, String preview, long time, String type) {
        PreviewFragment fragment = new PreviewFragment();
        // type must be a decimal integer string or parseInt throws; "1" becomes 1, which is shown
        // below as an image.
        fragment.item = new ReportManager.DataItem(name, path, preview, name + ".zip", Integer.parseInt(type), time);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // Path "/a/r1" and preview "p.png" give "/a/r1/p.png".
        String file = new File(item.path, item.previewName).getPath();
        View content;
        if (item.type == 1) {
            ImageView image = new ImageView(mContext);
            // A file that cannot be decoded gives a null bitmap and so an empty view.
            image.setImageBitmap(BitmapFactory.decodeFile(file));
            content = image;
        } else {
            MovieView movie = new MovieView(mContext, null);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file);
            movie.setVideoPaths(paths);
            content = movie;
        }
        // Width MATCH_PARENT and height 0 with weight 1 let the media take whatever height the
        // buttons leave.
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        addCommitButton(root, R.string.action_feedback, ReportType.Feedback);
        addCommitButton(root, R.string.action_284, ReportType.Bugreport);
        return root;
    }

    @Override
    public void onViewCreated(View view) {
        miuix.appcompat.internal.app.widget.ActionBarImpl actionBar = (miuix.appcompat.internal.app.widget.ActionBarImpl) getActionBar();
        actionBar.mActionView.setTitle(item.name);
        actionBar.setDisplayOptions(0, actionBar.getDisplayOptions() | android.app.ActionBar.DISPLAY_HOME_AS_UP);
    }

    private void addCommitButton(LinearLayout root, int label, ReportType reportType) {
        Button button = new Button(mContext);
        button.setText(label);
        // reportListener is read at click time, so it may be set after the view is built but must
        // be there by the first press.
        button.setOnClickListener(v -> reportListener.onItemCommit(item, reportType));
        root.addView(button);
    }
}
