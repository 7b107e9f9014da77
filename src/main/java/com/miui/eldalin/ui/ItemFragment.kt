/*
 * Lists the report items held by the DataManagement singleton, lets the user check several in an
 * action mode and hands the checked ones to reportListener for a Feedback or Bugreport commit.
 * Check state lives on the shared items and in the singleton's checkedCount, so the adapter, the
 * click handlers and ActionModeCallback all read and write the same data. The actionMode field is
 * the mode switch. ActionModeCallback sets it on create and clears it on destroy, and both the
 * commit button and long press start the mode only while it is null. A plain click outside the
 * mode asks the host to open that item instead. The host must set reportListener and mContext
 * before these actions run.
 */
package com.miui.eldalin.ui

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.eldalin.R
import miuix.appcompat.app.Fragment
import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout
import miuix.view.EditActionMode
import miuix.view.SearchActionMode
import app.reporter.ui.CommitListener
import app.reporter.ui.ItemAdapter as ItemRecyclerViewAdapter
import app.reporter.ui.ReportType
import eldalin.ReportManager.Provider as DataManagement

class ItemFragment : Fragment(), ItemRecyclerViewAdapter.ItemActionListener,
    View.OnClickListener {

    /**
     * Wraps the singleton's item list directly, so checks stored on the items show up after
     * notifyDataSetChanged.
     */
    lateinit var mAdapter: ItemRecyclerViewAdapter
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; the click handlers branch
     * on it.
     */
    var actionMode: ActionMode? = null
    var recyclerView: RecyclerView? = null
    @JvmField var commitButton: Button? = null
    @JvmField var emptyTipsView: ImageView? = null
    /**
     * Read only in onCreateView: 1 or less gives a vertical list, and for example 3 gives a
     * three-column grid.
     */
    var spanCount = 1
    /**
     * Trace: the mode opens with true, and the first select-all tap flips it to false and checks
     * every item. A second tap flips it back to true and clears all checks.
     */
    var selectAll = true
    var reportListener: CommitListener? = null
    /**
     * Lateinit and used by the commit toasts, so it must be assigned before the action mode's menu
     * items are tapped.
     */
    lateinit var mContext: Context

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so returning to this fragment each time queues another UiTask in
        // CommitActivity.
        reportListener?.onFragmentSelected(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View {

        val view = inflater?.inflate(R.layout.fragment_item_list, container, false)
        recyclerView = view?.findViewById(R.id.list)
        commitButton = view?.findViewById(R.id.commit_button)
        emptyTipsView = view?.findViewById(R.id.empty_tips)

        // The empty tip and the commit button are chosen once, from the item count at view
        // creation.
        if (DataManagement.getInstance().items.size > 0) {
            emptyTipsView?.visibility = View.GONE
            commitButton?.visibility = View.VISIBLE
        } else {
            emptyTipsView?.visibility = View.VISIBLE
            commitButton?.visibility = View.GONE
        }
        commitButton?.setOnClickListener(this)

        recyclerView?.apply {
            layoutManager = if (spanCount <= 1) {
                LinearLayoutManager(this@ItemFragment.context)
            } else {
                GridLayoutManager(this@ItemFragment.context, spanCount)
            }
            adapter = this@ItemFragment.mAdapter
        }
        // Requires a non-null inflater; otherwise view is null and this throws.
        return view!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDelegate.extraThemeRes = R.style.Theme_Ui_TitleBar
        // mAdapter is lateinit, and onCreateView reads it, so onCreateView throws if it runs before this line.
        mAdapter = ItemRecyclerViewAdapter(DataManagement.getInstance().items, activity as Context)
        mAdapter.listener = this@ItemFragment
    }

    override fun onViewCreated(view: View) {
        // set the action bar title
        actionBar?.let {
            // The cast requires the action bar to be ActionBarImpl, or it throws
            // ClassCastException.
            val actionBar = it as miuix.appcompat.internal.app.widget.ActionBarImpl
            actionBar.mActionView.setTitle(actionBar.mContext.getString(R.string.action_bar_title))
        }
        actionBar?.c()
        actionBar?.let {
            // Under the setDisplayOptions(options, mask) contract, options 0 clears every bit in
            // the mask, and the mask here holds all current options plus home-as-up. After this
            // call and the next, no display option is left set.
            it.setDisplayOptions(0, it.displayOptions or android.app.ActionBar.DISPLAY_HOME_AS_UP)
        }
        actionBar?.let {
            it.setDisplayOptions(0, it.displayOptions or android.app.ActionBar.DISPLAY_SHOW_HOME)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commit_button -> {
                // Starting the mode only when none is active avoids a second mode; starting it
                // runs onCreateActionMode, which sets actionMode.
                if (actionMode == null) {
                    val callback = ActionModeCallback()
                    // start the action mode on the delegate's decor view
                    val delegate = mDelegate
                    if ((callback as Any) is SearchActionMode.Callback) {
                        miuix.appcompat.app.c.g(delegate.overlayLayout as ActionBarOverlayLayout)
                    }
                    delegate.overlayLayout.startActionMode(callback)
                }
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        if (actionMode != null) {
            // In selection mode a tap toggles the item's check, and the visible checkbox is
            // updated directly from its holder.
            DataManagement.getInstance().toggleChecked(position)
            val viewHolder =
                view?.let { recyclerView?.getChildViewHolder(it) } as ItemRecyclerViewAdapter.ItemViewHolder
            viewHolder.checkbox.isChecked = DataManagement.getInstance().items[position].checked
            if (DataManagement.getInstance().checkedCount > 0) {
                actionMode?.title = requireContext().getString(
                    R.string.action_mode_already_select,
                    DataManagement.getInstance().checkedCount
                )
            } else {
                // Unchecking the last item, for example going from 1 checked to 0, ends the mode,
                // and onDestroyActionMode then restores the commit button.
                actionMode?.finish()
            }
        } else {
            // Outside selection mode, the item is passed to the host's onItemDelete, which
            // CommitActivity uses to open its preview.
            reportListener?.onItemDelete(DataManagement.getInstance().items[position])
        }
    }

    override fun onItemLongClick(position: Int) {
        if (actionMode == null) {
            val actionModeCallback =
                ActionModeCallback()
            val delegate = mDelegate
            if ((actionModeCallback as Any) is SearchActionMode.Callback) {
                miuix.appcompat.app.c.g(delegate.overlayLayout as ActionBarOverlayLayout)
            }
            delegate.overlayLayout.startActionMode(actionModeCallback)
            // Toggling comes after the mode starts because onCreateActionMode clears every check;
            // in the other order, the pressed item would be unchecked again. From that cleared
            // state the count is 1 here, so the title shows one selected.
            DataManagement.getInstance().toggleChecked(position)
            if (DataManagement.getInstance().checkedCount > 0) {
                actionMode?.title = requireContext().getString(
                    R.string.action_mode_already_select,
                    DataManagement.getInstance().checkedCount
                )
            } else {
                actionMode?.setTitle(R.string.action_mode_title)
            }
            // Refreshes every row so the checkboxes enter selection mode and show the pressed item
            // checked.
            mAdapter.notifyDataSetChanged()
        }
    }


    inner class ActionModeCallback :
        ActionMode.Callback {
        override fun onCreateActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {
            // Clears checks left from earlier, so each mode starts with none selected.
            DataManagement.getInstance().clearChecked()
            mAdapter.selectionMode = true
            mAdapter.notifyDataSetChanged()
            actionMode = mode
            mode?.setTitle(R.string.action_mode_title)
            // The commit button stays hidden while selecting; onDestroyActionMode shows it again.
            commitButton?.visibility = View.GONE
            // Reset so the select-all button and this flag agree each time the mode opens.
            selectAll = true
            (mode as EditActionMode).setButton(
                android.R.id.button1,
                R.drawable.miuix_appcompat_action_mode_title_button_cancel_light
            )
            (mode as EditActionMode).setButton(
                android.R.id.button2,
                R.drawable.miuix_appcompat_action_mode_title_button_select_all_light
            )
            // The inflated menu supplies action_feedback and action_284, which are handled below.
            mDelegate.getMenuInflater().inflate(R.menu.immersion, menu)
            return true
        }

        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {
            return true
        }

        override fun onActionItemClicked(
            mode: ActionMode?,
            item: MenuItem?
        ): Boolean {
            when (item?.itemId) {
                // The cancel button ends the mode, which clears all checks through
                // onDestroyActionMode.
                android.R.id.button1 -> {
                    actionMode?.finish()
                }
                android.R.id.button2 -> {
                    selectAll = !selectAll
                    val resId =
                        if (selectAll) R.drawable.miuix_appcompat_action_mode_title_button_select_all_light else R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light
                    (mode as EditActionMode).setButton(
                        android.R.id.button2,
                        resId
                    )

                    if (selectAll) {
                        DataManagement.getInstance().clearChecked()
                    } else {
                        for (dataItem in DataManagement.getInstance().items) {
                            dataItem.checked = true
                        }
                        // The count is set by hand because the flags above are written directly
                        // rather than through toggleChecked.
                        DataManagement.getInstance().checkedCount =
                            DataManagement.getInstance().items.size
                    }
                    mAdapter.notifyDataSetChanged()
                    if (DataManagement.getInstance().checkedCount > 0) {
                        actionMode?.title = requireContext().getString(
                            R.string.action_mode_already_select,
                            DataManagement.getInstance().checkedCount
                        )
                    } else {
                        actionMode?.setTitle(R.string.action_mode_title)
                    }
                }
                R.id.action_feedback -> {
                    // With nothing checked, a toast is shown and the method returns early, leaving
                    // the mode open so the user can still choose.
                    if (DataManagement.getInstance().checkedCount > 0) {
                        reportListener?.onItemsCommit(
                            DataManagement.getInstance().checkedItems,
                            ReportType.Feedback
                        )
                    } else {
                        android.widget.Toast.makeText(mContext, "请至少选择一项!", Toast.LENGTH_SHORT).show()
                        return true
                    }
                    // checkedItems has already been read for the commit, so finishing now, which
                    // clears the checks, comes after the hand-off.
                    actionMode?.finish()
                }
                R.id.action_284 -> {
                    // Same flow as feedback, but the checked items are committed as
                    // ReportType.Bugreport.
                    if (DataManagement.getInstance().checkedCount > 0) {
                        reportListener?.onItemsCommit(
                            DataManagement.getInstance().checkedItems,
                            ReportType.Bugreport
                        )
                    } else {
                        android.widget.Toast.makeText(mContext, "请至少选择一项!", Toast.LENGTH_SHORT).show()
                        return true
                    }
                    actionMode?.finish()
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // Clears the checks before the redraw, so no row stays checked once the mode ends.
            DataManagement.getInstance().clearChecked()
            mAdapter.notifyDataSetChanged()
            mAdapter.selectionMode = false
            actionMode = null
            commitButton?.visibility = View.VISIBLE
        }
    }
}
