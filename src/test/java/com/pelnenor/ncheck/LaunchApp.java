package com.pelnenor.ncheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (README): starts the launcher activity from the manifest's MAIN/LAUNCHER intent as Android would,
 * lets the main looper run, prints the texts of the first screen and writes a PNG of it to target/launch.png.
 * Not a test of its own (plain `mvn test` skips it); run it with
 * {@code mvn -q test -Dtest=LaunchApp [-Dactivity=pkg.Cls] [-Dclick=view_id,...] [-Dscreenshot=file.png] [-Dgrant=false] [-Dlog=true]}:
 * the permissions the manifest asks for are granted, as a person would at the prompts, unless -Dgrant=false.
 * It fails (non-zero exit) when the activity crashes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;   // -Dlog=true: the app's log too
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // as on a device: the app's data folder
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        if (!"false".equals(System.getProperty("grant"))) {   // the person answers the permission requests with yes
            String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) name = intent.getComponent().getClassName();
        else intent.setClassName(context, name);
        Class<? extends Activity> cls = load(name);
        if (cls == null) {   // the launcher is not in the build yet: the first declared activity that is
            System.out.println("== " + name + " is not in the build; starting the first activity of the manifest that is");
            for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if ((cls = load(a.name)) != null) break;
            }
            if (cls == null) throw new AssertionError("no activity of the manifest is in the build");
            intent.setClassName(context, cls.getName());
        }
        System.out.println("== starting " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        Activity activity = controller.get();
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.isBlank()) continue;
            int res = activity.getResources().getIdentifier(id.trim(), "id", context.getPackageName());
            View v = res == 0 ? null : activity.findViewById(res);
            if (v == null) throw new AssertionError("no view with id " + id);
            System.out.println("== click " + id);
            v.performClick();
            idle();
        }
        Activity shown = activity;
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("== it started " + next.getComponent());
        View root = shown.getWindow().getDecorView();
        System.out.println("== screen of " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        print(root, "");
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/launch.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Lets the main looper and the app's background work run: about 10 s of the app's time. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(indent + "\"" + t + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
