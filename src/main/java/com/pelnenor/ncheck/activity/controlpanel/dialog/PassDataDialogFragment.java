/*
 * Shows an alert dialog for adding or editing one id-data entry of a pass: a type chosen by radio
 * button (user id, RFID or barcode) and a code that is typed in or captured. RFID and barcode
 * values come back from child capture dialogs through the two capture callbacks, which only fill
 * the text field. newInstance edits a fresh copy of the given entry. Pressing Add writes the type,
 * code and timestamps into that copy and hands it with the index to PassDataCallBacks, leaving the
 * dialog open so the receiver decides when to dismiss it.
 */
package com.pelnenor.ncheck.activity.controlpanel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.fragment.RFIDCaptureDialogFragment;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.databinding.FragmentDialogPassDataBinding;

import java.util.Date;

public class PassDataDialogFragment  extends DialogFragment implements RFIDCaptureCompleteCallback, BarcodeCaptureCompleteCallback {
    private static final String LOG_TAG = PassDataDialogFragment.class.getSimpleName();
    public static final String TAG = LOG_TAG + "_TAG";
    private FragmentDialogPassDataBinding mFragmentDialogPassDataBinding;
    private TextInputEditText mTxtEditData;
    private ImageView mImgButtonCapture;
    /**
     * Copy made by newInstance. Add writes the chosen type, code and timestamps into it before
     * passing it on.
     */
    private PassIdData mPassIdData;
    private PassDataCallBacks mPassDataCallBacks;
    /**
     * A value below zero marks a new entry: it selects the add title and is returned as is, so the
     * receiver appends.
     */
    private int mIndex;
    private ProgressBar loadingBar;

    /**
     * Building a new PassIdData keeps edits out of the caller's entry, which stays as it was
     * unless the receiver stores the returned object. The pass reference is reused, not copied.
     */
    public static PassDataDialogFragment newInstance(PassIdData passData, int index){
        PassDataDialogFragment _dataDialogFragment = new PassDataDialogFragment();
        _dataDialogFragment.mPassIdData = new PassIdData(passData.getPassCode(), passData.getPassIdType(), passData.getPassId());
        _dataDialogFragment.mPassIdData.setId(passData.getId());
        _dataDialogFragment.mPassIdData.setPass(passData.getPass());
        _dataDialogFragment.mPassIdData.setCreatedAt(passData.getCreatedAt());
        _dataDialogFragment.mPassIdData.setModifiedAt(passData.getModifiedAt());
        _dataDialogFragment.mIndex = index;
        return _dataDialogFragment;
    }

