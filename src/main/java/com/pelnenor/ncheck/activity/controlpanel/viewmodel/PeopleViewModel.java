package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.microsoft.clarity.u3.e;
import com.microsoft.clarity.u3.g;
import com.pelnenor.databaseutils.DataServiceLocal;

public class PeopleViewModel extends ViewModel {
    private g.e pagedListConfig = new g.e.a()
            .b(true)
            .c(20)
            .e(10)
            .b(false)
            .d(10)
            .a();

    /**
     * Each call builds a new list for searchPhrase, so a new search needs a new call and a new
     * LiveData to observe.
     */
    public LiveData getUserLiveList(String searchPhrase) {
        return new e(DataServiceLocal.getLocalAdminController().getExistingPersonsPage(searchPhrase), pagedListConfig).a();
    }
}
