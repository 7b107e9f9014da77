/*
 * Starts and stops Perfetto tracing sessions by running shell commands through Runtime.exec and
 * ProcessBuilder, some of them via su. startDetachedTrace clears files under the local traces
 * folder and checks whether the detachSessionName session is already detached. It then launches
 * perfetto with an inline text config fed through a heredoc. startWinscopeTrace removes old output
 * and config files, touches the config path, asks the IMiSys service to set a vendor property, and
 * then starts a detached session under attachSessionName. stopTrace ends one of these sessions by
 * attaching to it. The IMiSys binder is cached in a field across calls, and a death recipient is
 * linked to it.
 */
package app.recorder;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Reflection;
import misys.IMiSys;

public final class PerfettoTracer {
    /**
     * Null until getImiSysService finds the service; getImiSysService and startWinscopeTrace both
     * write it.
     */
    public IMiSys imiSysService;
    public final String tag = Reflection.getOrCreateKotlinClass(PerfettoTracer.class).getSimpleName();
    public final String detachSessionName = "traceur";
    // Seams for host runs and tests: the programs run and a prefix of the /data paths (empty on a device).
    public static String su = "su", perfetto = "perfetto", root = "";
    /**
     * These paths are concatenated when an instance is created, so root must be set before
     * construction. Changing it later does not affect an existing tracer.
     */
    public final String inProgressTracePath = root + "/data/local/traces/.trace-in-progress.trace";
    public final String configPath = root + "/data/misc/perfetto-configs/winscope-proxy-trace.conf";
    public final String attachSessionName = "WINSCOPE-PROXY-TRACING-SESSION";
    public final String outputTracePath = root + "/data/misc/perfetto-traces/winscope-proxy-trace.perfetto-trace";
    /**
     * Closes the heredoc in startDetachedTrace, so it must stand alone as the last line of that
     * command.
     */
    public final String heredocMarker = "PERFETTO_ARGUMENTS";
    /**
     * 10 s and 30 s limits passed to execCommand; after either runs out, the child is killed.
     */
    public final int shortTimeoutMs = 10000;
    public final int longTimeoutMs = 30000;

