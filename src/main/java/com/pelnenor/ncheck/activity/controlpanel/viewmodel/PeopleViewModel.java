/*
 * Exposes the person list, filtered by a search phrase, as paged LiveData taken from the local
 * admin controller.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import com.pelnenor.databaseutils.DataServiceLocal;

public class PeopleViewModel extends ViewModel {
    /**
     * setEnablePlaceholders is called twice and the later false wins, so pages of 10 load without
     * placeholders, after a first-load hint of 20 and with a prefetch distance of 10.
     */
    private PagedList.Config pagedListConfig = new PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .setInitialLoadSizeHint(20)
            .setPrefetchDistance(10)
            .setEnablePlaceholders(false)
            .setPageSize(10)
            .build();

    public LiveData getUserLiveList(String searchPhrase) {
        return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getExistingPersonsPage(searchPhrase), pagedListConfig).build();
    }
}
