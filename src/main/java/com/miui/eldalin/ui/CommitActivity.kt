/*
 * Hosts the report list and item previews in one fragment container, and runs report work off the
 * main thread. onCreate binds EldaLinService, scans the DataManagement singleton and adds
 * itemFragment. When the launching intent names a file, it also opens that item's preview, and
 * onNewIntent repeats the scan and swaps the preview. Both fragments call back through
 * CommitListener: selecting the list queues a UiTask and commit requests queue a CommitRunnable.
 * All of these go to one single-thread executor, so they run one at a time in the order they are
 * given.
 */
package com.miui.eldalin.ui

import aidl.AidlUiReporterService
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.FragmentTransaction
import com.miui.eldalin.R
import com.miui.eldalin.service.EldaLinService
import miuix.appcompat.app.AppCompatActivity
import app.reporter.ui.CommitListener
import app.reporter.ui.CommitRunnable
import app.reporter.ui.PreviewFragment
import app.reporter.ui.ReportType
import eldalin.ReportManager.Provider as DataManagement
import eldalin.ReportManager.DataItem
import eldalin.UiTask
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CommitActivity : AppCompatActivity(), CommitListener {

    lateinit var mCommitFile: File
    var previewFragment: PreviewFragment? = null

    /**
     * Null until the asynchronous bind started in onCreate delivers the binder, so readers must
     * allow for null.
     */
    var eldaLinService: AidlUiReporterService? = null
    var uiHandler: Handler? = null
    var itemFragment: ItemFragment = ItemFragment()
    /**
     * Takes the looper of the thread that constructs the activity; uiHandler is instead bound
     * explicitly in onCreate.
     */
    @JvmField val handler = Handler()

    companion object {
        // Set on each onCreate. Being weak, it does not keep a destroyed activity alive, so get()
        // may return null.
        @JvmField var activityRef: WeakReference<CommitActivity>? = null
    }

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            eldaLinService = AidlUiReporterService.Stub.asInterface(iBinder)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    override fun onFragmentSelected(fragment: ItemFragment) {
        val uiTask = UiTask(1, this, fragment)
        executor.execute(uiTask)
    }

    override fun onItemCommit(item: DataItem, reportType: ReportType) {
        // CommitRunnable gets 0 as its last argument with a single item, while onItemsCommit below
        // passes 1 with a list.
        val commitRunnable = CommitRunnable(this, item, reportType, 0)
        executor.execute(commitRunnable)
    }

    override fun onItemsCommit(items: ArrayList<DataItem>, reportType: ReportType) {
        val commitRunnable = CommitRunnable(this, items, reportType, 1)
        executor.execute(commitRunnable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commit)
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        bindService(Intent(this, EldaLinService::class.java), serviceConnection, BIND_AUTO_CREATE)
        activityRef = WeakReference(this)
        uiHandler = Handler(Looper.myLooper()!!)
        // Listener and context are wired before the fragment is added, since its onResume reports
        // back through reportListener and its commit toast uses mContext.
        itemFragment.reportListener = this
        itemFragment.mContext = this

        // The scan runs before the list fragment is added, because that fragment builds its
        // adapter from the singleton's items.
        DataManagement.getInstance().scan(this)
        // add the item list to the fragment container
        val transaction = BackStackRecord(supportFragmentManager)
        transaction.doAddOp(R.id.fragment_container, itemFragment, null, 1)
        transaction.commit()

        // A directory is created here, not a plain file; mkdirs also creates any missing parents.
        mCommitFile = File(filesDir, "ui_reporter_info")
        if (!mCommitFile.exists()) {
            mCommitFile.mkdirs()
        }

        // The intent must carry a fileName extra, because a null fails the cast. An empty name
        // shows only the list, and any other name must match a scanned item, since findItem's
        // result is cast to DataItem too.
        val name = intent.getStringExtra("fileName") as String
        if (name != "") {
            val dataItem = DataManagement.getInstance().findItem(name) as DataItem
            onItemDelete(dataItem)
        }
    }

    override fun onDestroy() {
        unbindService(serviceConnection)
        // Jobs already given still run; the worker thread ends after them.
        executor.shutdown()
        super.onDestroy()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val name: String = intent?.getStringExtra("fileName") as String

        DataManagement.getInstance().scan(this)

        // Removes the preview left from the previous intent; the field keeps that reference until
        // onItemDelete replaces it.
        if (previewFragment != null) {
            val transaction = BackStackRecord(supportFragmentManager)
            transaction.remove(previewFragment!!)
            transaction.commit()
        }

        if (name != "") {
            val dataItem = DataManagement.getInstance().findItem(name) as DataItem
            onItemDelete(dataItem)
        } else {
            // With no file named, the list is shown again in case an earlier preview hid it.
            val transaction = BackStackRecord(supportFragmentManager)
            transaction.show(itemFragment)
            transaction.commit()
        }
    }

    override fun onItemDelete(item: DataItem) {
        // Builds a fresh preview from the item's fields, passing the type as its string form.
        previewFragment = PreviewFragment.getInstance(
            item.name,
            item.path,
            item.previewName,
            item.time,
            item.type.toString()
        )

        previewFragment!!.reportListener = this
        previewFragment!!.mContext = this

        val transaction = BackStackRecord(supportFragmentManager)
        transaction.doAddOp(R.id.fragment_container, previewFragment!!, null, 1)
        transaction.show(previewFragment!!)
        // hide the item list behind the preview
        val fragmentManager = itemFragment.mFragmentManager
        // This throws before anything is committed if itemFragment already belongs to a
        // FragmentManager other than this transaction's.
        if (fragmentManager != null && fragmentManager !== transaction.mManager) {
            throw IllegalStateException(
                "Cannot hide Fragment attached to a different FragmentManager. Fragment " +
                    itemFragment.toString() + " is already attached to a FragmentManager."
            )
        }
        transaction.addOp(FragmentTransaction.Op(4, itemFragment))
        // Recorded on the back stack, so popping it reverses both the add and the hide, and the
        // list reappears.
        transaction.addToBackStack()
        transaction.commit()
    }
}
