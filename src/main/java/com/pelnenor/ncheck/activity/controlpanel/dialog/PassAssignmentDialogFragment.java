/*
 * Shows a bottom sheet for viewing or editing a pass assignment: its pass code, its start and end
 * dates, and its list of id-data entries. newInstance works on a copy of the assignment, so edits
 * stay local until OK hands the copy and the caller's index to PositiveButtonCallback. Entries are
 * added or edited through a child PassDataDialogFragment, and each result is checked for
 * duplicates before it goes into the list. In read-only mode the code field is locked, the OK and
 * add controls are hidden and the date pickers are disabled. Date fields never accept typing in
 * either mode.
 */
package com.pelnenor.ncheck.activity.controlpanel.dialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Pass;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PassDataListAdapter;
import com.pelnenor.ncheck.databinding.DialogPassAssignmentBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PassAssignmentDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "PassAssignmentDialogFragment";
    public static String LOG_TAG = "PassAssignmentDialogFragment";
    /**
     * Working copy made by newInstance; edits in this sheet are applied to it rather than to the
     * object the caller passed in.
     */
    private PassAssignment mPassAssignment;
    /**
     * After bindData this is the list taken from the copied pass. The add and edit callback
     * changes it in place, then hands it to both the pass and the adapter.
     */
    private List<PassIdData> mPassIdDataList;
    /**
     * Position of the assignment in the caller's data, stored only so it can be handed back
     * unchanged to the positive callback.
     */
    private int mPassAssignmentIndex;

    private PassAssignmentDialogFragment.PositiveButtonCallback mPositiveButtonCallback;

    private DialogPassAssignmentBinding mDialogPassAssignmentBinding;
    private Button mBtnOk;
    private Button mBtnCancel;
    private TextInputEditText mTxtEditName;
    private TextInputEditText mTxtEditGeneratedOn;
    private TextInputEditText mTxtEditExpiredOn;
    private ImageView mBtnDateGenerated;
    private ImageView mBtnDateExpired;
    private RecyclerView mRVPassData;
    private ProgressBar loadingBar;
    private PassDataListAdapter mPassDataListAdapter;
    /**
     * False for a read-only view; it decides which controls initializeUI locks and whether the
     * clear icons do anything.
     */
    private boolean mEditing;

    /**
     * Copies the working assignment into the views, and a null date leaves its field blank. The
     * adapter gets the editing flag and reports a tapped row with its position, which opens the
     * entry dialog to edit that row.
     */
    private void bindData() {
        mTxtEditName.setText(mPassAssignment.getAssignedPass().getPassCode());
        if (mPassAssignment.getValidFrom() != null) {
            mTxtEditGeneratedOn.setText(DateUtil.getYMDFormat().format(mPassAssignment.getValidFrom()));
        }
        if (mPassAssignment.getValidTo() != null) {
            mTxtEditExpiredOn.setText(DateUtil.getYMDFormat().format(mPassAssignment.getValidTo()));
        }

        mPassIdDataList = mPassAssignment.getAssignedPass().getPassIdDataList();
        mPassDataListAdapter = new PassDataListAdapter(mPassIdDataList, mEditing);
        mPassDataListAdapter.setPassDataListCallBacks((data, index) -> showPassDataDialog(data, index));
        mRVPassData.setAdapter(mPassDataListAdapter);
    }

    /**
     * Builds a new Pass and PassAssignment with the same field values and a new ArrayList of
     * entries, so adding or replacing entries here leaves the caller's list untouched. The list
     * copy holds the same PassIdData objects as the source; they are not changed in place here
     * because the entry dialog works on its own copy.
     */
    private static PassAssignment copyPassAssignment(PassAssignment passAssignment) {

        List<PassIdData> pidList = new ArrayList<>(passAssignment.getAssignedPass().getPassIdDataList());

        Pass pass = new Pass();
        pass.setId(passAssignment.getAssignedPass().getId());
        pass.setPassCode(passAssignment.getAssignedPass().getPassCode());
        pass.setPassIdDataList(pidList);
        pass.setCreatedAt(passAssignment.getAssignedPass().getCreatedAt());
        pass.setModifiedAt(passAssignment.getAssignedPass().getModifiedAt());

        PassAssignment passAssignmentCopy = new PassAssignment();
        passAssignmentCopy.setPassAssignmentId(passAssignment.getPassAssignmentId());
        passAssignmentCopy.setAssignedPassId(passAssignment.getAssignedPassId());
        passAssignmentCopy.setAssignedPass(pass);
        passAssignmentCopy.setAssignedPersonId(passAssignment.getAssignedPersonId());
        passAssignmentCopy.setValidFrom(passAssignment.getValidFrom());
        passAssignmentCopy.setValidTo(passAssignment.getValidTo());
        passAssignmentCopy.setCreatedAt(passAssignment.getCreatedAt());
        passAssignmentCopy.setModifiedAt(passAssignment.getModifiedAt());
        return passAssignmentCopy;
    }

    /**
     * Must run after onViewCreated has looked up the views. A null key listener stops typing while
     * the field stays focusable, and the old listener is parked in the view's tag. Date fields are
     * locked in both modes, so a value can come only from a picker or be cleared by the end icon.
     */
    private void initializeUI() {

        if (!mEditing) {
            mTxtEditName.setTag(mTxtEditName.getKeyListener());
            mTxtEditName.setKeyListener(null);
            mBtnOk.setVisibility(View.GONE);
            mBtnDateGenerated.setEnabled(false);
            mBtnDateExpired.setEnabled(false);
        }

        mTxtEditGeneratedOn.setTag(mTxtEditGeneratedOn.getKeyListener());
        mTxtEditGeneratedOn.setKeyListener(null);
        mTxtEditExpiredOn.setTag(mTxtEditExpiredOn.getKeyListener());
        mTxtEditExpiredOn.setKeyListener(null);
        bindData();
    }

    /**
     * An entry counts as a duplicate only if both code and type match. The same code under a
     * different type is accepted. The entry at skipIndex, the one being edited, is not compared.
     */
    private boolean isDuplicatePassDataId(PassIdData passIdData, int skipIndex) {
        for (int i = 0; i < mPassIdDataList.size(); i++) {
            PassIdData pData = mPassIdDataList.get(i);
            if (i != skipIndex && pData.getPassCode().equals(passIdData.getPassCode()) && pData.getPassIdType() == passIdData.getPassIdType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fields are assigned directly rather than through fragment arguments, so this factory is the
     * only way to get a usable instance; see the null check in onViewCreated.
     */
    public static PassAssignmentDialogFragment newInstance(PassAssignment passAssignment, int index, boolean editing) {
        PassAssignmentDialogFragment passAssignmentDialogFragment = new PassAssignmentDialogFragment();
        passAssignmentDialogFragment.mPassAssignment = copyPassAssignment(passAssignment);
        passAssignmentDialogFragment.mEditing = editing;
        passAssignmentDialogFragment.mPassAssignmentIndex = index;
        return passAssignmentDialogFragment;
    }

    /**
     * An index of -1 adds an entry; any other index replaces that row. On a duplicate the toast
     * shows and the child dialog stays open for correction, and only an accepted entry closes it.
     * For example, with entries [RFID 'A1'], adding RFID 'A1' at -1 is rejected, while saving
     * index 0 as RFID 'A1' is accepted because index 0 is skipped.
     */
    private void showPassDataDialog(PassIdData passIdData, int index) {
        PassDataDialogFragment mPassDataDialogFragment = PassDataDialogFragment.newInstance(passIdData, index);
        mPassDataDialogFragment.setPassDataCallBacks((passIdData1, index1) -> {
            if (!isDuplicatePassDataId(passIdData1, index1)) {
                if (index1 >= 0) {
                    mPassIdDataList.set(index1, passIdData1);
                } else {
                    mPassIdDataList.add(passIdData1);
                }
                // Sets the list on the pass again and refreshes the adapter, so the shown rows
                // match the edited list.
                mPassAssignment.getAssignedPass().setPassIdDataList(mPassIdDataList);
                mPassDataListAdapter.setPassIdDataViewList(mPassIdDataList);
                mPassDataDialogFragment.dismiss();
            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.pass_data_already_exist, getActivity());
            }
        });

        mPassDataDialogFragment.show(getChildFragmentManager(), PassDataDialogFragment.TAG);
    }

    /**
     * Checks the code field first. Because of the else-if, only one problem is reported per press,
     * so an empty entry list is flagged only once a code has been entered.
     */
    private boolean validateFields() {
        boolean isVerify = true;
        if(mTxtEditName.getText().length() ==0){
            mTxtEditName.setError(getString(R.string.pass_name_empty_error));
            isVerify = false;
        }else if(mPassIdDataList.size() == 0){
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.pass_data_empty, getActivity());
            isVerify= false;
        }
        return  isVerify;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept for onViewCreated and released in onDestroyView.
        mDialogPassAssignmentBinding = DialogPassAssignmentBinding.inflate(inflater, container, false);
        return mDialogPassAssignmentBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialogPassAssignmentBinding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated (rotation, process restore) without newInstance's assignment: with nothing to
        // show, the sheet closes.
        if (mPassAssignment == null) {
            dismiss();
            return;
        }

        mTxtEditName = mDialogPassAssignmentBinding.textCode;
        mTxtEditGeneratedOn = mDialogPassAssignmentBinding.textDateGenerated;
        mTxtEditExpiredOn = mDialogPassAssignmentBinding.textDateExpired;
        mRVPassData = mDialogPassAssignmentBinding.rvPassData;
        mBtnCancel = mDialogPassAssignmentBinding.btnCancel;
        mBtnOk = mDialogPassAssignmentBinding.btnOk;
        mBtnDateGenerated = mDialogPassAssignmentBinding.btnDateGenerated;
        mBtnDateExpired = mDialogPassAssignmentBinding.btnDateExpired;
        loadingBar = mDialogPassAssignmentBinding.loadingDetails;

        mBtnCancel.setOnClickListener(v -> {
            dismiss();
        });

        ImageView imageViewAdd = mDialogPassAssignmentBinding.imgAdd;
        imageViewAdd.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        imageViewAdd.setOnClickListener(v -> {
            // A new entry starts as an empty user-id code tied to this pass's id. The -1 tells the
            // entry dialog and its callback to append rather than replace.
            PassIdData passIdData = new PassIdData("", IdDataSubType.USER_ID, mPassAssignment.getAssignedPass().getId());
            passIdData.setPass(mPassAssignment.getAssignedPass());
            showPassDataDialog(passIdData, -1);
        });

        // Does nothing unless a callback is registered. The sheet does not dismiss itself here, so
        // closing after a save is left to the callback.
        mBtnOk.setOnClickListener(v -> {
            if (mPositiveButtonCallback != null) {
                if (validateFields()) {
                    mPassAssignment.getAssignedPass().setPassCode(mTxtEditName.getText().toString());

                    // A null assignment id is treated as not yet saved, so creation times are set
                    // only then. Modification times are refreshed on every save.
                    if (mPassAssignment.getPassAssignmentId() == null) {
                        mPassAssignment.getAssignedPass().setCreatedAt(new Date());
                        mPassAssignment.setCreatedAt(new Date());
                    }

                    mPassAssignment.getAssignedPass().setModifiedAt(new Date());
                    mPassAssignment.setModifiedAt(new Date());
                    mPositiveButtonCallback.positiveButtonCallback(mPassAssignment, mPassAssignmentIndex);
                }
            }
        });

        // Clearing is ignored in read-only mode. It resets both the shown text and the stored
        // date, so the picker later opens on today again.
        mDialogPassAssignmentBinding.layoutDateGenerated.setEndIconOnClickListener(v -> {
            if (mEditing) {
                mTxtEditGeneratedOn.setText("");
                mPassAssignment.setValidFrom(null);
            }
        });

        mDialogPassAssignmentBinding.layoutDateExpiring.setEndIconOnClickListener(v -> {
            if (mEditing) {
                mTxtEditExpiredOn.setText("");
                mPassAssignment.setValidTo(null);
            }
        });

        mBtnDateGenerated.setOnClickListener(v -> {
            Date mSelectedDate;
            // The picker opens on the current start date, or on today if there is none. The
            // callback replaces only year, month and day, so the stored date keeps the time of day
            // of that seed value.
            Calendar calendar = Calendar.getInstance();
            mSelectedDate = mPassAssignment.getValidFrom() != null ? mPassAssignment.getValidFrom() : new Date();

            calendar.setTimeInMillis(mSelectedDate.getTime());
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dateGenDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mPassAssignment.setValidFrom(calendar.getTime());
                mTxtEditGeneratedOn.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
            }, currentYear, currentMonth, currentDay);
            dateGenDialog.setTitle(getString(R.string.select_generated_date));
            // A start can't be before today. When an end date is set, the latest start is one day
            // before it; an end on day D allows starts up to D-1.
            dateGenDialog.getDatePicker().setMinDate(new Date().getTime());
            if (mPassAssignment.getValidTo() != null) {
                Date maxGenerateDate = DateUtil.addDays(new Date(mPassAssignment.getValidTo().getTime()), -1);
                dateGenDialog.getDatePicker().setMaxDate(maxGenerateDate.getTime());
            }
            dateGenDialog.show();
        });
        mBtnDateExpired.setOnClickListener(v -> {
            Date mSelectedDate;
            Calendar calendar = Calendar.getInstance();
            // Opens on the current end date or, if none is set, on tomorrow.
            mSelectedDate = mPassAssignment.getValidTo() != null ? mPassAssignment.getValidTo() : DateUtil.addDays(new Date(), 1);

            calendar.setTimeInMillis(mSelectedDate.getTime());
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dateGenDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mPassAssignment.setValidTo(calendar.getTime());
                mTxtEditExpiredOn.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
            }, currentYear, currentMonth, currentDay);
            dateGenDialog.setTitle(getString(R.string.select_expired_date));
            // The earliest end offered is one day after the start, or tomorrow when no start is
            // set, so the picker won't offer an end on the start day.
            Date minExpiredDate = mPassAssignment.getValidFrom() != null ? DateUtil.addDays(new Date(mPassAssignment.getValidFrom().getTime()), 1) : DateUtil.addDays(new Date(), 1);
            dateGenDialog.getDatePicker().setMinDate(minExpiredDate.getTime());
            dateGenDialog.show();
        });

        initializeUI();
    }

    /**
     * Must be set before OK does anything. It receives the working copy and the original index.
     */
    public void setPositiveButtonCallback(PassAssignmentDialogFragment.PositiveButtonCallback positiveButtonCallback) {
        mPositiveButtonCallback = positiveButtonCallback;
    }

    public interface PositiveButtonCallback {
        void positiveButtonCallback(PassAssignment passAssignment, int index);
    }
}
