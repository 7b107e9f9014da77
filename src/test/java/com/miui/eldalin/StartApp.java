/*
 * Runs one entry path of the app, chosen by the start property, and collects the views it leaves
 * on screen. tools and history build an activity directly. Every other value installs the host
 * services, fakes the recording hardware for hyperlog, delivers the matching broadcast to
 * manifest-resolved receivers, starts the service they asked for and gathers the window-manager
 * views. Each collected view is printed as an indented tree and drawn to a PNG under target, and
 * the report folders and their recordings are listed.
 */
package com.miui.eldalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.eldalin.service.EldaLinService;
import com.miui.eldalin.service.RecorderService;
import com.miui.eldalin.ui.CommitActivity;
import com.miui.eldalin.ui.ToolsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.layout.HostServiceManager;
import host.HostServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app under Robolectric the way its users do, prints the views on screen and writes a
 * screenshot to target/start-&lt;start&gt;.png. Not a test (mvn verify skips it); run it with
 * {@code mvn -q test -Dtest=StartApp [-Dstart=secret|reporter|tools|history|hyperlog|capture]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostServiceManager.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Any value other than the listed ones falls to the default branch, which sends the same
        // dial-code broadcast as secret.
        String start = System.getProperty("start", "secret");
        // Installed first, before any activity, service or receiver is created.
        new HostServices(app).install();
        List<View> shown = new ArrayList<>();
        switch (start) {
            case "tools":
                shown.add(screen(Robolectric.buildActivity(ToolsActivity.class).setup().get()));
                break;
            case "history":
                // The system binds the list to the running report service.
                EldaLinService service = Robolectric.buildService(EldaLinService.class).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EldaLinService.class), service.onBind(null));
                Intent history = new Intent(app, CommitActivity.class).putExtra("fileName", "");
                shown.add(screen(Robolectric.buildActivity(CommitActivity.class, history).setup().get()));
                break;
            default:
                // Only the hyperlog path records, so only it needs the faked phone state, encoders
                // and audio.
                boolean recording = start.equals("hyperlog");
                if (recording) {
                    device();
                }
                Intent started = send(broadcast(start, "start"));
                // No receiver started a service, so there is nothing to show and no screenshot is
                // written.
                if (started == null) {
                    return;
                }
                // Any started component other than EldaLinService is treated as RecorderService.
                Class<? extends Service> cls = EldaLinService.class.getName().equals(started.getComponent().getClassName())
                        ? EldaLinService.class : RecorderService.class;
                // Flags 0 and start id 1; the stop below reuses the same controller with start id
                // 2.
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, started).create().startCommand(0, 1);
                idle();
                // A real sleep, not looper time, gives worker threads wall-clock time. Recording
                // gets 4 s, so the paced audio source delivers about 4 s of tone.
                Thread.sleep(recording ? 4000 : 2000);
                // Idles again to run anything the workers posted back to the main thread in the
                // meantime.
                idle();
                if (recording) {
                    // The log caller stops the recording it started; the service finishes the file.
                    controller.withIntent(send(broadcast(start, "stop"))).startCommand(0, 2);
                    RecorderService recorder = (RecorderService) controller.get();
                    // Blocks until an empty task has run on the worker, as a barrier before the
                    // report folder is listed.
                    recorder.worker.submit(() -> { }).get();
                }
                WindowManager wm = app.getSystemService(WindowManager.class);
                // Every view the app added through WindowManager, as recorded by Robolectric's
                // window-manager shadow.
                shown.addAll(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
                File reports = new File(android.os.Environment.getExternalStorageDirectory(), "MIUI/ui_reporter");
                String[] names = reports.list();
                System.out.println("reports: " + Arrays.toString(names));
                // list() returns null when the folder does not exist, and that is treated as no
                // reports.
                for (String name : names == null ? new String[0] : names) {
                    File mp4 = new File(reports, name + "/screen_record.mp4");
                    if (mp4.exists()) {
                        System.out.println(name + "/screen_record.mp4: " + mp4.length() + " bytes");
                    }
                }
        }
        for (int i = 0; i < shown.size(); i++) {
            print(shown.get(i), "");
            // The first view goes to start-<start>.png and later ones to start-<start>-1.png, -2
            // and so on.
            shot(shown.get(i), new File("target", "start-" + start + (i == 0 ? "" : "-" + i) + ".png"));
        }
    }

    /**
     * Robolectric's own delivery drops the data part of the manifest's filters (the 847 host), so
     * the broadcast goes out as the system sends it: the receivers that the package manager
     * resolves from the manifest are created and called. Gives the service they started.
     */
    private Intent send(Intent intent) throws Exception {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // Each receiver class is built through its no-argument constructor and called right
            // here on the calling thread.
            System.out.println("broadcast " + intent + " -> " + receiver.activityInfo.name);
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
        // Runs main-looper work the receivers posted before the started service is read.
        idle();
        // Null when no receiver started a service.
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("started: " + started);
        return started;
    }

    /**
     * What a device gives a recording and Robolectric does not by itself: the call-state number ""
     * (Robolectric passes it to new listeners only while ringing), the AAC and H.264 encoders, and
     * a microphone and internal audio that deliver a 440 Hz tone at the real 44.1 kHz pace.
     */
    private void device() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        // Each encoder copies its input buffer to its output unchanged.
        ShadowMediaCodec.CodecConfig.Codec copy = (in, out) -> out.put(in);
        // Audio uses 4096-byte buffers and video uses 64 KiB buffers.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(65536, 65536, copy));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index for this record. It continues across reads, so the sine stays
            // continuous between buffers.
            private long samples;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, samples++) {
                    // Amplitude 8000 out of the 32767 short range. At 440 Hz and 44,100 samples
                    // per second, one period is about 100.2 samples.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / 44100));
                }
                // Sleeps as long as the samples take to play: 4410 samples park for 4410 × 10⁹ /
                // 44100 ns = 100 ms.
                LockSupport.parkNanos(size * 1_000_000_000L / 44100);
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Two bytes per 16-bit sample. For an odd size the last byte is left as it was,
                // yet the full size is still returned.
                short[] pcm = new short[size / 2];
                readInShortArray(pcm, 0, pcm.length, blocking);
                // Written as little-endian 16-bit PCM.
                ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
                return size;
            }
        });
    }

    private static Intent broadcast(String start, String action) {
        switch (start) {
            case "reporter":
                // The start action needs no extras.
                return new Intent("com.miui.eldalin.REPORTER_START");
            case "hyperlog":
                // The same intent serves start and stop; only user_action changes.
                return new Intent("hyper.LogManager.SECRET_CODE").putExtra("secret_code", "907498")
                        .putExtra("log_caller", "internaltest").putExtra("user_action", action).putExtra("log_flag", 1);
            case "capture":
                // command-CAP becomes the name of the report folder.
                return new Intent("com.miui.eldalin.COMMAND_CAPTURE").putExtra("filename", "command-CAP");
            default:
                // secret and any unknown start value use the dial-code intent with host 847.
                return new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://847"));
        }
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View screen(Activity activity) {
        // Idles first so work posted during setup has run before the decor view is returned.
        idle();
        return activity.getWindow().getDecorView();
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print none; the others show their resource entry name after #.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void shot(View view, File png) throws Exception {
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // A white base makes transparent areas of the view show as white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
