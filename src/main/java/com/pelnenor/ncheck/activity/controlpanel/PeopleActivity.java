/*
 * Shows a searchable, paged list of Person records from PeopleViewModel, and swaps in an
 * empty-state view when a result has no entries. onCreate binds the views and the view model.
 * onPostCreate then attaches the RecyclerView adapter and runs a first search with an empty query.
 * After that, the toolbar SearchView reruns searchPerson when a query is submitted or the text is
 * cleared. Only one result LiveData is observed at a time, because each search drops the previous
 * one's observers before subscribing to the new query. The floating button opens PersonActivity
 * with no extra, and tapping a row opens it with that person's id.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.MenuItemCompat;
import androidx.paging.PagedList;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PersonsPageListAdapter;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.PeopleViewModel;

public class PeopleActivity extends AppOrientationActivity implements ItemClickListener<Person> {

    private static final String LOG_TAG = "PeopleActivity";

    private RecyclerView personRecycleView;
    private PersonsPageListAdapter userUserAdapter;
    private MenuItem searchItem;
    private PeopleViewModel mPeopleViewModel;
    /**
     * Results of the current query; it stays null until the first search and is replaced on every
     * searchPerson call.
     */
    private LiveData mPersonListLiveData = null;

    private View viewNoUser;

    @Override
    public void onBackPressed() {
        // searchItem is null until onCreateOptionsMenu has run, so a back press before the menu
        // exists goes straight to the default handling.
        if (searchItem != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // An expanded search field takes the back press and only collapses, so leaving the
            // activity takes a second back press.
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.people);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        personRecycleView = findViewById(R.id.container);
        viewNoUser = findViewById(R.id.view_empty);

        mPeopleViewModel = new ViewModelProvider(this).get(PeopleViewModel.class);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(PeopleActivity.this, PersonActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.people_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                dispatchSearch(query);
                // Returning false keeps the SearchView's default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter as you go. Only clearing the text reloads with the empty
                // query, and any other edit waits for submit.
                if(newText == null || newText.length() == 0) {
                    dispatchSearch("");
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow is routed through onBackPressed, so it also collapses an open search before
        // leaving.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void dispatchSearch(String query) {
        searchPerson(query);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so personRecycleView and mPeopleViewModel are already set when the
        // adapter and first search need them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        personRecycleView.setLayoutManager(layoutManager);

        userUserAdapter = new PersonsPageListAdapter(this);
        personRecycleView.setAdapter(userUserAdapter);
        searchPerson("");
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(Person item) {
        Intent intent = new Intent(PeopleActivity.this, PersonActivity.class);
        // Unlike the floating button, this adds the tapped person's id under
        // PersonActivity.PERSON_ID.
        intent.putExtra(PersonActivity.PERSON_ID, item.getPersonId());
        startActivity(intent);
    }

    private void searchPerson(String query) {
        // Dropping this activity's observers on the old LiveData stops an earlier query's results
        // from overwriting the current one.
        if (mPersonListLiveData != null) {
            mPersonListLiveData.removeObservers(this);
        }
        mPersonListLiveData = mPeopleViewModel.getUserLiveList(query);
        mPersonListLiveData.observe(this, o -> {
            PagedList<Person> userPagedList = (PagedList<Person>) o;
            // For a null or empty page the list is hidden but no list is submitted to the adapter,
            // so it keeps its previous rows while hidden.
            if (userPagedList == null || userPagedList.isEmpty()) {
                viewNoUser.setVisibility(View.VISIBLE);
                personRecycleView.setVisibility(View.GONE);
            } else {
                viewNoUser.setVisibility(View.GONE);
                personRecycleView.setVisibility(View.VISIBLE);
                userUserAdapter.submitList(userPagedList);
            }
        });
    }
}
