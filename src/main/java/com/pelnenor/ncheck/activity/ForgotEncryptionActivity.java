/*
 * Shows the forgot-encryption layout with its toolbar as the action bar; the floating button only
 * pops a long Snackbar with a fixed message and an action that has no click handler.
 */
package com.pelnenor.ncheck.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pelnenor.ncheck.R;

public class ForgotEncryptionActivity extends AppOrientationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_encryption);
        Toolbar myToolbar = findViewById(R.id.top_app_bar);
        setSupportActionBar(myToolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show());
    }

}
