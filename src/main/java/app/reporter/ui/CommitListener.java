/*
 * Callback contract for a host that reacts to a fragment being selected and to one or many report
 * items being committed or deleted.
 */
package app.reporter.ui;

import com.miui.eldalin.ui.ItemFragment;

import java.util.ArrayList;

import eldalin.ReportManager;

public interface CommitListener {
    void onFragmentSelected(ItemFragment itemFragment);

    void onItemCommit(ReportManager.DataItem dataItem, ReportType reportType);

    void onItemsCommit(ArrayList<ReportManager.DataItem> items, ReportType reportType);

    void onItemDelete(ReportManager.DataItem dataItem);
}
