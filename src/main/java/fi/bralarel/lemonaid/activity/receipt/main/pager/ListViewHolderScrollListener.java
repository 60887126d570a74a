package fi.bralarel.lemonaid.activity.receipt.main.pager;

import fi.bralarel.lemonaid.activity.receipt.main.list.RxDataSnaspshotRecyclerAdapter;

final class ListViewHolderScrollListener implements RxDataSnaspshotRecyclerAdapter.ScrollListener {

    private final ListViewHolder holder;

    /* package */ ListViewHolderScrollListener(final ListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void scrollToIndex(final int index) {
        // Posted, so the scroll starts after the list has laid out the rows just reported.
        holder.list.post(new SmoothScrollRunnable(holder, index));
    }
}
