/*
 * Bundles three untyped values and a kind tag into one Runnable so one class can do three tasks:
 * copy a single report item or a list of items into the activity's commit directory and then
 * report through the bound service, or start the floating-window enter animation. run dispatches
 * on kind. Kinds 0 and 1 cast owner to CommitActivity and extra to ReportType, with data holding
 * one DataItem or a List of them. Any other kind treats owner, data and extra as an observer, a
 * container view and an activity. The fields must match the kind, because each path casts them
 * without checking.
 */
package app.reporter.ui;

import android.view.View;
import android.view.ViewGroup;

import com.miui.eldalin.ui.CommitActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import aidl.AidlUiReporterService;
import miuix.appcompat.app.floatingactivity.FloatingAnim;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FilesKt;
import eldalin.ReportManager;
import app.util.AppUtils;

import miuix.animation.base.AnimConfig;
import miuix.appcompat.app.floatingactivity.SingleAppFloatingLifecycleObserver;

public final class CommitRunnable implements Runnable {
    /**
     * Selects the task in run: 0 for a single item, 1 for an item list, and any other value for
     * the animation.
     */
    public final int kind;
    public final Object owner;
    public final Object data;
    public final Object extra;

    public CommitRunnable(Object owner, Object data, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Clears and recreates the commit directory, copies the item's directory into it under the
     * item's name, then asks the service to report the type's ordinal. For a Bugreport it also
     * posts a toast, blocks the calling thread for 950 ms and finishes the activity.
     */
    private void commitSingleItem() {
        File checkedFile;
        CommitActivity commitActivity = (CommitActivity) this.owner;
        ReportType reportType = (ReportType) this.extra;
        File commitFile = commitActivity.mCommitFile;
        String fieldName = "mCommitFile";
        if (commitFile != null) {
            // Deleting first removes files left by an earlier commit. deleteRecursively also
            // removes the directory itself, which is why the exists check and mkdirs follow.
            FilesKt.deleteRecursively(commitFile);
            checkedFile = commitActivity.mCommitFile;
            if (checkedFile != null) {
                if (!checkedFile.exists()) {
                    commitFile = commitActivity.mCommitFile;
                    if (commitFile != null) {
                        commitFile.mkdirs();
                    } else {
                        // The Kotlin helper throws UninitializedPropertyAccessException naming the
                        // field, so the throw null after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException(fieldName);
                        throw null;
                    }
                }
                // The target is the commit directory plus the item name. For example, an item
                // named foo with commit directory /x is copied to /x/foo.
                AppUtils.copyDirectory(((ReportManager.DataItem) this.data).path, commitActivity.mCommitFile.getAbsolutePath() + File.separator + ((ReportManager.DataItem) this.data).name);
                // Non-Bugreport types only report and return, with no toast and without finishing
                // the activity.
                if (ReportType.Bugreport != reportType) {
                    AidlUiReporterService reportService = commitActivity.getEldaLinService();
                    if (reportService != null) {
                        // The service receives the enum ordinal, so Bugreport sends 0 and Feedback
                        // sends 1. Reordering ReportType changes what is sent.
                        reportService.report(reportType.ordinal());
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("myAidlService");
                        throw null;
                    }
                }
                // The toast goes through the UI handler, so it is shown on that handler's thread
                // whatever thread runs this method.
                commitActivity.getUiHandler().post(new ToastRunnable(commitActivity, 0));
                AidlUiReporterService reportService = commitActivity.getEldaLinService();
                if (reportService != null) {
                    reportService.report(reportType.ordinal());
                    try {
                        Thread.sleep(950L);
                    } catch (InterruptedException e) {
                        // An interrupt during the pause is rethrown unchecked, which skips finish.
                        throw rethrow(e);
                    }
                    commitActivity.finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("myAidlService");
                throw null;
            }
        } else {
            checkedFile = null;
        }
        // Reached only when mCommitFile is null, either before the delete or when read again after
        // it.
        Intrinsics.throwUninitializedPropertyAccessException(fieldName);
        throw null;
    }

    /**
     * Same flow as commitSingleItem, but it copies every item in the list and posts toast kind 1.
     */
    private void commitItemList() {
        File checkedFile;
        CommitActivity commitActivity = (CommitActivity) this.owner;
        List list = (List) this.data;
        ReportType reportType = (ReportType) this.extra;
        File commitFile = commitActivity.mCommitFile;
        String fieldName = "mCommitFile";
        if (commitFile != null) {
            FilesKt.deleteRecursively(commitFile);
            checkedFile = commitActivity.mCommitFile;
            if (checkedFile != null) {
                if (!checkedFile.exists()) {
                    commitFile = commitActivity.mCommitFile;
                    if (commitFile != null) {
                        commitFile.mkdirs();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(fieldName);
                        throw null;
                    }
                }
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ReportManager.DataItem dataItem = (ReportManager.DataItem) it.next();
                    // Items with an empty path are skipped instead of copied.
                    if (dataItem.path.length() != 0) {
                        // Items that share a name are copied to the same target subdirectory.
                        AppUtils.copyDirectory(dataItem.path, commitActivity.mCommitFile.getAbsolutePath() + File.separator + dataItem.name);
                    }
                }
                if (ReportType.Bugreport != reportType) {
                    AidlUiReporterService reportService = commitActivity.getEldaLinService();
                    if (reportService != null) {
                        reportService.report(reportType.ordinal());
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("myAidlService");
                        throw null;
                    }
                }
                commitActivity.getUiHandler().post(new ToastRunnable(commitActivity, 1));
                AidlUiReporterService reportService = commitActivity.getEldaLinService();
                if (reportService != null) {
                    reportService.report(reportType.ordinal());
                    try {
                        Thread.sleep(950L);
                    } catch (InterruptedException e) {
                        throw rethrow(e);
                    }
                    commitActivity.finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("myAidlService");
                throw null;
            }
        } else {
            checkedFile = null;
        }
        Intrinsics.throwUninitializedPropertyAccessException(fieldName);
        throw null;
    }

    /**
     * Starts the floating enter animation on the container's first child, with a transition
     * listener bound to the activity passed in extra.
     */
    private void animateFloatingContent() {
        SingleAppFloatingLifecycleObserver observer = (SingleAppFloatingLifecycleObserver) this.owner;
        View view = (View) this.data;
        miuix.appcompat.app.AppCompatActivity floatingCallback = (miuix.appcompat.app.AppCompatActivity) this.extra;
        // getClass on a null observer throws NullPointerException, so a missing owner fails here,
        // before any view work.
        observer.getClass();
        View childAt = ((ViewGroup) view).getChildAt(0);
        // A container with no children animates nothing and never attaches the listener.
        if (childAt != null) {
            AnimConfig config = FloatingAnim.getConfig(0);
            config.addListeners(new SingleAppFloatingLifecycleObserver.ActivityTransitionListener(floatingCallback));
            FloatingAnim.animate(childAt, config);
        }
    }

    // Rethrows the checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                commitSingleItem();
                return;
            case 1:
                commitItemList();
                return;
            default:
                animateFloatingContent();
                return;
        }
    }
}
