/*
 * Triggers paging when a scroll settles with the last adapter item in view. Subclasses override
 * onLoadNextPage, whose default does nothing.
 */
package com.welvivik.motorcade.modules.subscribe.logic;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 滚动到最后一项时回调 onLoadNextPage，用于分页加载
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The check runs only on idle, so a fling to the end is tested once when it stops rather
        // than on every frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // With 20 items and last visible position 19, 19 >= 19 calls onLoadNextPage. An empty
            // list is skipped, and each later stop at the end calls it again.
            if (layoutManager.getItemCount() > 0 && last >= layoutManager.getItemCount() - 1) {
                onLoadNextPage(recyclerView);
            }
        }
    }

    /**
     * 加载下一页
     */
    public void onLoadNextPage(View view) {
    }
}
