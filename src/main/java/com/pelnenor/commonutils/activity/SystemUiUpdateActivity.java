/*
 * Lets the window draw behind the system bars and picks status bar icon contrast by night mode:
 * dark icons in day mode, light icons in night mode. From API level R the insets controller is
 * used, and older levels toggle SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view.
 */
package com.pelnenor.commonutils.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

public class SystemUiUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This app draws behind the system bars, so we want to handle fitting system windows.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // With decor fitting off, content extends under the bars, and subclasses must apply insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                WindowCompat.getInsetsController(getWindow(),
                        getWindow().getDecorView()).setAppearanceLightStatusBars(false);
            } else {
                WindowCompat.getInsetsController(getWindow(),
                        getWindow().getDecorView()).setAppearanceLightStatusBars(true);
            }
        } else {
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                // Clear only the light status bar flag and keep the other visibility flags on the
                // decor view.
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                View decorView = getWindow().getDecorView();
                // OR sets the light flag while keeping every other visibility flag.
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
    }
}
