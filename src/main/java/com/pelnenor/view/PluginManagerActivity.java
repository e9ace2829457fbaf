/*
 * Lists the device manager's plugins by name and offers plug-all and unplug-all buttons. The
 * constructor takes a snapshot of the plugins and their names when the activity object is created.
 * onCreate sorts the names for display and binds them to the list. Tapping a name opens
 * PluginActivity with that name as its "selectedItem" extra.
 */
package com.pelnenor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.plugins.NPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PluginManagerActivity extends Activity {
	List<String> pluginNameList = new ArrayList<String>();
	List<NPlugin> pluginList = null;
	Button buttonPlugAll;
	Button buttonUnplugAll;
	ListView pluginListView;

	public PluginManagerActivity() {
		// The snapshot is taken once, so plugins added later appear only in a new activity
		// instance.
		pluginList = Arrays.asList(NPlugin[].class.cast(NDeviceManager.getPluginManager().getPlugins().toArray()));
		for (NPlugin plugin : pluginList.toArray(new NPlugin[] {})) {
			String pluginName = plugin.getModule().getPluginName();
			pluginNameList.add(pluginName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_manager_view);
		pluginListView = (ListView) findViewById(R.id.activity_plugin_list_view);
		buttonPlugAll = (Button) findViewById(R.id.button_plug_all);
		buttonUnplugAll = (Button) findViewById(R.id.button_unplug_all);

		// Only the name list is sorted, so the plugin list keeps its original order.
		Collections.sort(pluginNameList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.plugin_item, R.id.plugin_element, pluginNameList);
		pluginListView.setAdapter(adapter);

		pluginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(view.getContext(), PluginActivity.class);
				// Passes the name string itself, which PluginActivity uses as the key into the
				// plugin map.
				intent.putExtra("selectedItem", parent.getItemAtPosition(position).toString());
				startActivity(intent);
			}
		});
		buttonPlugAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each plugin is tried on its own and exceptions are ignored, so one failure does
				// not stop the rest. The screen is not refreshed afterwards.
				for (NPlugin plugin : pluginList) {
					try {
						plugin.plug();
					} catch (Exception e) {

					}
				}
			}
		});
		buttonUnplugAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (NPlugin plugin : pluginList) {
					try {
						plugin.unplug();
					} catch (Exception e) {
					}
				}
			}
		});

	}
}