    /**
     * Shows the matching capture icon for RFID and barcode types, and hides the button for any
     * other type, such as a user id.
     */
    private void setCaptureButtonImage(PassIdData passIdData) {
        switch (mPassIdData.getPassIdType()){
            case RFID:
                mImgButtonCapture.setVisibility(View.VISIBLE);
                mImgButtonCapture.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nfc_black_32dp));
                break;
            case BARCODE:
                mImgButtonCapture.setVisibility(View.VISIBLE);
                mImgButtonCapture.setImageDrawable(getActivity().getDrawable(R.drawable.ic_line_weight_black_32dp));
                break;
            default:
                mImgButtonCapture.setVisibility(View.GONE);
        }
    }

    /**
     * Only fills the text field; the type and the saved entry change only when Add is pressed.
     */
    @Override
    public void onBarcodeCapture(String barcode) {
        mTxtEditData.setText(barcode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views come from this binding, which also serves as the alert dialog's content.
        mFragmentDialogPassDataBinding = FragmentDialogPassDataBinding.inflate(LayoutInflater.from(getActivity()));
        RadioGroup mRadioGroupPassType = mFragmentDialogPassDataBinding.rgPassType;
        mTxtEditData = mFragmentDialogPassDataBinding.textData;
        mImgButtonCapture = mFragmentDialogPassDataBinding.btnCapture;
        loadingBar = mFragmentDialogPassDataBinding.loadingDetails;
        final int title = mIndex < 0 ? R.string.add_pass_data : R.string.edit_pass_data;
        if (mPassIdData != null) {
            setCaptureButtonImage(mPassIdData);
        }

        // Registered before the initial check below, so selecting the stored type also fires it
        // and sets the capture icon.
        mRadioGroupPassType.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_rfid:
                    mImgButtonCapture.setVisibility(View.VISIBLE);
                    mImgButtonCapture.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nfc_black_32dp));
                    break;
                case R.id.radio_barcode:
                    mImgButtonCapture.setVisibility(View.VISIBLE);
                    mImgButtonCapture.setImageDrawable(getActivity().getDrawable(R.drawable.ic_line_weight_black_32dp));
                    break;
                default:
                    mImgButtonCapture.setVisibility(View.GONE);
            }
        });

        // Without an entry, the dialog starts on user id with no capture button.
        if (mPassIdData == null) {
            mRadioGroupPassType.check(R.id.radio_user_id);
            mImgButtonCapture.setVisibility(View.GONE);
        } else {
            // Maps the stored type onto its radio button, then fills the text field with the
            // existing code.
            switch (mPassIdData.getPassIdType()){
                case BARCODE:
                    mRadioGroupPassType.check(R.id.radio_barcode);
                    break;
                case RFID:
                    mRadioGroupPassType.check(R.id.radio_rfid);
                    break;
                case USER_ID:
                    mRadioGroupPassType.check(R.id.radio_user_id);
                    break;
            }
            mTxtEditData.setText(mPassIdData.getPassCode());
        }

        mImgButtonCapture.setOnClickListener(view -> {
            switch (mRadioGroupPassType.getCheckedRadioButtonId()) {
                case R.id.radio_rfid:
                    // Any capture dialog left under the same tag is removed first, so only one
                    // RFID capture is attached at a time.
                    Fragment dialogCaptureRFID = getChildFragmentManager().findFragmentByTag("RFIDCaptureDialogFragmentID");
                    if (dialogCaptureRFID != null) {
                        getChildFragmentManager()
                                .beginTransaction()
                                .remove(dialogCaptureRFID)
                                .commit();
                    }

                    RFIDCaptureDialogFragment rfidCaptureDialogFragment = RFIDCaptureDialogFragment.newInstance(this);
                    rfidCaptureDialogFragment.show(getChildFragmentManager(), "RFIDCaptureDialogFragmentID");

                    break;
                case R.id.radio_barcode:
                    // Barcode capture is configured through a bundle keyed by string resources:
                    // streaming on, still image off, and an empty title and hint.
                    Bundle bundle = new Bundle();

                    bundle.putBoolean(getString(R.string.image_capture), false);
                    bundle.putBoolean(getString(R.string.stream_capture), true);
                    bundle.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
                    bundle.putString(getString(R.string.dialog_title), "");
                    bundle.putString(getString(R.string.dialog_hint), "");

                    CameraCapturingDialogFragment dialogFragment = CameraCapturingDialogFragment.barcodeInstance(this, bundle);
                    dialogFragment.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
                    break;
            }
        });

        // The positive button gets a null listener here; its real handler is attached once the
        // dialog is shown.
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(mFragmentDialogPassDataBinding.getRoot())
                .setTitle(title)
                .setCancelable(true)
                .setPositiveButton(R.string.add, null)
                .setNegativeButton(R.string.msg_cancel, (dialogInterface, which) ->
                {
                    dismiss();
                })
                .create();

        // Setting the button's own click listener after show replaces the alert dialog's default
        // handling, so pressing Add does not close the dialog. The receiver dismisses it instead,
        // as the assignment sheet does after a non-duplicate entry.
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                // Any checked id other than RFID or barcode falls back to user id.
                IdDataSubType passType = IdDataSubType.USER_ID;
                //disable dismiss the dialog
                switch (mRadioGroupPassType.getCheckedRadioButtonId()) {
                    case R.id.radio_rfid:
                        passType = IdDataSubType.RFID;
                        break;
                    case R.id.radio_barcode:
                        passType = IdDataSubType.BARCODE;
                        break;
                }

                // An empty code only flags the field and sends nothing. Otherwise the copy is
                // updated, gets a creation time only when it has no id yet, and is sent back with
                // the original index.
                if (mTxtEditData.getText().toString().length() == 0) {
                    mTxtEditData.setError("");
                } else {
                    mPassIdData.setPassCode(mTxtEditData.getText().toString());
                    mPassIdData.setPassIdType(passType);
                    if(mPassIdData.getId() == null){
                        mPassIdData.setCreatedAt(new Date());
                    }
                    mPassIdData.setModifiedAt(new Date());
                    if (mPassDataCallBacks != null) {
                        mPassDataCallBacks.onPassDataChanged(mPassIdData, mIndex);
                    }
                }
            });
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_pass_data, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentDialogPassDataBinding = null;
    }

    /**
     * Fills the code field with the captured RFID value; saving still waits for the Add button.
     */
    @Override
    public void onRFIDCapture(String rfidData) {
        mTxtEditData.setText(rfidData);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setPassDataCallBacks(PassDataCallBacks callBacks) {
        mPassDataCallBacks = callBacks;
    }

    /**
     * Receives the updated entry and the index given to newInstance; it is called on each Add
     * press that has a non-empty code.
     */
    public interface PassDataCallBacks {
        void onPassDataChanged(PassIdData passIdData, int index);
    }
}
