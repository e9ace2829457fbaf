/*
 * Feeds a list of parameter entries to a spinner through ArrayAdapter, where each entry wraps an
 * executable parameter's name and an enabled flag.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnenor.commonutils.bo.ExternalExecutable;

import java.util.List;

public class ParameterSpinnerAdapter extends ArrayAdapter<ParameterSpinnerAdapter.ParameterModel> {

    /**
     * When given only a layout id, ArrayAdapter expects that layout to be a single TextView.
     */
    public ParameterSpinnerAdapter(Context context, int resource, List<ParameterModel> objects) {
        super(context, resource, objects);
    }

    /**
     * Both view methods pass straight through, so ArrayAdapter fills each row's text view with the
     * item's toString result.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    class ParameterModel {
        private String parameter;
        private boolean enabled;

        /**
         * Only the enum constant's name is kept, and toString returns it, so that name is the text
         * the spinner shows for the entry.
         */
        public ParameterModel(ExternalExecutable.Parameter parameter, boolean enabled) {
            this.parameter = parameter.name();
            this.enabled = enabled;
        }

        public String getParameter() {
            return parameter;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public String toString() {
            return parameter;
        }
    }

    private class ViewHolder {
        private TextView mTextView;
        private CheckBox mCheckBox;
    }
}
