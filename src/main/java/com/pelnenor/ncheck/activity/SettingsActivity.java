/*
 * Hosts the app's settings screen. The activity sets up a toolbar with an up button, places a
 * GeneralPreferenceFragment in its container and sets the screen orientation from AppSettings. The
 * nested fragment inflates the general preference XML and wires its listeners. Picking the engine
 * properties entry opens a text-file picker; the result is filtered into key=value lines, saved
 * through AppSettings and applied with DeviceSettings.initializeLocalSettings. Switching off
 * external engine properties clears that saved list and re-applies, and the language list changes
 * the app locale through AppCompatDelegate.
 */
package com.pelnenor.ncheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import androidx.core.os.LocaleListCompat;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheck.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SettingsActivity extends SystemUiUpdateActivity {

    // region Private Variables
    /**
     * Used for logging
     */
    private static final String LOG_TAG = "SettingsActivity";
    // endregion

    // region Methods
    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Accepts only the generic PreferenceFragmentCompat class name or GeneralPreferenceFragment's
     * own name; any other name, including null, returns false.
     */
    protected boolean isValidFragment(String fragmentName) {
        return androidx.preference.PreferenceFragmentCompat.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Uses replace rather than add, so a recreated activity still ends up with a single
        // settings fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_fragment, new GeneralPreferenceFragment())
                .commit();

        // The stored orientation is in degrees: for example, 90 requests landscape and 270
        // requests reverse landscape. A value other than 0, 90, 180 or 270 falls to the empty
        // default and leaves the requested orientation untouched. With the setting off, the screen
        // follows the sensor.
        if (AppSettings.isAppOrientationEnabled(this)) {
            switch (AppSettings.getAppOrientation(this)) {
                case 0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case 270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts as back; the item is still passed to the superclass, and its
        // return value is used.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoggerUtil.log(LOG_TAG, "On Stop");
    }

    // endregion

    public static class GeneralPreferenceFragment extends PreferenceFragmentCompat {

        /**
         * Assigned in onCreatePreferences. startFileChooser reads it, and that method is only
         * reached from a preference click, which can only happen after the registration has run.
         */
        private androidx.activity.result.ActivityResultLauncher filePickerLauncher;

        /**
         * The value "system" sets an empty locale list, so the app follows the device language.
         * Any other value is read as language tags, for example "fr" or "en-US".
         */
        private void applyLanguage(String value) {
            // Handle "system" option separately
            if ("system".equals(value)) {
                // Follow system language
                androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
            } else {
                // Force a specific language
                androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(value));
            }
        }

        /**
         * Returns true only when the whole string parses as a 32-bit int, such as "-12"; null,
         * empty, "1.5" or a number beyond the int range give false.
         */
        private boolean isInteger(String str) {
            if (str == null || str.isEmpty()) {
                return false; // Null or empty string is not a valid integer
            }
            try {
                Integer.parseInt(str);
                return true;
            } catch (NumberFormatException e) {
                return false; // If parsing raises an exception, it's not an integer
            }
        }

        /**
         * Launches the file chooser dialog to pick a file.
         *
         * @param fragment The GeneralPreferenceFragment instance whose file chooser is started.
         */
        static void launchFileChooser(GeneralPreferenceFragment fragment) {
            fragment.startFileChooser();
        }

        /**
         * Starts an intent to open a file chooser dialog specifically for text files.
         * The selected file's URI can be retrieved from the result callback.
         */
        private void startFileChooser() {
            // Create an intent to open the file chooser dialog
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // CATEGORY_OPENABLE limits choices to documents that can be opened as a stream, which
            // the result callback needs for openInputStream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/plain"); // Filter to only show files of this type

            // Launch the file chooser dialog
            filePickerLauncher.launch(intent);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_general);

            SwitchPreference enableLoggingPreference = findPreference(getString(R.string.enable_logging_key));

            ListPreference powerSavingModeTimeOut = findPreference(getString(R.string.power_saving_mode_timeout_key));
            // The listener accepts every new timeout value, so the ListPreference stores it as
            // chosen.
            powerSavingModeTimeOut.setOnPreferenceChangeListener((preference, newValue) -> true);

            Preference engineProperties = findPreference(getString(R.string.engine_properties_file_path));
            if (engineProperties != null) {
                engineProperties.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        launchFileChooser(GeneralPreferenceFragment.this);
                        return true;
                    }
                });
            }

            // The callback acts only on RESULT_OK with a non-null data Intent and URI; a cancelled
            // pick leaves the stored list and local settings as they are.
            filePickerLauncher = registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // Get the URI of the selected file
                            Uri uri = result.getData().getData();
                            if (uri != null) {
                                StringBuilder content = new StringBuilder();
                                try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
                                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        if (!line.isEmpty()) {
                                            // Keeps only lines with exactly one non-empty key and
                                            // one non-empty value. "a=b" is kept. "a=b=c" splits
                                            // into three parts, "=b" has an empty key, and "a="
                                            // yields a single part because split drops trailing
                                            // empty strings, so those three are skipped.
                                            String[] parts = line.split("=");
                                            if (parts.length == 2 && parts[0] != null && !parts[0].isEmpty() && parts[1] != null && !parts[1].isEmpty()) {
                                                // Joins kept lines with the platform line separator,
                                                // with none leading or trailing; a file with no
                                                // valid lines stores an empty string.
                                                if (content.length() == 0) {
                                                    content.append(line);
                                                } else {
                                                    content.append(System.lineSeparator()); // Appends a new line character
                                                    content.append(line);
                                                }
                                            }
                                        }
                                    }

                                    // The list is stored only after the whole file has been read.
                                    // A failed open or read keeps the previous list.
                                    AppSettings.setSettingsList(getActivity(), content.toString());
                                } catch (IOException e) {
                                    LoggerUtil.log(SettingsActivity.getLogTag(), "Exception on reading external settings from file");
                                    // Returning here skips initializeLocalSettings, so local
                                    // settings are re-applied only after a successful read.
                                    return;
                                }
                                // Applies the newly stored list to the local settings.
                                DeviceSettings.initializeLocalSettings(getActivity());
                            }
                        }
                    });

            SwitchPreference enableExternalEngineProperties = findPreference(getString(R.string.enable_external_engine_properties));
            if (enableExternalEngineProperties != null) {
                enableExternalEngineProperties.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Only switching off acts here: the saved list becomes empty and settings
                        // are re-applied. Switching on changes nothing until a file is picked.
                        // Returning true lets the switch save its new state.
                        if (!(Boolean) newValue) {
                            AppSettings.setSettingsList(getActivity(), "");
                            DeviceSettings.initializeLocalSettings(getActivity());
                        }
                        return true;
                    }
                });
            }
            ListPreference language = findPreference(getString(R.string.language_key));
            if (language != null) {
                language.setOnPreferenceChangeListener((preference, newValue) -> {
                    // The locale is applied as soon as the value changes; returning true also
                    // stores the chosen value in the ListPreference.
                    applyLanguage((String) newValue);
                    return true;
                });
            }
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            int id = item.getItemId();
            // In the fragment, the up item starts a new SettingsActivity and reports the event as
            // handled.
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    }
}
