/*
 * Hosts the tools screen. It shows a list fragment of tool entries and swaps in the fragment for
 * whichever tool is picked. onCreate publishes the application context and a preference store to
 * AppUtils, keeps a weak reference to itself, loads the menu items and adds the list, which
 * reports clicks back through onToolClick. Each tool fragment is created once with the activity
 * and reused on every click.
 */
package com.miui.eldalin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.miui.eldalin.R;

import java.lang.ref.WeakReference;

import eldalin.DumpMenu;

import miuix.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import app.reporter.ui.GpuFragment;
import tools.ShellFragment;
import app.reporter.ui.ToolListener;
import tools.VideoFragment;

import app.util.AppUtils;

public final class ToolsActivity extends AppCompatActivity implements ToolListener {
    public ToolsFragment toolsFragment = new ToolsFragment();
    public GpuFragment gpuFragment = new GpuFragment();
    public VideoFragment videoFragment = new VideoFragment();
    public ShellFragment shellFragment = new ShellFragment();

    /**
     * A static weak reference, so the live activity can be reached without keeping it from being
     * collected. It is set in onCreate.
     */
    public static WeakReference<ToolsActivity> instanceRef = null;

    @Override
    public final void onToolClick(DumpMenu.MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Dispatch compares the item's label with the string resources, so labels must match them
        // exactly. Any label that matches neither falls through to the GPU fragment.
        if (Intrinsics.areEqual(item.label, getString(R.string.action_dump_video))) {
            Log.d("toolActivity", "startVideoFragment: ");
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            // The back-stack entry lets the back button return to the previous fragment.
            transaction.replace(this.videoFragment);
            transaction.addToBackStack();
            transaction.commit();
        } else if (Intrinsics.areEqual(item.label, getString(R.string.action_shell))) {
            this.shellFragment.hostActivity = this;
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            transaction.replace(this.shellFragment);
            transaction.addToBackStack();
            transaction.commit();
        } else {
            Log.d("toolActivity", "startGpuFragment: ");
            this.gpuFragment.context = this;
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            transaction.replace(this.gpuFragment);
            transaction.addToBackStack();
            transaction.commit();
        }
        Log.d("toolActivity", Intrinsics.stringPlus("onShowItemDetail: ", item.label));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("toolActivity", "onCreate: ");
        setContentView(R.layout.activity_tools);
        // The weak reference is dereferenced at once, so this is the application context itself.
        // The null check guards the stores into AppUtils.
        Context getAppContext = new WeakReference<>(getApplicationContext()).get();
        if (getAppContext != null) {
            AppUtils.appContext = getAppContext;
            // Private mode, so only this app reads or writes DUMP_CONFIG.
            AppUtils.preferences = getAppContext.getSharedPreferences("DUMP_CONFIG", Context.MODE_PRIVATE);
        }
        instanceRef = new WeakReference<>(this);
        DumpMenu.Provider.getInstance().loadItems(this);
        ToolsFragment toolsFragment = this.toolsFragment;
        // Set before the fragment is added, so clicks in the list reach onToolClick.
        toolsFragment.toolListener = this;
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        // The list is added without a back-stack entry, so pressing back from it leaves the
        // activity.
        transaction.doAddOp(R.id.fragment_tool_container, this.toolsFragment, null, 1);
        transaction.commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("toolActivity", "onDestroy: ");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("toolActivity", "onNewIntent: ");
        // A new intent reloads the items and puts the list back on top with a back-stack entry, so
        // back returns to the tool that was showing.
        DumpMenu.Provider.getInstance().loadItems(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.replace(this.toolsFragment);
        transaction.addToBackStack();
        transaction.commit();
    }
}
