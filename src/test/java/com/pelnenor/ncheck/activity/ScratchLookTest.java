package com.pelnenor.ncheck.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.microsoft.clarity.splash.SplashFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchLookTest {
    static void shot(android.app.Activity a, String f) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        print(root, "");
    }
    static void print(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(ind + "\"" + ((TextView) v).getText() + "\"");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    @Test
    public void look() throws Exception {
        android.content.SharedPreferences pr = androidx.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        pr.edit().putBoolean(org.robolectric.RuntimeEnvironment.getApplication().getString(com.pelnenor.ncheck.R.string.standalone_key), true).commit();
        MainActivity activity = AppStart.toLicenceOutcome();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        activity.startupCheckCompleted(com.pelnenor.commonutils.util.StartUpState.NONE);
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(100); }
        shot(activity, "/tmp/clock1.png");
        android.view.Menu m = shadowOf(activity).getOptionsMenu();
        if (m != null) for (int i = 0; i < m.size(); i++) System.out.println("MENU " + m.getItem(i).getTitle() + " visible=" + m.getItem(i).isVisible());
    }
}
