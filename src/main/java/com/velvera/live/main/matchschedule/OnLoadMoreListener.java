/*
 * Turns idle scroll positions of a list that uses a LinearLayoutManager into load requests in both
 * directions. Each time scrolling stops, it reads the range of items that are fully visible. If
 * the top item is fully visible it calls onUpLoadMore, and if the bottom item is fully visible it
 * calls onDownLoadMore. One shared flag blocks further load calls until the subclass calls
 * stopLoadMore. onPosition is reported on every idle state.
 */
package com.velvera.live.main.matchschedule;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.lib.BackgroundTasks;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    /**
     * One flag covers both directions, so only one load request of either kind can be pending;
     * only stopLoadMore clears it.
     */
    private boolean isLoadingMore = false;//上拉加载更多:在上拉刷新数据加载完成之前只可以请求一次

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //只有在静止的状态下才去加载
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast fails unless the RecyclerView uses a LinearLayoutManager or a subclass of
            // it.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //获取第一个
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            //获取最后一个
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            //获取屏幕布局的总条目数
            int itemCount = recyclerView.getAdapter().getItemCount();
            // When every item fits on screen, the first branch is skipped and onDownLoadMore is
            // called instead: with 5 items, first 0 and last 4, 5 < 5 is false and 4 == 5 - 1 is
            // true.
            if (firstVisibleItemPosition == 0 && (lastVisibleItem - firstVisibleItemPosition + 1 < itemCount)) {
                if (!isLoadingMore) {
                    onUpLoadMore();
                    isLoadingMore = true;
                }
            } else if (lastVisibleItem == itemCount - 1) {
                //只有在数据加载完成之后不在请求
                if (!isLoadingMore) {
                    onDownLoadMore();
                    isLoadingMore = true;
                }
            }
            onPosition(firstVisibleItemPosition, lastVisibleItem);
        }
    }

    /**
     * Call this once a load has finished; the flag is reset 100 ms later through BackgroundTasks,
     * so an idle event that arrives sooner still finds loading blocked.
     */
    public void stopLoadMore() {
        BackgroundTasks.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
            }
        }, 100);
    }

    public abstract void onDownLoadMore();

    public abstract void onPosition(int firstVisibleItem, int lastVisibleItem);

    public abstract void onUpLoadMore();
}
