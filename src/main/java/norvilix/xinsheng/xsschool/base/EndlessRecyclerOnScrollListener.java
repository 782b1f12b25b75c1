/*
 * Detects a swipe toward later items that ends with the last item fully on screen, and then calls
 * onLoadMore. onScrolled records the direction and onScrollStateChanged checks it when scrolling
 * stops. The layout manager must be a LinearLayoutManager.
 */
package norvilix.xinsheng.xsschool.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载更多：向上滑动、停下时最后一项已可见，就调用onLoadMore。
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: with 20 items, scrolling down the list that stops with item 19 (20 - 1) fully
        // visible calls onLoadMore once; stopping after scrolling back up does not.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingUpward
                && manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the last scroll step counts: dy > 0 means the content moved toward later items.
        isSlidingUpward = dy > 0;
    }

    public abstract void onLoadMore();
}
