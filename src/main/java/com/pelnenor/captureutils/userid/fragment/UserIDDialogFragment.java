/*
 * Shows a dialog where the user types an id, hands the text to a callback when OK is pressed, and
 * closes itself 10 seconds after its view is created. It also acts as a capture peripheral:
 * startCapture shows it in the parent fragment's child fragment manager under the tag "USER_ID",
 * and stopCapture drops the parent, callback and capturing callbacks. On creation it resets the
 * PeripheralViewModel scoped to the parent fragment, and once its view exists it marks USER_ID in
 * that model. Instances must come from newInstance, because a recreated dialog without a callback
 * dismisses itself.
 */
package com.pelnenor.captureutils.userid.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

public class UserIDDialogFragment extends DialogFragment implements PeripheralCaptureInterface
{

	private UserIdDialogCallback callback;
	private Fragment mParentFragment;
	private CapturingCallBacks capturingCallBacks;
	private TextView txtUsername;

	private PeripheralViewModel mPeripheralViewModel;
	/**
	 * Starts true, and only setReadyToCapture changes it; isReadyToCapture reports it only while
	 * USER_ID is not blocked.
	 */
	private boolean isUserIdReadyToCapture = true;
	/**
	 * Bound to the main looper, so the delayed dismiss runs on the UI thread.
	 */
	private final Handler mDismissHandler = new Handler(Looper.getMainLooper());
	/**
	 * One Runnable instance is kept so removeCallbacks can cancel a dismiss that is still pending.
	 */
	private final Runnable mAutoDismiss = () -> dismiss();

	/**
	 * The parent, callback and capturing callbacks are stored in fields rather than the argument
	 * Bundle, so they do not survive recreation; onViewCreated handles that case.
	 */
	public static UserIDDialogFragment newInstance(Fragment parentFragment, UserIdDialogCallback callBack, CapturingCallBacks callbacks)
	{
		UserIDDialogFragment f = new UserIDDialogFragment();
		f.setCallback(callBack);
		f.setContext(parentFragment);
		f.capturingCallBacks = callbacks;
		f.setStyle(STYLE_NORMAL, R.style.CustomDialog);
		f.setCancelable(true);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requireParentFragment throws if the dialog has no parent fragment, so it must be shown
		// through a fragment's child fragment manager, as startCapture does.
		mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);

		// Clears the state shared with the parent before USER_ID is marked in onViewCreated.
		mPeripheralViewModel.reset();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature must be requested before the dialog gets its content, which
		// onCreateDialog does before the fragment view is attached.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_user_id, container, false);
		txtUsername = v.findViewById(R.id.txt_user_id);
		Button btnOk = v.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(view -> {
			// The id is delivered only when both callbacks are set and recording is ready; the
			// dialog closes either way, and an empty field delivers "".
			if (callback != null && capturingCallBacks != null && capturingCallBacks.isReadyToRecord())
			{
				callback.UserIdEntered(txtUsername.getText().toString());
			}
			dismiss();
		});

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume starts with an empty field, so text from an earlier showing never reaches
		// the callback.
		txtUsername.setText("");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Recreated (rotation, process restore) without newInstance's callback: with nowhere to
		// hand the typed id, the dialog closes.
		if (callback == null)
		{
			dismiss();
			return;
		}
		// Close the dialog automatically after 10 seconds
		mDismissHandler.removeCallbacks(mAutoDismiss);
		mDismissHandler.postDelayed(mAutoDismiss, 10000);
		// Marks USER_ID as active in the view model shared with the parent fragment.
		mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.USER_ID, true);
	}

	public void setCallback(UserIdDialogCallback callback)
	{
		this.callback = callback;
	}

	public void setContext(@NonNull Fragment parentFragment)
	{
		mParentFragment = parentFragment;
	}

	@Override
	public void capture()
	{

	}

	@Override
	public void startCapture()
	{
		// Before the first onCreateView the field is still null, so the reset is skipped.
		if (txtUsername != null)
		{
			txtUsername.setText("");
		}

		if (mParentFragment != null)
		{
			// Does nothing after stopCapture, because that clears mParentFragment.
			show(mParentFragment.getChildFragmentManager(), "USER_ID");
		}
	}

	@Override
	public void stopCapture()
	{
		// Does not dismiss the dialog; with callback cleared, a later OK press closes it without
		// delivering an id.
		mParentFragment = null;
		callback = null;
		capturingCallBacks = null;
	}

	@Override
	public void updatePeripheral()
	{

	}

	@Override
	public void setPowerSavingMode(boolean enable)
	{
	}

	@Override
	public boolean isAvaialble(IdDataSubType peripheralName)
	{
		return true;
	}

	@Override
	public boolean isBlocked(IdDataSubType peripheralName)
	{
		// isAvaialble always returns true here, so the result comes from DeviceSettings for
		// USER_ID whatever subtype is passed.
		if (isAvaialble(peripheralName))
		{
			return DeviceSettings.isBlocked(IdDataSubType.USER_ID);
		}
		return true;
	}

	@Override
	public boolean isReadyToCapture(IdDataSubType peripheralName)
	{
		// For example, with USER_ID not blocked and the flag set false, this returns false; when
		// blocked it returns false whatever the flag.
		if (!isBlocked(peripheralName))
		{
			return isUserIdReadyToCapture;
		}
		return false;
	}

	@Override
	public void setReadyToCapture(IdDataSubType peripheralName, boolean isReadyToCapture)
	{
		// Ignores peripheralName; one flag serves every subtype.
		isUserIdReadyToCapture = isReadyToCapture;
	}


	@Override
	public void showManualCaptureButton(boolean visible, boolean enable)
	{

	}

	public interface UserIdDialogCallback
	{
		void UserIdEntered(String userId);
	}
}
