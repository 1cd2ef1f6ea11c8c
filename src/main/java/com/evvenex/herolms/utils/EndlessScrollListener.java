/*
 * Counts pages as a RecyclerView scrolls, and calls the subclass's onLoadMore each time a downward
 * scroll leaves the last item visible.
 */
package com.evvenex.herolms.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at 0 and is incremented before each call, so the first load is asked for page 1.
     */
    private int currentPage = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
