/*
 * Scrolls the holder's RecyclerView smoothly to one adapter position, using ItemSmoothScroller for
 * the motion.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import androidx.recyclerview.widget.RecyclerView;

final class SmoothScrollRunnable implements Runnable {

    private final ListViewHolder holder;
    private final Integer position;

    /* package */ SmoothScrollRunnable(final ListViewHolder holder,
                                       final Integer pos) {
        this.holder = holder;
        this.position = pos;
    }

    @Override
    public final void run() {
        final ListViewHolder finalThis = holder;
        final Integer pos = position;

        // Without a layout manager nothing happens, since the scroll is started through that
        // manager.
        if (finalThis.list.getLayoutManager() != null) {
            final RecyclerView.SmoothScroller smoothScroller = new ItemSmoothScroller(finalThis, finalThis.list.getContext());

            // The target must be set before startSmoothScroll, because the scroller runs toward
            // the position it holds when started.
            smoothScroller.setTargetPosition(pos);

            finalThis.list.getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }
}
