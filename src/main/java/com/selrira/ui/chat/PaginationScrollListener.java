/*
 * Watches a chat list's scrolling to drive paging. On every scroll it toggles a loading indicator,
 * signals when the end is visible, and asks for older or newer pages. The loading flag stops
 * repeated requests until the caller clears it with setLoading(false).
 */
package com.selrira.ui.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.wrapper.events.DateType;

public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private PaginationCallback callback;
    private boolean loading = false;

    public PaginationScrollListener(LinearLayoutManager layoutManager, PaginationCallback callback) {
        this.layoutManager = layoutManager;
        this.callback = callback;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        final int visibleItemCount = recyclerView.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Shows the indicator while more than four items lie past the last visible one. For
        // example, with 50 items and the last visible at 40, the gap is 10, so it is shown.
        if ((totalItemCount - lastVisibleItem) > 4) {
            callback.setLoadingVisible(true);
        } else {
            callback.setLoadingVisible(false);
        }

        if (firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
            callback.onReachedEnd();
        }

        // Older pages are requested when scrolling up (dy < 0) within 20 items of the top. Newer
        // pages are requested when scrolling down within 20 items of the bottom: with 100 items,
        // 10 visible and the first at 70, 90 <= 90 fires NEWER.
        if (!loading) {
            if ((firstVisibleItemPosition - 20) < 0 && dy < 0) {
                loading = true;
                callback.onLoadMore(DateType.OLDER);

            } else if (totalItemCount - visibleItemCount <= firstVisibleItemPosition + 20 && dy > 0) {
                loading = true;
                callback.onLoadMore(DateType.NEWER);
            }

        }

    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public interface PaginationCallback {
        void setLoadingVisible(boolean visible);

        void onLoadMore(DateType dateType);

        void onReachedEnd();
    }

}
