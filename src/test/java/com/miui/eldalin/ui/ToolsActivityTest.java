/*
 * Tests ToolsActivity and the tool fragments it swaps between: a three-row tool list, the GPU dump
 * switch, a video player that loops over recordings, a shell runner and a log buffer switch. A
 * fragment counts as shown only when its root is attached and visible, and a new intent always
 * returns to the list. Helpers that run commands through sh are checked by their log lines, which
 * logged clears after each check. Switch states are read back from AppUtils.preferences after a
 * relaunch to prove they persist. Static fields such as ReportManager.storageDir and
 * LogBufferHelper.platform are changed inside try blocks and put back in finally.
 */
package com.miui.eldalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.eldalin.R;
import com.miui.eldalin.ui.widget.MovieView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import tools.ShellFragment;
import app.reporter.ui.GpuFragment;
import app.reporter.ui.LogFragment;
import app.util.AppUtils;
import eldalin.ReportManager;
import tools.GpuDumpHelper;
import tools.LogBufferHelper;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    /**
     * Holds the fake report folders and missing-file paths for the video tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<ToolsActivity> controller;
    private ToolsActivity activity;

    private void launch() {
        // setup runs create, start and resume; calling launch again yields a new activity that
        // must restore its state from preferences.
        controller = Robolectric.buildActivity(ToolsActivity.class).setup();
        activity = controller.get();
    }

    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.tool_list)).getChildAt(position);
    }

    private static boolean shown(Fragment f) {
        // All three checks are needed: a fragment with no root, a detached root or a hidden root
        // each counts as not shown.
        return f.root != null && f.root.getParent() != null && f.root.getVisibility() == View.VISIBLE;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a message matching regex was logged under tag: the helpers log the exit code of what they ran through sh. */
    private static boolean logged(String tag, String regex) {
        // matches tests the whole message, so the regex must cover it from start to end.
        boolean found = ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.matches(regex));
        // Clearing the log keeps a later call from matching a line left by an earlier step.
        ShadowLog.clear();
        return found;
    }

    @Test
    public void toolsListOpensEachToolAndComesBackOnNewIntent() {
        launch();
        RecyclerView list = activity.findViewById(R.id.tool_list);
        assertEquals(3, list.getChildCount());
        // Row order is GPU dump, video dump, then shell, and each row's title must match.
        int[] labels = {R.string.action_dump_gpu, R.string.action_dump_video, R.string.action_shell};
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(labels[i]), ((TextView) row(i).findViewById(R.id.tool_title)).getText().toString());
        }
        assertEquals(activity.getString(R.string.preview_toolbox),
                ((miuix.appcompat.internal.app.widget.ActionBarImpl) activity.toolsFragment.getActionBar()).mActionView.getTitle().toString());

        row(0).performClick();
        assertTrue(shown(activity.gpuFragment));
        assertFalse(shown(activity.toolsFragment));
        // A new intent returns to the tools list and hides the open tool.
        controller.newIntent(new Intent());
        assertTrue(shown(activity.toolsFragment));
        assertFalse(shown(activity.gpuFragment));

        // A long press opens the shell tool just as a click does.
        row(2).performLongClick();
        assertTrue(shown(activity.shellFragment));
        controller.newIntent(new Intent());
        row(1).performClick();
        assertTrue(shown(activity.videoFragment));
    }

    @Test
    public void gpuSwitchRunsTheDumpPropertyStoresItsLabelAndIsRestored() {
        String start = "Start GPU dump";
        String stop = "Stop GPU dump";
        launch();
        row(0).performClick();
        GpuFragment gpu = activity.gpuFragment;
        assertEquals(start, gpu.statusText.getText().toString());
        assertFalse(gpu.startSwitch.isChecked());

        // Turning the switch on flips the label to the stop text and stores that same label under
        // isStarted.
        gpu.startSwitch.performClick();
        assertEquals(stop, gpu.statusText.getText().toString());
        assertEquals(stop, AppUtils.preferences.getString("isStarted", null));
        // setprop went through sh (-1 would mean nothing ran).
        assertTrue(logged(GpuDumpHelper.TAG, "start, setprop exit code \\d+"));

        // A second launch reads the stored label back, so the switch starts checked.
        launch();
        row(0).performClick();
        gpu = activity.gpuFragment;
        assertTrue(gpu.startSwitch.isChecked());
        assertEquals(stop, gpu.statusText.getText().toString());

        // The init button puts the dump back to off.
        gpu.initButton.performClick();
        assertFalse(gpu.startSwitch.isChecked());
        assertEquals(start, gpu.statusText.getText().toString());
        assertEquals(start, AppUtils.preferences.getString("isStarted", null));
        assertTrue(logged(GpuDumpHelper.TAG, "stop, setprop exit code \\d+"));
    }

    private File recording(String folder, long modified) throws Exception {
        // Builds MIUI/ui_reporter/folder/screen_record.mp4 under the temporary root, the layout
        // the video tool scans.
        File dir = tmp.newFolder("MIUI", "ui_reporter", folder);
        File video = new File(dir, "screen_record.mp4");
        assertTrue(video.createNewFile());
        // The time goes on the folder, not the file; the video list order follows it.
        dir.setLastModified(modified);
        return video;
    }

    private static SurfaceHolder holder(Surface surface) {
        // A fake holder that hands out the given real Surface, so the view's callbacks can open a
        // player on it.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    @Test
    public void movieSurfaceOpensOnePlayerAndClosesWithoutOne() throws Exception {
        // Every source reports a 20,000 ms duration, so playback completes after 20 s of looper
        // time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = holder(surface);
        MovieView movie = new MovieView(RuntimeEnvironment.getApplication(), null);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(recording("A_REC", 1_000_000L).getPath()));
        movie.setVideoPaths(paths);
        // Setting the same paths twice must not give two players; the callbacks fired below must
        // all see one mediaPlayer.
        movie.setVideoPaths(paths);
        List<MediaPlayer> players = new ArrayList<>();
        // Each registered callback is fired by hand; reading players.get(1) requires that at least
        // two are registered.
        for (SurfaceHolder.Callback callback : shadowOf(movie.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            players.add(movie.mediaPlayer);
        }
        assertSame(players.get(0), players.get(1));
        // Destroying the surface releases the player and clears the field.
        for (SurfaceHolder.Callback callback : shadowOf(movie.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertNull(movie.mediaPlayer);

        // A missing file opens nothing, and leaving the screen then closes nothing.
        movie = new MovieView(RuntimeEnvironment.getApplication(), null);
        // A path to a file that does not exist.
        movie.setVideoPaths(new ArrayList<>(Arrays.asList(new File(tmp.getRoot(), "gone.mp4").getPath())));
        for (SurfaceHolder.Callback callback : shadowOf(movie.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceDestroyed(holder);
        }
        assertNull(movie.mediaPlayer);
        surface.release();
    }

    @Test
    public void videoDumpPlaysTheRecordingsInALoop() throws Exception {
        File older = recording("A_REC", 1_000_000L);
        File newer = recording("B_REC", 2_000_000L);
        File storage = ReportManager.storageDir;
        // Points the scan at the temporary root; the finally block restores the old dir for other
        // tests.
        ReportManager.storageDir = tmp.getRoot();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        try {
            launch();
            row(1).performClick();
            MovieView movie = activity.videoFragment.movieView;
            // The newer recording comes first.
            assertEquals(Arrays.asList(newer.getPath(), older.getPath()), movie.videoPaths);

            Surface surface = new Surface(new SurfaceTexture(false));
            SurfaceHolder holder = holder(surface);
            for (SurfaceHolder.Callback callback : shadowOf(movie.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            // Idling runs the posted start, so the player is playing and the button shows the
            // pause icon.
            idle();
            assertTrue(movie.mediaPlayer.isPlaying());
            assertEquals(R.drawable.ic_pause, shadowOf(movie.toggleButton.getDrawable()).getCreatedFromResId());

            movie.toggleButton.performClick();
            assertFalse(movie.mediaPlayer.isPlaying());
            assertEquals(R.drawable.ic_play, shadowOf(movie.toggleButton.getDrawable()).getCreatedFromResId());
            int position = movie.getCurrentPosition();
            // Fast forward moves 5000 ms ahead while paused, and rewind then moves back the same
            // amount, to the saved position.
            movie.findViewById(R.id.fast_forward).performClick();
            idle();
            assertEquals(position + 5000, movie.getCurrentPosition());
            movie.findViewById(R.id.fast_rewind).performClick();
            idle();
            assertEquals(position, movie.getCurrentPosition());

            movie.toggleButton.performClick();
            assertTrue(movie.mediaPlayer.isPlaying());
            // 21 s passes the 20 s duration, so completion moves to the older recording; another
            // 21 s wraps back to the newest and playback goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            assertEquals(older.getPath(), movie.videoPath);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            assertEquals(newer.getPath(), movie.videoPath);
            assertTrue(movie.mediaPlayer.isPlaying());
            surface.release();
        } finally {
            ReportManager.storageDir = storage;
        }
    }

    private String runCommand(ShellFragment shell, String command) throws Exception {
        shell.commandText.setText(command);
        shell.runButton.performClick();
        // Waits up to 60 s for the shell executor to finish the command, then idles the main
        // looper so the result toast appears.
        ShellFragment.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shellRunsTheTypedCommandThroughSuAndShowsTheResult() throws Exception {
        launch();
        row(2).performClick();
        ShellFragment shell = activity.shellFragment;
        // Exit status 0 gives the success toast, and exit 3 gives the failure toast.
        assertEquals("Command succeeded", runCommand(shell, "echo hi"));
        assertEquals("Command failed", runCommand(shell, "exit 3"));
        int toasts = ShadowToast.shownToastCount();
        // A blank command runs nothing and shows no new toast.
        runCommand(shell, "  ");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private LogFragment showLogFragment() {
        LogFragment fragment = new LogFragment();
        // Builds the transaction directly to put a fresh LogFragment into the activity.
        androidx.fragment.app.BackStackRecord transaction = new androidx.fragment.app.BackStackRecord(activity.getSupportFragmentManager());
        transaction.replace(fragment);
        transaction.commit();
        return fragment;
    }

    @Test
    public void logBufferSwitchStoresItsStateWhenShown() {
        String platform = LogBufferHelper.platform;
        // platform is static; forcing qcom takes the branch that sets a property through sh, and
        // finally puts the old value back.
        LogBufferHelper.platform = "qcom";
        try {
            launch();
            LogFragment log = showLogFragment();
            assertFalse(log.logSwitch.isChecked());
            log.logSwitch.performClick();
            // Turning the switch on stores "0" under prefKey; turning it off again below stores
            // "1".
            assertEquals("0", AppUtils.preferences.getString(log.prefKey, null));
            // qcom sets its codec log property through sh.
            assertTrue(logged(LogBufferHelper.TAG, "setprop exit code \\d+"));

            // A new fragment reads the stored value back, so it starts checked.
            log = showLogFragment();
            assertTrue(log.logSwitch.isChecked());
            log.logSwitch.performClick();
            assertEquals("1", AppUtils.preferences.getString(log.prefKey, null));
        } finally {
            LogBufferHelper.platform = platform;
        }
    }
}
