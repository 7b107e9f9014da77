/*
 * Shows the DumpMenu singleton's tool items in a vertical list and passes any tapped tool to
 * toolListener. onCreate builds the adapter from that list, onCreateView attaches it, and
 * onViewCreated sets the action bar title. Short and long clicks both report the same item.
 */
package com.miui.eldalin.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.eldalin.R
import miuix.appcompat.app.Fragment
import app.reporter.ui.ToolAdapter
import app.reporter.ui.ToolListener
import eldalin.DumpMenu

class ToolsFragment : Fragment(),
        ToolAdapter.ToolActionListener {

    lateinit var mAdapter: ToolAdapter
    /**
     * Set by the host; while it is null, clicks on tools do nothing.
     */
    @JvmField var toolListener: ToolListener? = null

    /**
     * mAdapter is lateinit, and onCreateView reads it, so this must run before onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDelegate.extraThemeRes = R.style.Theme_Ui_TitleBar
        mAdapter = ToolAdapter(
            DumpMenu.Provider.getInstance().items,
            activity as Context
        )
        mAdapter.listener = this@ToolsFragment
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = inflater?.inflate(R.layout.fragment_tool_list, container, false)
        view?.findViewById<RecyclerView>(R.id.tool_list)?.apply {
            layoutManager = LinearLayoutManager(this@ToolsFragment.context)
            adapter = this@ToolsFragment.mAdapter
        }
        return view!!
    }

    override fun onViewCreated(view: View) {
        // set the action bar title
        actionBar?.let {
            val actionBar = it as miuix.appcompat.internal.app.widget.ActionBarImpl
            // The cast requires the action bar to be ActionBarImpl, or it throws
            // ClassCastException.
            actionBar.mActionView.setTitle(actionBar.mContext.getString(R.string.preview_toolbox))
        }
        actionBar?.c()
        // As in ItemFragment, options 0 with this mask clears the current display options, and the
        // next call also clears show-home.
        actionBar?.let {
            it.setDisplayOptions(0, it.displayOptions or android.app.ActionBar.DISPLAY_HOME_AS_UP)
        }
        actionBar?.let {
            it.setDisplayOptions(0, it.displayOptions or android.app.ActionBar.DISPLAY_SHOW_HOME)
        }
    }


    override fun onToolItemClick(view: View?, position: Int) {
        Log.d("toolActivity", "onItemClick: ")
        // The position indexes the same singleton list the adapter was built from, so it maps to
        // the row that was tapped.
        toolListener?.onToolClick(DumpMenu.Provider.getInstance().items[position])
    }

    override fun onToolItemLongClick(position: Int) {
        // A long press does exactly what a click does, with no separate action.
        toolListener?.onToolClick(DumpMenu.Provider.getInstance().items[position])
    }
}
