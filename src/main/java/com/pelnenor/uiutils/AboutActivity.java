/*
 * Shows an about screen built from four string extras of the launching intent: application name,
 * version, website and support email. onCreate inflates the view binding and sets up the toolbar
 * with an up button that finishes the activity. It then copies the extras into text views and
 * attaches click handlers that open the website in a browser or start an email through a mailto
 * URI. Missing extras leave the fields null, so their views show empty text, and the website click
 * does nothing because URLUtil.isValidUrl rejects null.
 */
package com.pelnenor.uiutils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.appcompat.widget.Toolbar;

import com.pelnenor.commonutils.activity.AppBarActivity;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.uiutils.databinding.ActivityAboutBinding;

public class AboutActivity extends AppBarActivity {
    private static final String logTag = AboutActivity.class.getSimpleName();
    private Toolbar toolbar;
    private String applicationName;
    private String version;
    private String websiteUrl;
    private String supportEmail;
    private ActivityAboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // Extras are read only when a bundle is present; otherwise all four fields stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent aboutIntent = getIntent();
            this.applicationName = aboutIntent.getStringExtra("APPLICATION");
            this.version = aboutIntent.getStringExtra("VERSION");
            this.websiteUrl = aboutIntent.getStringExtra("WEBSITE");
            this.supportEmail = aboutIntent.getStringExtra("SUPPORT");
        }

        this.toolbar = this.binding.viewAppBar.topAppBar;
        setSupportActionBar(this.toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setTitle(R.string.about_title);
        this.toolbar.setNavigationOnClickListener(l -> finish());

        this.binding.txtApplicationName.setText(this.applicationName);
        this.binding.txtVersion.setText(this.version);
        this.binding.txtWebsite.setText(this.websiteUrl);
        this.binding.txtSupportEmail.setText(this.supportEmail);

        this.binding.viewWebsite.setOnClickListener(l -> {
            // Invalid or null URLs are ignored without feedback. Any exception from starting the
            // browser, including the case where no app can handle the intent, shows an error toast
            // and is logged.
            boolean validUrl = URLUtil.isValidUrl(websiteUrl);
            if (validUrl) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(websiteUrl));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.no_browser_app_found, this);
                    LoggerUtil.log(logTag, "Can not open URL. Not browser app found");
                }
            }
        });

        // A missing address makes the click do nothing. Only ActivityNotFoundException is
        // caught, so other failures are not handled here.
        this.binding.viewSupportEmail.setOnClickListener(l ->{
            if (supportEmail == null) {
                return;
            }
            try {
                String supportEmailUri = "mailto:" + supportEmail;
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(supportEmailUri));
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.no_email_app_found, this);
                LoggerUtil.log(logTag, "Can not open mail. Not email app found");
            }
        });
    }
}
