/*
 * Supplies suggestions for an auto-complete field by looking up existing persons that match the
 * typed text and showing each as a row with full name and thumbnail. The adapter keeps its own
 * list, which getCount, getItem and getView all read, and ListFilter replaces that list with each
 * new search result instead of using the list held by the ArrayAdapter superclass. Typing runs
 * performFiltering on a worker thread, then publishResults swaps the list and refreshes the
 * dropdown on the UI thread.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for auto complete text view to fill person data from existing persons
 */
public class PersonAutofillAdapter extends ArrayAdapter<Person> {

    /**
     * Starts as the list given to the constructor and is replaced wholesale by the filter on each
     * search.
     */
    private List<Person> dataList;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();

    public PersonAutofillAdapter(Context context, int resource, List<Person> taDataStudentList) {
        super(context, resource, taDataStudentList);
        this.dataList = taDataStudentList;
        this.itemLayout = resource;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View baseItemView = convertView;
        // A recycled row passed in by the list is reused, so only new rows are inflated.
        if (baseItemView == null) {
            baseItemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }
        ImageView itemPersonImage = baseItemView.findViewById(R.id.itemPersonImage);
        TextView textViewPersonName = baseItemView.findViewById(R.id.txt_name);

        Person studentInList = getItem(position);

        String fullName = baseItemView.getContext().getString(R.string.full_name_string, studentInList.getFirstName(), studentInList.getLastName());
        textViewPersonName.setText(fullName);

        // Clearing the drawable when there is no thumbnail stops a reused row from keeping the
        // previous person's picture.
        if (studentInList.getThumbnail()!= null) {
            Bitmap bitmap = BitmapUtil.toBitmap(studentInList.getThumbnail());
            itemPersonImage.setImageBitmap(bitmap);
        } else {
            itemPersonImage.setImageDrawable(null);
        }

        return baseItemView;
    }

    @Override
    public Person getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Filter Person details
     */
    public class ListFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // An empty or missing prefix yields no suggestions rather than every person, so the
            // dropdown empties when the field is cleared.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<Person> list = new ArrayList<Person>();
                    results.values = list;
                    results.count = 0;
                }
            } else {
                // The prefix is lowercased before the query, so "ANN" and "ann" run the same
                // search.
                String prefixString = prefix.toString().toLowerCase();
                List<Person> existingPersonsList = DataServiceLocal.getLocalAdminController().getExistingPersonsList(prefixString);

                results.values = existingPersonsList;
                results.count = existingPersonsList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                dataList = (ArrayList<Person>) results.values;
            } else {
                dataList = null;
            }
            // With results the dropdown redraws; with none it is invalidated, so the list view
            // treats the data as no longer valid.
            if (results.count > 0)
                notifyDataSetChanged();
            else{
                notifyDataSetInvalidated();
            }
        }
    }

}
