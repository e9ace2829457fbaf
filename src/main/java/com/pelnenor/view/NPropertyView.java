/*
 * Builds a table of editors for the properties of one NObject and writes each edit straight back
 * into that object. setSource stores the object, clears every row and asks NTypeDescriptor for its
 * property descriptors, adding one editor per descriptor. Each editor reads its starting value
 * through descriptor.getValue(object), and its listener passes changes to setValue, which always
 * writes into whatever object is current. Array properties get a button that opens
 * CollectionEditorDialogFragment, and the dialog sends its result back through
 * applyCollectionChanges.
 */
package com.pelnenor.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.beans.NTypeDescriptor;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NType;

import java.lang.reflect.Array;

public final class NPropertyView extends TableLayout implements CollectionEditorDialogFragment.CollectionEditorDialogListener {

	private final static String TAG = NPropertyView.class.getSimpleName();

	/**
	 * The object being edited; null means no rows are built. Every listener reads this field when
	 * it fires, so edits always go to the current source.
	 */
	private NObject object;

	public NPropertyView(Context context) {
		this(context, null);
	}

	public NPropertyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	/**
	 * Makes the table fill its parent's width, stretches every column so labels and editors share
	 * the row, and adds a focusable dummy EditText as the first child.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setStretchAllColumns(true);
		// below thick is part of kludge for soft input to trigger when editor is clicked
		final EditText editTextDummy = new EditText(getContext(), null, android.R.attr.editTextStyle);
		editTextDummy.setFocusableInTouchMode(true);
		// When the dummy field gains focus it explicitly asks the input method service to show the
		// keyboard for it.
		editTextDummy.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) NPropertyView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editTextDummy, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		this.addView(editTextDummy);
	}

	public NObject getSource() {
		return object;
	}

	/**
	 * Setting a new source replaces every child, including the dummy EditText added in init, so
	 * rows are rebuilt from scratch each time.
	 */
	public void setSource(NObject object) {
		this.object = object;
		this.removeAllViews();
		if (object != null) {
			NPropertyDescriptor[] properties = NTypeDescriptor.getProperties(object);
			for (NPropertyDescriptor descriptor : properties) {
				addView(descriptor);
			}
		}
	}

	private void addView(NPropertyDescriptor descriptor) {
		// The resolved class decides the editor: an array gets a full-width button, an enum a
		// spinner, Boolean a checkbox and anything else a text field.
		Class<?> descriptorClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);
		if (descriptorClass.isArray()) {
			View collectionEditor = createCollectionEditor(descriptor);
			// Properties marked NO_WRITE still get an editor, but it is disabled so it only shows
			// the value.
			collectionEditor.setEnabled(!descriptor.getAttributes().contains(NAttribute.NO_WRITE));
			addView(collectionEditor);
			return;
		}

		TableRow row = new TableRow(getContext());

		TextView label = new TextView(getContext());
		label.setText(descriptor.getName());

		View editor;
		if (descriptorClass.isEnum()) {
			editor = createSpinner(descriptor);
		} else if (descriptorClass == Boolean.class) {
			editor = createCheckBox(descriptor);
		} else {
			editor = createEditText(descriptor);
		}
		editor.setEnabled(!descriptor.getAttributes().contains(NAttribute.NO_WRITE));

		row.addView(label);
		row.addView(editor);
		addView(row);
	}

	private View createCheckBox(final NPropertyDescriptor descriptor) {
		CheckBox checkBox = new CheckBox(getContext());
		// The listener is attached before the initial setChecked call, so loading a true value
		// also fires it and writes true back. A null value leaves the box unchecked and writes
		// nothing.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setValue(descriptor, isChecked);
			}
		});

		Object fieldValue = descriptor.getValue(object);
		if (fieldValue != null) {
			checkBox.setChecked((Boolean) fieldValue);
		}

		return checkBox;
	}

	private View createCollectionEditor(final NPropertyDescriptor descriptor) {
		Button button = new Button(getContext());
		button.setText(descriptor.getName());
		button.setSingleLine(true);

		final NPropertyView propertyView = this;
		// The array class is resolved once here, so every click builds arrays of this same
		// component type.
		final Class<?> descrClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);
		button.setOnClickListener(view -> {
			NObject curObj = propertyView.object;
			Object collection = descriptor.getValue(curObj);
			Object[] objects;
			// A null property is treated as an empty array of the component type, for example new
			// String[0] for a String[] property.
			if (collection == null) {
				objects = (Object[]) Array.newInstance(descrClass.getComponentType(), 0);
			} else {
				objects = (Object[]) collection;
			}
			// A one-element array holding only null gives the editor a single empty slot to fill.
			Object[] emptyObjects = (Object[]) Array.newInstance(descrClass.getComponentType(), 1);
			emptyObjects[0] = null;
			DialogFragment dialog = CollectionEditorDialogFragment.newInstance(propertyView, descriptor, emptyObjects);
			dialog.show(((Activity) propertyView.getContext()).getFragmentManager(), "CollectionEditorDialog");
			dialog.dismiss();

			// An empty collection is replaced by the one-null-slot array and stored on the object
			// before the editor opens. For a null String[] property, the object then holds
			// String[1]{null}.
			if (objects.length == 0) {
				objects = emptyObjects;
			}
			propertyView.setValue(descriptor, objects);

			dialog = CollectionEditorDialogFragment.newInstance(propertyView, descriptor, objects);
			dialog.show(((Activity) propertyView.getContext()).getFragmentManager(), "CollectionEditorDialog");
		});

		return button;
	}

	private View createEditText(final NPropertyDescriptor descriptor) {
		// Integer properties get a numeric keyboard, but the value written back is still the raw
		// text string.
		Class<?> descrClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);
		final EditText widget = new EditText(getContext());
		widget.setHint(descriptor.getName());
		widget.setSingleLine(true);
		if (descrClass == Integer.class) {
			widget.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// The keyboard is shown when a field gains focus and hidden when it loses focus, so moving
		// between rows keeps the input method in step.
		widget.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(TAG, String.format("Focus %s for %s", (hasFocus ? "gained" : "lost"), widget.getHint()));

				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}

		});

		// Every text change writes the whole current string through setValue, so each keystroke
		// updates the object.
		widget.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				setValue(descriptor, widget.getText().toString());
			}
		});

		// setText runs after the watcher is added, so loading a non-null value also writes its
		// string form back into the property.
		Object fieldValue = descriptor.getValue(object);
		if (fieldValue != null) {
			widget.setText(String.valueOf(fieldValue));
		}
		return widget;
	}

	private View createSpinner(final NPropertyDescriptor descriptor) {
		Class<?> enumClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);

		Spinner spinner = new Spinner(getContext());
		// The adapter lists the enum's constants in declaration order, and adapter.getPosition
		// matches the current value against them.
		final ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, enumClass.getEnumConstants());
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setValue(descriptor, adapter.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing to do here
			}
		});

		// With a null value no selection is set, so the spinner shows the first constant.
		Object fieldValue = descriptor.getValue(object);
		if (fieldValue != null) {
			spinner.setSelection(adapter.getPosition(fieldValue));
		}

		return spinner;
	}

	/**
	 * Any exception from descriptor.setValue is discarded, so callers never see a failed write.
	 */
	private void setValue(final NPropertyDescriptor descriptor, Object value) {
		try {
			descriptor.setValue(object, value);
		} catch (Exception e) {
			// do nothing...
		}
	}

	@Override
	public void applyCollectionChanges(NPropertyDescriptor propertyDescriptor, Object[] objects) {
		setValue(propertyDescriptor, objects);
	}
}
