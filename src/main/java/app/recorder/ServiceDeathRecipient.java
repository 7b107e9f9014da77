/*
 * When the watched binder dies, clears the owner's imiSysService and at once fetches a replacement
 * through getImiSysService, so the tracer holds a new handle.
 */
package app.recorder;

import android.os.IBinder;

public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    public final PerfettoTracer owner;

    public ServiceDeathRecipient(PerfettoTracer owner) {
        this.owner = owner;
    }

    @Override
    public final void binderDied() {
        PerfettoTracer tracer = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tracer, "this$0");
        tracer.imiSysService = null;
        tracer.imiSysService = tracer.getImiSysService();
    }
}
