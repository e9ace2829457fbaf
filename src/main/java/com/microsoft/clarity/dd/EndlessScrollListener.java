/*
 * Tracks the adapter's item count across scroll events. A load counts as pending until the count
 * grows. When the last visible position comes within VISIBLE_THRESHOLD of the end, the next page
 * number goes to onLoadMore. A shrinking count is taken as a fresh list and restarts from page 0,
 * so the first call after a reset asks for page 1.
 */
package com.microsoft.clarity.dd;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list is scrolled near its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage;
    private int previousTotalItems;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Loads the given page; the list holds totalItems items so far. */
    public abstract void onLoadMore(int page, int totalItems);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItems = layoutManager.getItemCount();
        // Example: when the list drops from 40 items to 0, the page and count reset, and loading
        // stays true until items arrive.
        if (totalItems < previousTotalItems) {
            currentPage = 0;
            previousTotalItems = totalItems;
            loading = totalItems == 0;
        }
        if (loading && totalItems > previousTotalItems) {
            loading = false;
            previousTotalItems = totalItems;
        }
        // Example with 20 items: last visible position 15 gives 15 + 5 = 20, which is not more
        // than 20, so nothing happens. Position 16 gives 21 and asks for page currentPage + 1.
        // loading then blocks further calls until the count exceeds 20.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD > totalItems) {
            currentPage++;
            onLoadMore(currentPage, totalItems);
            loading = true;
        }
    }
}
