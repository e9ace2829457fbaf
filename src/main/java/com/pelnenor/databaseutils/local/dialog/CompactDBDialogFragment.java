/*
 * Shows a confirmation dialog before the database is compacted. It reads the current database size
 * once when the dialog is built, shows or hides the size message and a warning that depends on the
 * app's mode, and passes button presses and dismissal on to whatever callbacks the host set
 * through the setters before showing it.
 */
package com.pelnenor.databaseutils.local.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.databaseutils.R;
import com.pelnenor.databaseutils.local.util.DatabaseUtil;

/**
 * Asks the user to confirm a database compaction. All three callbacks are null-checked before
 * use; a dialog recreated without its positive callback closes at once.
 */
public class CompactDBDialogFragment extends DialogFragment {

	public static final String TAG = "CompactDBDialogFragment";
	public static String LOG_TAG = "CompactDBDialogFragment";

	private TextView txtInfo;
	private TextView txtInfo2;
	private TextView txtWarning;

	/**
	 * These are plain fields and are not saved in any Bundle, so a recreated fragment starts with
	 * all three null.
	 */
	private PositiveButtonCallback mPositiveButtonCallback;
	private NegativeButtonCallback mNegativeButtonCallback;
	private DismissCallback mDismissCallback;

	public static CompactDBDialogFragment newInstance() {
		CompactDBDialogFragment fragment = new CompactDBDialogFragment();
		return fragment;
	}

	/**
	 * The 500 threshold uses the same unit as DatabaseUtil.getDBSize. For example, 750.5 shows
	 * both views and formats as "750.50", while 499.99 hides both. txtInfo2 is never hidden.
	 */
	private void updateMessages(float size) {
		if (size < 500) {
			// Hide message that DB can be compacted
			txtWarning.setVisibility(View.GONE);
			txtInfo.setVisibility(View.GONE);
		} else if (size >= 500) {
			txtWarning.setVisibility(View.VISIBLE);
			txtInfo.setVisibility(View.VISIBLE);
			// String.format without a Locale uses the device's default, so the decimal separator
			// can be a comma.
			txtInfo.setText(getString(R.string.compact_db_desc, String.format("%.2f", size)));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated (rotation, process restore) without the host's callbacks: with nothing to do on
		// OK, the dialog closes.
		if (mPositiveButtonCallback == null) {
			dismiss();
			return super.onCreateDialog(savedInstanceState);
		}
		// The size is read only here, so the dialog does not refresh it while it stays open.
		float dbSize = DatabaseUtil.getDBSize();
		LayoutInflater li = LayoutInflater.from(getActivity());
		// Inflated with no parent because AlertDialog places the view in its own container.
		@SuppressLint("InflateParams")
		View view = li.inflate(R.layout.dialog_compact_db, null);

		txtInfo = (TextView) view.findViewById(R.id.txt_info);
		txtInfo2 = (TextView) view.findViewById(R.id.txt_info2);
		txtInfo2.setText(R.string.compact_db_desc2);
		txtWarning = (TextView) view.findViewById(R.id.txt_warning);
		txtWarning.setText(AppSettings.isStandaloneMode(getActivity()) ? R.string.compact_db_warning_standalone : R.string.compact_db_warning_server);

		// Must run after the three TextViews are looked up, because it dereferences txtWarning and
		// txtInfo.
		updateMessages(dbSize);


		MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());

		alertDialogBuilder.setTitle(R.string.compact_db_title);
		alertDialogBuilder.setView(view)
				.setPositiveButton(R.string.ok, (dialog, id) -> {
					if (mPositiveButtonCallback != null) {
						mPositiveButtonCallback.positiveButtonCallback();
					}
				})
				.setNegativeButton(R.string.msg_cancel, (dialog, id) -> {
					if (mNegativeButtonCallback != null) {
						mNegativeButtonCallback.negativeButtonCallback();
					}
				});

		return alertDialogBuilder.create();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		// Runs for every close: OK, Cancel, back, and the early dismiss in onCreateDialog.
		super.onDismiss(dialog);
        if (mDismissCallback != null) {
            mDismissCallback.dismissCallback();
        }
	}

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.mDismissCallback = dismissCallback;
	}

	public void setNegativeButtonCallback(NegativeButtonCallback negativeButtonCallback) {
		this.mNegativeButtonCallback = negativeButtonCallback;
	}

	public void setPositiveButtonCallback(PositiveButtonCallback positiveButtonCallback) {
		this.mPositiveButtonCallback = positiveButtonCallback;
	}

	public interface PositiveButtonCallback {
		void positiveButtonCallback();
	}

	public interface NegativeButtonCallback {
		void negativeButtonCallback();
	}

	public interface DismissCallback {
		void dismissCallback();
	}
}
