/*
 * Shows an array property as an editable list in a dialog and reports the edited array to a
 * listener when the close button is pressed. Enum arrays get one spinner row per element, and
 * Integer or String arrays get one text box row; other element types get no rows. The items list
 * mirrors the rows of rootView by index: each new row adds its entry, edit listeners overwrite the
 * entry at the row's current index, and removal drops the row and the entry at the same index. The
 * neutral button appends an empty row once the dialog is shown.
 */
package com.pelnenor.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.pelnenor.beans.NPropertyDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionEditorDialogFragment extends DialogFragment {

	/**
	 * Holds the current element values at the same indices as the rows in rootView; text boxes
	 * store strings here until close converts them.
	 */
	private List<Object> items;
	private CollectionEditorDialogListener listener;
	private NPropertyDescriptor descriptor;
	private LinearLayout rootView;

	private static final String TAG = NPropertyView.class.getSimpleName();
	
	public interface CollectionEditorDialogListener {
		void applyCollectionChanges(NPropertyDescriptor descriptor, Object[] array);
	}

	@SuppressWarnings("unchecked")
	public static CollectionEditorDialogFragment newInstance(CollectionEditorDialogListener listener, NPropertyDescriptor descriptor, Object[] value) {
		CollectionEditorDialogFragment instance = new CollectionEditorDialogFragment();
		instance.listener = listener;
		instance.descriptor = descriptor;
		Bundle args = new Bundle();
		args.putSerializable("content", value);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Wraps dataView in a horizontal row, with 80% of the width for the data view and 20% for a
	 * remove button, and appends the row to rootView. findViewIndex depends on dataView being the
	 * row's first child.
	 */
	private void addRow(final View dataView) {
		ImageButton cancelButton = new ImageButton(getActivity());
		cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		cancelButton.setBackgroundColor(0x00ffffff);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(dataView);
			}
		});

		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		dataView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));

		row.addView(dataView);
		row.addView(cancelButton);

		rootView.addView(row);
	}

	/**
	 * Adds a spinner row and its items entry. The entry is added after setSelection, so it holds
	 * the preselected value; when selected is null, it holds whatever the spinner reports as
	 * selected at that point.
	 */
	private void addSpinner(Object selected, Object[] values) {
		Spinner spinnerList = new Spinner(getActivity());
		final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_spinner_dropdown_item, values);
		spinnerList.setAdapter(adapter);
		addRow(spinnerList);
		spinnerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The index is looked up on each selection instead of being captured, because
				// removing an earlier row shifts the positions.
				int index = findViewIndex(parent);
				items.set(index, parent.getAdapter().getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (selected != null) {
			spinnerList.setSelection(adapter.getPosition(selected));
		}
		items.add(spinnerList.getSelectedItem());
	}

	/**
	 * Only Integer and String elements get a row; for any other type, nothing is added to the view
	 * or to items.
	 */
	private void addTextBox(Object value, @SuppressWarnings("rawtypes") Class propertyType) {
		final EditText textBox = new EditText(getActivity());
		textBox.setSingleLine(true);
		textBox.setFocusable(true);
		textBox.setFocusableInTouchMode(true);
		textBox.setShowSoftInputOnFocus(true);

		if (propertyType == Integer.class) {
			textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (propertyType == String.class) {
			textBox.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			// unsupported element type
			return;
		}
		addRow(textBox);
		textBox.requestFocus();
		textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		textBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text is stored as a string even for Integer arrays; parsing happens only on
				// close.
				int index = findViewIndex(textBox);
				items.set(index, textBox.getText().toString());
			}
		});

		// The items entry is added before setText because setText fires afterTextChanged, which
		// writes to this row's index and needs that slot to exist. A null element shows as an
		// empty box.
		String newItemValue = value == null ? "" : String.valueOf(value);
		items.add(newItemValue);
		textBox.setText(newItemValue);
	}

	/**
	 * Returns the position in rootView of the row whose first child is the given view, or -1 if no
	 * row holds it; that position is also the index into items.
	 */
	private int findViewIndex(View view) {
		int count = rootView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = rootView.getChildAt(i);
			if (v instanceof LinearLayout) {
				if (((LinearLayout) v).getChildAt(0) == view) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Removes the row and its items entry at the same index so the two stay in step; a view that
	 * is not found is ignored.
	 */
	private void removeView(View dataView) {
		int index = findViewIndex(dataView);
		if (index != -1) {
			rootView.removeViewAt(index);
			items.remove(index);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated (rotation, process restore) without newInstance's listener: with nowhere to
		// report the changes, the dialog closes.
		if (listener == null) {
			dismiss();
			return super.onCreateDialog(savedInstanceState);
		}

		items = new ArrayList<>();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ScrollView sv = new ScrollView(getActivity());
		rootView = new LinearLayout(getActivity());
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootView.setOrientation(LinearLayout.VERTICAL);

		Object[] content = getArguments() == null ? null : (Object[]) getArguments().getSerializable("content");
		// The element type comes from the runtime array class, so an Integer[] gives Integer; for
		// a non-enum type, getEnumConstants returns null.
		Class<?> type = content == null ? null : content.getClass().getComponentType();
		Object[] availableSpinnerItems = type == null ? null : type.getEnumConstants();

		boolean isEnum = content == null ? false : Enum.class.isAssignableFrom(type);

		if (content != null) {
			for (Object item : content) {
				if (isEnum) {
					addSpinner(item, availableSpinnerItems);
				} else {
					addTextBox(item, type);
				}
			}
		}

		sv.addView(rootView);

		builder.setView(sv);
		final Object[] cont = content;
		final boolean isEnumForInnerClass = isEnum;
		final Object[] availableSpinnerItemsForInnerClass = availableSpinnerItems;
		final Class<?> typeForInneerClass = type;

		builder.setTitle("Collection editor")
				.setNegativeButton("close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cont != null) {
							// For Integer arrays each string is parsed, and an empty box becomes a
							// null element; for example, items ["5", ""] give [5, null].
							Object[] values = items.toArray();
							if (typeForInneerClass == Integer.class) {
								for (int i = 0; i < values.length; i++) {
									String s = (String) values[i];
									values[i] = s.isEmpty() ? null : Integer.valueOf(s);
								}
							}
							// Copying with the original array class yields an array of the same
							// runtime type, such as Integer[] rather than Object[].
							Object[] results = Arrays.copyOf(values, values.length, cont.getClass());
							listener.applyCollectionChanges(descriptor, results);
						}
					}
				}).setNeutralButton("new", null);

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				// The button is fetched in onShow, once the dialog exists on screen, so its click
				// listener can be replaced.
				Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEnumForInnerClass) {
							addSpinner(null, availableSpinnerItemsForInnerClass);
						} else {
							addTextBox(null, typeForInneerClass);
						}
					}
				});
			}
		});

		return dialog;
	}
}
