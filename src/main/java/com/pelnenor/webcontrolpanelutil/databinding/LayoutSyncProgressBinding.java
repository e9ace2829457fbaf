package com.pelnenor.webcontrolpanelutil.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenor.commonutils.R;

/**
 * Holds the views of layout_sync_progress: the bar shown while a synchronisation runs and its text.
 */
public final class LayoutSyncProgressBinding {

	public final LinearLayout viewSync;

	public final TextView txtSyncProgress;

	private LayoutSyncProgressBinding(LinearLayout viewSync, TextView txtSyncProgress) {
		this.viewSync = viewSync;
		this.txtSyncProgress = txtSyncProgress;
	}

	public static LayoutSyncProgressBinding bind(View rootView) {
		return new LayoutSyncProgressBinding((LinearLayout) rootView, rootView.findViewById(R.id.txt_sync_progress));
	}
}
