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
import android.net.Uri;
import android.os.Looper;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.layout.HostServiceManager;
import host.HostServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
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
        String start = System.getProperty("start", "secret");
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
                // Robolectric's own delivery drops the data part of the manifest's filters (the 847
                // host), so the broadcast goes out as the system sends it: the receivers that the
                // package manager resolves from the manifest are created and called.
                Intent intent = broadcast(start);
                for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    System.out.println("broadcast " + intent + " -> " + receiver.activityInfo.name);
                    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(app, intent);
                }
                idle();
                Intent started = shadowOf(app).getNextStartedService();
                System.out.println("started: " + started);
                if (started == null) {
                    return;
                }
                Class<? extends Service> cls = EldaLinService.class.getName().equals(started.getComponent().getClassName())
                        ? EldaLinService.class : RecorderService.class;
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
                idle();
                Thread.sleep(2000);
                idle();
                WindowManager wm = app.getSystemService(WindowManager.class);
                shown.addAll(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
                File reports = new File(android.os.Environment.getExternalStorageDirectory(), "MIUI/ui_reporter");
                System.out.println("reports: " + Arrays.toString(reports.list()));
        }
        for (int i = 0; i < shown.size(); i++) {
            print(shown.get(i), "");
            shot(shown.get(i), new File("target", "start-" + start + (i == 0 ? "" : "-" + i) + ".png"));
        }
    }

    private static Intent broadcast(String start) {
        switch (start) {
            case "reporter":
                return new Intent("com.miui.eldalin.REPORTER_START");
            case "hyperlog":
                return new Intent("hyper.LogManager.SECRET_CODE").putExtra("secret_code", "907498")
                        .putExtra("log_caller", "internaltest").putExtra("user_action", "start").putExtra("log_flag", 1);
            case "capture":
                return new Intent("com.miui.eldalin.COMMAND_CAPTURE").putExtra("filename", "command-CAP");
            default:
                return new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://847"));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View screen(Activity activity) {
        idle();
        return activity.getWindow().getDecorView();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
