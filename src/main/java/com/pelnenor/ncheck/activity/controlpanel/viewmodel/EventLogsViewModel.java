/*
 * Exposes the event log list as paged LiveData, built from the local admin controller's data
 * source with the given date, person, task and fingerprint filters.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.activity.controlpanel.util.PersonTypeView;

import java.util.Date;

public class EventLogsViewModel extends ViewModel {

	/**
	 * Pages of 20 with placeholders, a first-load hint of 10, and prefetching once access comes
	 * within 10 items of the loaded edge.
	 */
	private PagedList.Config pagedListConfig = new PagedList.Config.Builder()
			.setEnablePlaceholders(true)
			.setInitialLoadSizeHint(10)
			.setPrefetchDistance(10)
			.setPageSize(20)
			.build();

	public PersonTypeView mPersonTypeView;

	/**
	 * Each call builds a separate LiveData and data source, so changing a filter means calling
	 * again and observing the new result.
	 */
	public LiveData getEventlogLiveList(Date dateFrom, Person person, Task taskFilter, boolean showFingerprintOnly) {
		return new LivePagedListBuilder(DataServiceLocal.getLocalAdminController().getEventlogs(dateFrom, person, taskFilter, showFingerprintOnly), pagedListConfig).build();
	}
}
