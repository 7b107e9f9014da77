/*
 * Runs one of several small UI or service jobs, chosen by kind, with target cast to the type that
 * job expects. Kind 0 reports an operation event, asks the bug report app to dump this package's
 * logs and shows a toast. Kind 1 refreshes the item list and switches between the empty-tips image
 * and the commit button. Kind 4 reapplies the search result margin, and any kind not matched by a
 * case resets a menu item's background from the theme. The caller must pair each kind with a
 * target of the matching type.
 */
package eldalin.action;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.miui.eldalin.R;
import com.miui.eldalin.service.EldaLinService;
import com.miui.eldalin.ui.CommitActivity;
import com.miui.eldalin.ui.ItemFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import miuix.appcompat.internal.view.menu.action.MenuItemHolder;
import monitor.TrackClient;
import app.monitor.TrackEventTask;
import eldalin.ReportManager;
import kotlin.jvm.internal.Intrinsics;
import tracking.OneTrackWrapper;
import app.util.AppUtils;

import miuix.appcompat.app.AlertController;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.internal.app.widget.SearchActionModeView;

import theme.ThemeUtils;

public final class UiTask implements Runnable {

    // Selects which of the tasks below this runnable performs.
    public final int kind;

    /**
     * Cast in run() to the type the current kind needs; a mismatched type only fails, with
     * ClassCastException, when the task runs.
     */
    public final Object target;

    /**
     * No check ties target to kind here, so a wrong pairing is only found later inside run().
     */
    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                EldaLinService service = (EldaLinService) this.target;
                Intrinsics.checkNotNullParameter(service, "this$0");
                String tag = EldaLinService.TAG;
                HashMap hashMap = new HashMap();
                hashMap.put("operation_type", 4);
                hashMap.put("tip", "1281.4.1.1.31218");
                // The reporter must be set before kind 0 runs; otherwise this throws and neither
                // the event, the broadcast nor the toast happens.
                OneTrackWrapper oneTrack = AppUtils.reporter;
                if (oneTrack == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOneTrack");
                    throw null;
                }
                TrackClient client = oneTrack.client;
                // The event is handed to the shared executor, so it is sent off this thread and
                // the broadcast below does not wait for it.
                TrackClient.executor.execute(new TrackEventTask(client, "operation", hashMap));
                // Asks the bug report app to dump the logs of this package.
                Intent intent = new Intent();
                // Setting the package limits delivery of the broadcast to receivers in that one
                // package.
                intent.setPackage("com.miui.bugreport");
                intent.setAction("com.miui.bugreport.service.action.DUMPLOG");
                intent.putExtra("packageName", "com.miui.eldalin");
                service.sendBroadcast(intent);
                // The toast appears as soon as the broadcast is sent, because sendBroadcast does
                // not wait for any receiver to handle it.
                AppUtils.showToast(service, R.string.gernerate_284_log_tips);
                return;
            case 1:
                ItemFragment itemFragment = (ItemFragment) this.target;
                WeakReference<CommitActivity> weakReference = CommitActivity.activityRef;
                Intrinsics.checkNotNullParameter(itemFragment, "$fragment");
                app.reporter.ui.ItemAdapter adapter = itemFragment.mAdapter;
                // The adapter must be set before kind 1 runs, or this throws before any view
                // changes.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                adapter.notifyDataSetChanged();
                // Visibility follows the shared item count: with 3 items the tips image is hidden
                // and the commit button shown; with 0 the reverse. Views that are null are
                // skipped.
                if (ReportManager.Provider.getInstance().items.size() > 0) {
                    ImageView imageView = itemFragment.emptyTipsView;
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    View view = itemFragment.commitButton;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                ImageView imageView = itemFragment.emptyTipsView;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                View view = itemFragment.commitButton;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            case 2:
                ((AlertController) this.target).getClass();
                return;
            case 3:
                AlertDialog owner = (AlertDialog) this.target;
                owner.mAlert.e(owner.e);
                return;
            case 4:
                SearchActionModeView searchActionModeView = (SearchActionModeView) this.target;
                // Passes the stored margin back through the setter so the view applies it again.
                searchActionModeView.setResultViewMargin(searchActionModeView.mResultViewMargin);
                return;
            default:
                MenuItemHolder menuItemHolder = (MenuItemHolder) this.target;
                // The background attribute is resolved against the item's own context, so it
                // follows that context's theme.
                menuItemHolder.view.setBackground(ThemeUtils.resolveDrawable(menuItemHolder.context, android.R.attr.actionBarItemBackground));
                return;
        }
    }
}
