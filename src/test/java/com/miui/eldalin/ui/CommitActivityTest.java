/*
 * Exercises CommitActivity end to end under Robolectric, over a fake report tree in external
 * storage and a stubbed bound service that records every report type it receives. Each test builds
 * the reports and starts the activity with a fileName extra. It then drives the list fragment, the
 * preview fragment or selection mode in the action bar, and checks what was copied into the app's
 * files dir. After any action that hands work to the activity's executor, settle is called,
 * because the results come back as messages on the main looper. Checked state lives in the shared
 * ReportManager.Provider instance, which both the list rows and the select-all control change.
 */
package com.miui.eldalin.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import aidl.AidlUiReporterService;
import androidx.recyclerview.widget.RecyclerView;
import app.reporter.ui.PreviewFragment;
import com.miui.eldalin.R;
import com.miui.eldalin.ui.widget.MovieView;
import eldalin.ReportManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommitActivityTest {
    /**
     * Types passed to the stubbed service's report, in call order; the commit tests compare this
     * whole list.
     */
    private final List<Integer> reports = new ArrayList<>();
    private File root;
    private ActivityController<CommitActivity> controller;
    private CommitActivity activity;

    @Before
    public void setUp() {
        ReportManager.storageDir = Environment.getExternalStorageDirectory();
        // The folder the activity scans for reports, under the storage dir set just above.
        root = new File(ReportManager.storageDir, "MIUI/ui_reporter");
        Application app = RuntimeEnvironment.getApplication();
        // Binding to EldaLinService by this component name hands back the stub rather than a real
        // service, so every report call the activity makes ends up in reports.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.miui.eldalin.service.EldaLinService"),
                new AidlUiReporterService.Stub() {
                    @Override
                    public void report(int type) {
                        reports.add(type);
                    }
                });
    }

    /** Two reports: "A-CAP" (older) and "B-REC" (newer), each with its preview file. */
    private void makeReports() throws Exception {
        // Each pair is a report folder and the preview file inside it; the file holds the folder
        // name, so its length is never zero.
        String[][] made = {{"A-CAP", "screen_capture.png"}, {"B-REC", "screen_record.mp4"}};
        for (int i = 0; i < 2; i++) {
            File dir = new File(root, made[i][0]);
            dir.mkdirs();
            Files.write(new File(dir, made[i][1]).toPath(), made[i][0].getBytes());
            // Folder times of 1,000,000 and 2,000,000 ms make B-REC the newer report, which the
            // list must show first.
            dir.setLastModified(1_000_000L * (i + 1));
        }
    }

    private void start(String fileName) throws Exception {
        // setup runs create, start and resume, so the list or the preview is already built before
        // settle runs.
        controller = Robolectric.buildActivity(CommitActivity.class, new Intent().putExtra("fileName", fileName)).setup();
        activity = controller.get();
        settle();
    }

    /** Lets the single worker finish what it was given, then runs what it posted. */
    private void settle() throws Exception {
        // The empty task finishes only after the work submitted before it on the single worker;
        // idling the main looper then runs what that work posted.
        activity.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ItemFragment list() {
        return activity.getItemFragment();
    }

    private View row(int i) {
        return list().getRecyclerView().getChildAt(i);
    }

    private ActionBarOverlayLayout bar() {
        // The action bar overlay whose menuBar and contextView hold the selection-mode buttons
        // used by the tests below.
        return (ActionBarOverlayLayout) list().mDelegate.overlayLayout;
    }

    private String title() {
        return list().getActionMode().getTitle().toString();
    }

    private String[] committed() {
        // Folder names copied under ui_reporter_info, sorted so the array comparisons don't depend
        // on file system order.
        String[] names = new File(activity.getFilesDir(), "ui_reporter_info").list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void listShowsReportsNewestFirstAndRescansOnReturn() throws Exception {
        // An empty fileName opens the list rather than a preview, and with no reports the empty
        // tips show and the commit button is hidden.
        start("");
        assertEquals(VISIBLE, list().emptyTipsView.getVisibility());
        assertEquals(GONE, list().commitButton.getVisibility());
        assertEquals(0, list().getRecyclerView().getChildCount());

        makeReports();
        // A .nomedia file in the root must not count as a report; the row count of two proves it
        // is skipped.
        new File(root, ".nomedia").createNewFile();
        // Pausing and resuming triggers the rescan that picks up the reports made after start.
        controller.pause().resume();
        settle();

        assertEquals(2, list().getRecyclerView().getChildCount());
        assertEquals("B-REC", ((TextView) row(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("RECORD", ((TextView) row(0).findViewById(R.id.item_type)).getText().toString());
        // Only the newest row carries the new icon.
        assertEquals(VISIBLE, row(0).findViewById(R.id.item_new_icon).getVisibility());
        assertEquals("A-CAP", ((TextView) row(1).findViewById(R.id.item_name)).getText().toString());
        assertEquals("CAPTURE", ((TextView) row(1).findViewById(R.id.item_type)).getText().toString());
        assertEquals(GONE, row(1).findViewById(R.id.item_new_icon).getVisibility());
        // The holder of the first row, recycled for the second, hides the new icon again.
        RecyclerView.Adapter adapter = list().getRecyclerView().getAdapter();
        // One fresh holder is bound first to the newest row and then to the older one, which
        // proves that binding resets the icon rather than leaving it visible.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list().getRecyclerView());
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(GONE, holder.itemView.findViewById(R.id.item_new_icon).getVisibility());
        assertEquals(GONE, list().emptyTipsView.getVisibility());
        assertEquals(VISIBLE, list().commitButton.getVisibility());
    }

    @Test
    public void previewOpensByNameOrTapAndEmptyNameGoesBack() throws Exception {
        makeReports();
        // Naming a report opens its preview directly and hides the list.
        start("B-REC");
        PreviewFragment record = activity.getPreviewFragment();
        assertEquals("B-REC", record.item.name);
        // A REC report previews in a MovieView inside the preview content.
        assertTrue(((ViewGroup) record.mDelegate.overlayLayout.content.getChildAt(0)).getChildAt(0) instanceof MovieView);
        assertEquals(GONE, list().root.getVisibility());

        // A new intent with an empty name detaches the preview root and shows the list again.
        controller.newIntent(new Intent().putExtra("fileName", ""));
        assertNull(record.root.getParent());
        assertEquals(VISIBLE, list().root.getVisibility());

        // Row 1 is the older A-CAP; tapping it opens a preview, which shows an ImageView for a CAP
        // report.
        row(1).performClick();
        PreviewFragment capture = activity.getPreviewFragment();
        assertEquals("A-CAP", capture.item.name);
        assertTrue(((ViewGroup) capture.mDelegate.overlayLayout.content.getChildAt(0)).getChildAt(0) instanceof ImageView);
        assertEquals(VISIBLE, capture.root.getVisibility());
        assertEquals(GONE, list().root.getVisibility());
    }

    @Test
    public void selectionModeCountsTogglesAndEnds() throws Exception {
        makeReports();
        start("");
        // A long press starts selection mode with that row checked, hides the commit button and
        // shows both action menu items.
        row(0).performLongClick();
        assertEquals("1 selected", title());
        assertEquals(GONE, list().commitButton.getVisibility());
        assertNotNull(bar().menuBar.findViewById(R.id.action_feedback));
        assertNotNull(bar().menuBar.findViewById(R.id.action_284));

        // While selection mode is open, a tap toggles the row's check instead of opening a
        // preview.
        row(1).performClick();
        assertEquals("2 selected", title());
        assertTrue(((CheckBox) row(1).findViewById(R.id.item_checkbox)).isChecked());

        // button2 in the context view acts as select-all, and its content description flips
        // between select and deselect on each press.
        View selectAll = bar().contextView.findViewById(android.R.id.button2);
        selectAll.performClick();
        assertEquals("Deselect all", selectAll.getContentDescription());
        assertEquals(2, ReportManager.Provider.getInstance().checkedCount);
        // Deselecting everything keeps the mode open with the generic title.
        selectAll.performClick();
        assertEquals("Select all", selectAll.getContentDescription());
        assertEquals("Select reports", title());

        row(0).performClick();
        assertEquals("1 selected", title());
        // Unchecking the last checked row ends selection mode and brings the commit button back.
        row(0).performClick();
        assertNull(list().getActionMode());
        assertEquals(VISIBLE, list().commitButton.getVisibility());

        // The commit button opens selection mode with nothing checked, and button1 then cancels it
        // and clears every check in the Provider.
        list().commitButton.performClick();
        row(1).performClick();
        bar().contextView.findViewById(android.R.id.button1).performClick();
        assertNull(list().getActionMode());
        assertEquals(0, ReportManager.Provider.getInstance().getCheckedItems().size());
    }

    @Test
    public void commitCopiesCheckedReportsAndReportsToTheService() throws Exception {
        makeReports();
        start("");
        // A stale folder in the commit target; the later listings no longer contain it, so a
        // commit replaces what was there.
        new File(activity.getFilesDir(), "ui_reporter_info/old").mkdirs();

        list().commitButton.performClick();
        // Feedback with nothing checked only shows the toast asking for at least one item and
        // keeps the mode open.
        bar().menuBar.findViewById(R.id.action_feedback).performClick();
        assertEquals("请至少选择一项!", ShadowToast.getTextOfLatestToast());
        assertNotNull(list().getActionMode());

        row(0).performClick();
        row(1).performClick();
        bar().menuBar.findViewById(R.id.action_feedback).performClick();
        settle();
        // A feedback commit reports type 1 once, copies both checked reports with their files,
        // ends selection mode and leaves the activity open.
        assertEquals(List.of(1), reports);
        assertArrayEquals(new String[] {"A-CAP", "B-REC"}, committed());
        assertTrue(new File(activity.getFilesDir(), "ui_reporter_info/B-REC/screen_record.mp4").exists());
        assertNull(list().getActionMode());
        assertFalse(activity.isFinishing());

        row(0).performLongClick();
        // action_284 commits only the long-pressed row, reports type 0, shows the jump tips toast
        // and finishes the activity.
        bar().menuBar.findViewById(R.id.action_284).performClick();
        settle();
        assertEquals(List.of(1, 0), reports);
        assertArrayEquals(new String[] {"B-REC"}, committed());
        assertEquals(activity.getString(R.string.jump_284_log_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewCommitsItsOneReport() throws Exception {
        makeReports();
        start("A-CAP");
        // The first child of the overlay content is the preview layout; its child 2 is the control
        // that commits this one report.
        ViewGroup preview = (ViewGroup) activity.getPreviewFragment().mDelegate.overlayLayout.content.getChildAt(0);
        preview.getChildAt(2).performClick();
        settle();
        // Committing from the preview reports type 0, copies just that report and finishes the
        // activity.
        assertEquals(List.of(0), reports);
        assertArrayEquals(new String[] {"A-CAP"}, committed());
        assertTrue(new File(activity.getFilesDir(), "ui_reporter_info/A-CAP/screen_capture.png").exists());
        assertTrue(activity.isFinishing());
    }
}