    // 递归删除文件夹
    public final void deleteRecursively(File file) {
        // Only files are deleted: directories are walked but kept, so the folder tree survives.
        // When listFiles returns null, that folder is skipped. The result of delete is ignored.
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles == null) return;
            for (File f : subFiles) {
                deleteRecursively(f);
                Log.d(tag, "deleteFile is already");
            }
        } else if (file.exists()) {
            file.delete();
            Log.d(tag, "deleteFile is delete");
        }
    }

    // 执行cmd命令并且配置process信息
    public final Process execCommand(int timeoutMs, String cmd, String tmpdir) throws IOException {
        // Running through sh -c lets the shell interpret heredocs, spaces and redirections in cmd.
        // A non-null envp replaces the whole child environment, so the child gets TMPDIR and
        // nothing else from this call.
        String[] command = new String[]{"sh", "-c", cmd};
        String[] envps = new String[]{"TMPDIR=" + tmpdir};
        Log.v(this.tag, "exec: " + Arrays.toString(envps) + ' ' + Arrays.toString(command));

        // 使用Runtime执行命令
        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(command, envps);

        try {
            // 等待命令执行完成，直到超时为止
            boolean commandCompleted = process.waitFor(timeoutMs, TimeUnit.MILLISECONDS);
            // No caller reads or writes the child's pipes, so all three are closed here.
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();

            // 如果命令超时，强制终止命令
            if (!commandCompleted) {
                Log.e(this.tag, "Command '" + cmd + "' has timed out after " + timeoutMs + " ms.");
                process.destroyForcibly();
                process = null;
            }
            // Returns null after a timeout, so callers check for null before calling exitValue;
            // otherwise the process has exited and exitValue is safe to read. An IOException from
            // exec is thrown before the try and stays checked.
            return process;
        } catch (Exception e) {
            // Any failure here, including an interrupt during waitFor, comes back as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public final IMiSys getImiSysService() {
        if (imiSysService != null) {
            return imiSysService;
        }
        Log.i(this.tag, "myIMisys getIMiSysImpl");
        try {
            String descip = IMiSys.DESCRIPTOR;
            String serviceName = descip + "/default";
            // If no binder comes back, the field stays null and the next call looks the service up
            // again.
            IBinder mIBinder = ServiceManager.waitForDeclaredService(serviceName);
            IMiSys msysService;
            if (mIBinder == null) {
                msysService = null;
            } else {
                // queryLocalInterface returns the implementation itself when the service lives in
                // this process. Otherwise calls go through a Stub.Proxy over the binder.
                IInterface localInterface = mIBinder.queryLocalInterface(descip);
                if (localInterface instanceof IMiSys) {
                    msysService = (IMiSys) localInterface;
                } else {
                    msysService = new IMiSys.Stub.Proxy(mIBinder);
                }
            }
            this.imiSysService = msysService;
            if (msysService != null) {
                Log.e(this.tag, "getIMiSysImpl succeed!");
                // If linkToDeath throws, the exception is only logged. The field is already
                // assigned, so the service is still returned.
                imiSysService.asBinder().linkToDeath(new ServiceDeathRecipient(this), 0);
            }
        } catch (Exception e) {
            Log.e(this.tag, "IMiSysImpl exception. " + e.getMessage());
        }
        return imiSysService;
    }

    /**
     * Returns true as soon as any listed path exists. Only when none exists does it run su -c
     * echo, and then it treats exit code 0 as rooted. An exec failure is logged and gives false.
     * waitFor has no time limit, so this call blocks until su exits.
     */
    public final boolean isRooted() {
        // 检查常见的su文件
        String[] paths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/system/su",
                "/system/bin/.ext/su",
                "/system/usr/we-need-root/su",
                "/data/local/su",
                "/data/local/bin/su",
                "/data/local/xbin/su"
        };

        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }

        // 尝试执行su命令
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{su, "-c", "echo root_check"});
            int exitCode = process.waitFor();
            return exitCode == 0;
        } catch (Exception e) {
            Log.e(this.tag, "su not found. " + e.getMessage());
        }
        return false;
    }

    /**
     * Stops the attachSessionName session that startWinscopeTrace started, waiting up to 30 s. A
     * nonzero exit is only logged; a timeout returns null from execCommand and is logged there.
     * Exceptions are rethrown unchecked.
     */
    public final void stopTraceByAttach() {
        String cmd = perfetto + " " + "--attach=" + attachSessionName + " --stop";
        try {
            // 启动进程并等待输出
            Process proc = execCommand(this.longTimeoutMs, cmd, "null");
            if (proc != null && proc.exitValue() != 0) {
                Log.e(this.tag, "perfetto traceStop failed with: " + proc.exitValue());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same as stopTraceByAttach, but for the detachSessionName session that startDetachedTrace
     * starts.
     */
    public final void stopTraceByName() {
        String cmd = perfetto + " --stop --attach=" + detachSessionName;
        try {
            // 启动进程并等待输出
            Process proc = execCommand(this.longTimeoutMs, cmd, "null");
            if (proc != null && proc.exitValue() != 0) {
                Log.e(this.tag, "perfetto traceStop failed with: " + proc.exitValue());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void startWinscopeTrace()
    {
        try {
            String outputFile = this.outputTracePath;
            String configFile = this.configPath;
            // 调用rm的perfetto清理上一次可能失败的perfetto文件。
            ProcessBuilder pb = new ProcessBuilder(su, "-c", "rm -f " + outputFile + " " + configFile);
            pb.redirectErrorStream(true);
            Process process = pb.start();
            // Stderr is merged into stdout, which is never read. The exit value is fetched and
            // ignored, and any failure in this cleanup is printed while the start continues.
            process.waitFor();
            process.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String configFile = this.configPath;
            String[] touchCmd = {
                    su,
                    "-c",
                    "touch " + configFile
            };
            // touch ensures the config path exists before perfetto reads it below; without it the
            // trace is not started.
            if (Runtime.getRuntime().exec(touchCmd).waitFor() != 0) {
                throw new IOException("touch " + configFile + " failed");
            }
            this.imiSysService = this.getImiSysService();
            if (imiSysService != null) {
                // A failed vendor call is logged and does not stop the trace from starting.
                try {
                    imiSysService.setVendorProp(575);
                } catch (Exception e) {
                    Log.e(this.tag, "IMiSysImpl setVendorProp exception. ", e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the cleanup step, a failure here (touch exiting nonzero or an exec error)
            // ends the method before perfetto runs.
            return;
        }
        // perfetto runs through sh as this process's user, not through su. The doubled spaces
        // after --out and --config are collapsed when the shell splits words.
        String cmd = perfetto + " " + "--out  " + this.outputTracePath + " --txt --config  " + this.configPath + " --detach=" + this.attachSessionName;
        try {
            // 执行命令并等待其完成
            execCommand(this.shortTimeoutMs, cmd, this.outputTracePath);
            Log.e(this.tag, "cmd do end ");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void startDetachedTrace() {
        // Clears the previous in-progress trace file; the folder itself remains.
        deleteRecursively(new File(root + "/data/local/traces/"));

        boolean alreadyDetached = false;
        try {
            Process process = Runtime.getRuntime().exec(perfetto + " --is_detached=" + detachSessionName);
            int exitCode = process.waitFor();
            // Exit 0 means the session is already detached and 2 means it is not. Any other code
            // is logged, and the start goes ahead.
            switch (exitCode) {
                case 0:
                    alreadyDetached = true;
                    break;
                case 2:
                    break;
                default:
                    Log.e(this.tag, "Perfetto error: " + exitCode);
                    break;
            }

        } catch (Exception e) {
            Log.e(this.tag, "Perfetto error, Tracing OFF");
            e.printStackTrace();
        }

        // An existing session is only logged; a second detached start is still attempted.
        if (alreadyDetached) {
            Log.e(this.tag, "Attempting to start perfetto trace but trace is already in progress");
        }

        String cmd = detachSessionName;
        // With the default fields this line reads: perfetto --detach=traceur -o
        // /data/local/traces/.trace-in-progress.trace -c - --txt <<PERFETTO_ARGUMENTS. The config
        // that follows is read from stdin (-c -).
        cmd = perfetto + " " + "--detach=" + cmd + " -o " + inProgressTracePath + " -c - --txt <<" + heredocMarker + "\n";

        // Two ring buffers are configured, 63488 KB and 2048 KB. target_buffer 1 sends the
        // surfaceflinger layers data to the second one, since buffer indexes start at 0. The
        // heredoc marker must be the last line, with nothing after it.
        cmd = cmd + "write_into_file: true\n" +
                "flush_period_ms: 30000\n" +
                "notify_traceur: true\n" +
                "incremental_state_config {\n" +
                "    clear_period_ms: 15000\n" +
                "}\n" +
                "file_write_period_ms: 1000\n" +
                "buffers {\n" +
                "    size_kb: 63488\n" +
                "    fill_policy: RING_BUFFER\n" +
                "}\n" +
                "buffers {\n" +
                "    size_kb: 2048\n" +
                "    fill_policy: RING_BUFFER\n" +
                "}\n" +
                "data_sources: {\n" +
                "    config {\n" +
                "        name: \"android.surfaceflinger.layers\"\n" +
                "        target_buffer: 1\n" +
                "         surfaceflinger_layers_config: {\n" +
                "            mode: MODE_ACTIVE\n" +
                "            trace_flags: TRACE_FLAG_INPUT\n" +
                "            trace_flags: TRACE_FLAG_COMPOSITION\n" +
                "            trace_flags: TRACE_FLAG_HWC\n" +
                "            trace_flags: TRACE_FLAG_BUFFERS\n" +
                "            trace_flags: TRACE_FLAG_VIRTUAL_DISPLAYS\n" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "duration_ms: 0" + "\n" + heredocMarker;
        try {
            // 执行命令并等待其完成
            execCommand(this.shortTimeoutMs, cmd, "/data/local/traces/");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false only when stopping throws; a nonzero perfetto exit or a timeout still gives
     * true. When isRooted finds root it stops the attachSessionName session, otherwise the
     * detachSessionName session.
     */
    public final boolean stopTrace() {
        boolean success = false;
        try {
            if (isRooted()) {
                stopTraceByAttach();
            } else {
                stopTraceByName();
            }
            success = true;
        } catch (Exception e) {
            Log.e(this.tag, "Failed to stop perfetto trace", e);
        }
        return success;
    }

    /**
     * ctx is not stored; all state comes from field initializers and the static seams.
     */
    public PerfettoTracer(Context ctx) {
    }
}
