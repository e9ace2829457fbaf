/*
 * Binds a SeekBar to a TextView that shows its value offset by min, and writes each change into a
 * settings map under one key. Since SeekBar progress starts at 0, value is min plus progress. For
 * example, with min 5, progress 3 shows and stores "8".
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnenor.commonutils.bo.SettingsKey;

import java.util.Map;

public class SeekbarTextPair {

    private final SeekBar seekBar;
    private final TextView textView;
    private final SettingsKey key;
    private Map<SettingsKey, String> settingsKeyStringMap;
    private final int min;

    public SeekbarTextPair(SeekBar seekBar, TextView textView, int min, SettingsKey key, Map<SettingsKey, String> settingsKeyStringMap) {
        this.seekBar = seekBar;
        this.textView = textView;
        this.key = key;
        this.min = min;
        this.settingsKeyStringMap = settingsKeyStringMap;
        setupSeekbars(seekBar, textView, key, min);
    }

    /**
     * Registers no listener and leaves the map null. updateUI supplies both before the pair
     * reacts.
     */
    public SeekbarTextPair(SeekBar seekBar, TextView textView, int min, SettingsKey key) {
        this.seekBar = seekBar;
        this.textView = textView;
        this.key = key;
        this.min = min;
    }

    /**
     * Converts a value back to progress. For example, value 8 with min 5 gives progress 3.
     */
    private void setValue(int value) {
        int progress = value - min;
        seekBar.setProgress(progress);
        textView.setText(String.valueOf(value));
    }

    private void setupSeekbars(SeekBar seekBar, TextView textView, SettingsKey key, int min) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = min + progress;
                textView.setText(String.valueOf(value));
                settingsKeyStringMap.put(key, String.valueOf(value));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Swaps in the map, re-registers the listener, then moves the bar. parseInt throws if the key
     * is missing or its value is not a number.
     */
    public void updateUI(Map<SettingsKey, String> settingsKeyStringMap) {
        this.settingsKeyStringMap = settingsKeyStringMap;
        setupSeekbars(seekBar, textView, key, min);
        setValue(Integer.parseInt(settingsKeyStringMap.get(key)));
    }
}
