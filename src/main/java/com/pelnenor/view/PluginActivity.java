/*
 * Shows the details of a single plugin and lets the user enable, disable, plug or unplug it. The
 * plugin's key arrives as the "selectedItem" intent extra. updateFields looks the plugin up again
 * in the device manager's plugin map and fills every text view. Each button calls its action on
 * the current plugin and then calls updateFields, so the screen shows the state after the change.
 */
package com.pelnenor.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.plugins.NPlugin;

import java.util.Arrays;

public class PluginActivity extends Activity {
	String selectedItem;
	NPlugin plugin;
	TextView textViewName;
	TextView textViewState;
	TextView textViewVersion;
	TextView textViewIncompatiblePlugins;
	TextView textViewModuleOutput;
	TextView textViewInterfaceVersions;
	TextView textViewCopyrightVersion;
	TextView textViewPriority;
	TextView textViewSelectedInterface;
	Button buttonModuleEnable;
	Button buttonModuleDisable;
	Button buttonModulePlug;
	Button buttonModuleUnplug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra holds the plugin name chosen in the list screen, and it is used as the key
		// into the plugin map.
		selectedItem = getIntent().getStringExtra("selectedItem");
		setContentView(R.layout.plugin_info_view);

		textViewName = (TextView) findViewById(R.id.value_plugin_module_name);
		textViewState = (TextView) findViewById(R.id.value_plugin_module_state);
		textViewVersion = (TextView) findViewById(R.id.value_plugin_module_version);
		textViewIncompatiblePlugins = (TextView) findViewById(R.id.value_plugin_module_incompatible_plugins);
		buttonModuleEnable = (Button) findViewById(R.id.button_enable);
		buttonModuleDisable = (Button) findViewById(R.id.button_disable);
		buttonModulePlug = (Button) findViewById(R.id.button_plug);
		buttonModuleUnplug = (Button) findViewById(R.id.button_unplug);

		textViewModuleOutput = (TextView) findViewById(R.id.text_view_module_console_output);
		textViewPriority = (TextView) findViewById(R.id.value_plugin_module_priority);
		textViewInterfaceVersions = (TextView) findViewById(R.id.value_plugin_module_interface_versions);
		textViewSelectedInterface = (TextView) findViewById(R.id.value_plugin_module_selected_interface);
		textViewCopyrightVersion = (TextView) findViewById(R.id.value_plugin_module_copyright_version);

		// This must run before any button can be clicked, because it is the first assignment of
		// the plugin field that the click handlers use.
		updateFields();

		buttonModuleEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plugin.enable();
				updateFields();
			}
		});
		buttonModuleDisable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plugin.disable();
				updateFields();
			}
		});
		buttonModulePlug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plugin.plug();
				updateFields();
			}
		});
		buttonModuleUnplug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plugin.unplug();
				updateFields();
			}
		});
	}

	protected void updateFields() {
		// Fetching the plugin again on every refresh means the fields show its state after each
		// action.
		plugin = NDeviceManager.getPluginManager().getPlugins().get(selectedItem);
		textViewName.setText(plugin.getModule().getPluginName());
		textViewState.setText(plugin.getState().toString());
		textViewVersion.setText(plugin.getModule().getVersion());
		textViewIncompatiblePlugins.setText(plugin.getModule().getIncompatiblePlugins());
		// The error text is shown when present, otherwise the output area is cleared.
		textViewModuleOutput.setText(plugin.getError() != null ? plugin.getError().toString() : "");
		textViewCopyrightVersion.setText(plugin.getModule().getCopyright());

		// Any exception while reading or showing the priority leaves the field blank instead of
		// stopping the refresh.
		try {
			textViewPriority.setText(plugin.getModule().getPriority());
		} catch (Exception e) {
			textViewPriority.setText("");
		}

		textViewSelectedInterface.setText(plugin.getSelectedInterfaceVersion().toString());
		textViewInterfaceVersions.setText(Arrays.toString(plugin.getModule().getInterfaceVersions()));
	}
}
