package com.microsoft.clarity.u3;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

/**
 * Adapter: under this name the view models use paging's LivePagedListBuilder; a is build.
 */
public final class e<K, V> {

    private final LivePagedListBuilder<K, V> builder;

    public e(DataSource.Factory<K, V> dataSourceFactory, PagedList.Config config) {
        builder = new LivePagedListBuilder<>(dataSourceFactory, config);
    }

    public LiveData<PagedList<V>> a() {
        return builder.build();
    }
}
