package com.miui.eldalin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.a_2;
import androidx.fragment.app.y_2;

import com.miui.eldalin.R;

import java.lang.ref.WeakReference;

import eldalin.DumpMenu;

import miuix.appcompat.app.i_2;

import kotlin.jvm.internal.Intrinsics;

import app.reporter.ui.GpuFragment;
import app.reporter.ui.CrashReporter;
import app.reporter.ui.ToolListener;
import tools.VideoFragment;

import app.util.AppUtils;

/**
 * Hosts the tools list and switches to the video, shell or GPU fragment chosen from it.
 */
public final class ToolsActivity extends i_2 implements ToolListener {
    public ToolsFragment toolsFragment = new ToolsFragment();
    public GpuFragment gpuFragment = new GpuFragment();
    public VideoFragment videoFragment = new VideoFragment();
    public CrashReporter shellFragment = new CrashReporter();

    /**
     * Points at the most recently created instance. It is weak so the static field does not keep a
     * destroyed activity alive.
     */
    public static WeakReference<ToolsActivity> instanceRef = null;

    @Override
    public final void onToolClick(DumpMenu.MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Items are matched by display label against string resources, so the menu labels and
        // these resources must stay identical.
        if (Intrinsics.areEqual(item.label, getString(R.string.action_dump_video))) {
            Log.d("toolActivity", "startVideoFragment: ");
            y_2 fragmentManager = u();
            a_2 transaction = new a_2(fragmentManager);
            transaction.e(this.videoFragment);
            transaction.c();
            transaction.g();
        } else if (Intrinsics.areEqual(item.label, getString(R.string.action_shell))) {
            // The shell and GPU fragments get their host set before being shown; the video
            // fragment does not.
            this.shellFragment.hostActivity = this;
            y_2 fragmentManager2 = u();
            a_2 transaction2 = new a_2(fragmentManager2);
            transaction2.e(this.shellFragment);
            transaction2.c();
            transaction2.g();
        } else {
            Log.d("toolActivity", "startGpuFragment: ");
            this.gpuFragment.context = this;
            y_2 fragmentManager3 = u();
            a_2 transaction3 = new a_2(fragmentManager3);
            transaction3.e(this.gpuFragment);
            transaction3.c();
            transaction3.g();
        }
        Log.d("toolActivity", Intrinsics.stringPlus("onShowItemDetail: ", item.label));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("toolActivity", "onCreate: ");
        setContentView(R.layout.activity_tools);
        // The application context is stored rather than the activity, so AppUtils does not hold
        // this activity.
        Context getAppContext = new WeakReference<>(getApplicationContext()).get();
        if (getAppContext != null) {
            AppUtils.appContext = getAppContext;
            // Mode 0 is MODE_PRIVATE.
            AppUtils.preferences = getAppContext.getSharedPreferences("DUMP_CONFIG", 0);
        }
        instanceRef = new WeakReference<>(this);
        // Also called in onNewIntent, so the menu items are reloaded on every entry to the
        // activity.
        DumpMenu.Provider.getInstance().loadItems(this);
        ToolsFragment toolsFragment = this.toolsFragment;
        // Set before the fragment is attached so clicks in the list reach onToolClick.
        toolsFragment.toolListener = this;
        y_2 fragmentManager = u();
        a_2 transaction = new a_2(fragmentManager);
        transaction.d(R.id.fragment_tool_container, this.toolsFragment, null, 1);
        transaction.g();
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
        DumpMenu.Provider.getInstance().loadItems(this);
        y_2 fragmentManager = u();
        a_2 transaction = new a_2(fragmentManager);
        transaction.e(this.toolsFragment);
        transaction.c();
        transaction.g();
    }
}
