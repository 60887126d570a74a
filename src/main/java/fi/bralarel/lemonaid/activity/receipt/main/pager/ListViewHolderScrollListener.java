package fi.bralarel.lemonaid.activity.receipt.main.pager;

import fi.bralarel.lemonaid.activity.receipt.main.list.RxDataSnaspshotRecyclerAdapter;

// Lambda
final class ListViewHolderScrollListener implements RxDataSnaspshotRecyclerAdapter.ScrollListener {

    private final ListViewHolder holder;

    /* package */ ListViewHolderScrollListener(final ListViewHolder holder) {
        this.holder = holder;
    }
}
