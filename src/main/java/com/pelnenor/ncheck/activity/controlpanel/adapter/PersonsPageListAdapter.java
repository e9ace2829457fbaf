/*
 * Lists persons from a paged list, each row showing full name, email, employee code and thumbnail,
 * and reports the tapped person to an ItemClickListener. The paging superclass provides rows
 * through getItem and compares old and new pages with the person diff callback passed in the
 * constructor. Each holder stores the person it last bound, so its single click listener reports
 * the row's current person.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;

public class PersonsPageListAdapter extends PagedListAdapter<Person, PersonsPageListAdapter.PersonViewHolder> {

    // Listener to listen to clicking items in the list
    private ItemClickListener<Person> itemClickListenr;

    public PersonsPageListAdapter(ItemClickListener<Person> itemClickListene) {
        // The diff callback decides which rows are unchanged when a new paged list is submitted,
        // so only changed persons are rebound.
        super(DifferenceUtil.PERSON_DIFF_CALLBACK);
        this.itemClickListenr = itemClickListene;
    }

    @NonNull
    @Override
    public PersonsPageListAdapter.PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonsPageListAdapter.PersonViewHolder holder, int position) {
        Person student = getItem(position);
        holder.bindTo(student);
    }

    class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mThumpnailView;
        private TextView mIdView;
        private TextView mContentView;
        private TextView mEmpcodeView;
        private Person person;

        public PersonViewHolder(View itemView) {
            super(itemView);
            mThumpnailView = itemView.findViewById(R.id.itemPersonImage);
            mIdView = itemView.findViewById(R.id.txt_name);
            mContentView = itemView.findViewById(R.id.txt_email);
            mEmpcodeView = itemView.findViewById(R.id.txt_emp_code);
            itemView.setOnClickListener(this);
        }

        public void bindTo(Person student) {
            this.person = student;
            // First and last name are joined with one space, so "Ana" and "Lee" show as "Ana Lee".
            mIdView.setText(student.getFirstName() + " " + student.getLastName());
            mContentView.setText(student.getEmail());
            mEmpcodeView.setText(student.getEmployeeCode());
            // A missing thumbnail clears the image so a recycled row does not keep an earlier
            // person's picture.
            if (student.getThumbnail() != null) {
                Bitmap bitmap = BitmapUtil.toBitmap(student.getThumbnail());
                mThumpnailView.setImageBitmap(bitmap);
            } else {
                mThumpnailView.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (itemClickListenr != null) {
                itemClickListenr.onItemClick(person);
            }

        }
    }
}
