/*
 * Applies each receipts Triple to the adapter. It swaps in the list and the user, toggles the
 * empty-state flag and sends per-position notifications, then performs any pending
 * scroll-to-receipt. Receipt rows sit at positions 1 and up; position 0 is rebound when the list
 * changes between empty and non-empty. The old list is captured before the swap because the
 * notifications compare the old size with the new one.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Triple;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class ReceiptsConsumer implements Consumer<Triple> {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;

    public ReceiptsConsumer(RxDataSnaspshotRecyclerAdapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public void accept(Triple triple) {
        List<DataSnapshot> oldItems;
        oldItems = recyclerAdapter.items;
        // These casts expect the list in v2 and the user Optional in v3, as PaymentSourceSwitcher
        // and SelectedMethodMapper build them.
        recyclerAdapter.items = (List<DataSnapshot>) triple.v2;
        recyclerAdapter.userOptional = (Optional<FirebaseUser>) triple.v3;

        // if just added the first items or removed all the items
        if (recyclerAdapter.zeroReceipts && recyclerAdapter.items.size() > 0) {
            recyclerAdapter.zeroReceipts = false;
            recyclerAdapter.notifyItemChanged(0);
        } else if (!recyclerAdapter.zeroReceipts && recyclerAdapter.items.size() < 1) {
            recyclerAdapter.zeroReceipts = true;
            recyclerAdapter.notifyItemChanged(0);
        }

        // Example: old 3, new 5 gives positions 1–3 changed and 4–5 inserted. Old 5, new 2 gives
        // 1–2 changed, then three removals at 3, as each removal shifts the rest up.
        int i = 0;
        // Each position shared by the old and new lists is reported changed even when its snapshot
        // is the same. The pre-increment turns index i into adapter position i+1, which skips the
        // row at 0.
        for (DataSnapshot d : recyclerAdapter.items) {
            DataSnapshot oldValue;
            if (oldItems.size() > i) {
                oldValue = oldItems.get(i);
            } else {
                oldValue = null;
            }
            if (oldValue == null) {
                recyclerAdapter.notifyItemRangeInserted(++i, 1);
                continue;
            }
            recyclerAdapter.notifyItemChanged(++i);
        }
        // On entry i equals the new size, so this loop runs old size minus new size times.
        while (i++ < oldItems.size()) {
            recyclerAdapter.notifyItemRangeRemoved(recyclerAdapter.items.size() + 1, 1);
        }
        // The pending target is consumed only when its key is found in the new list and a scroll
        // listener is set. Otherwise it stays set and is tried again on the next emission.
        if (recyclerAdapter.scrollToInfo != null && recyclerAdapter.scrollToInfo.key != null) {
            final RxDataSnaspshotRecyclerAdapter.ScrollListener scrollListener = recyclerAdapter.scrollListener;
            if (scrollListener != null) {
                int scrollToI = 0;
                for (DataSnapshot d : recyclerAdapter.items) {
                    if (recyclerAdapter.scrollToInfo.key.equals(d.getKey())) {

                        // The +1 skips the row at position 0, as in the notifications above.
                        scrollListener.scrollToIndex(scrollToI + 1);
                        recyclerAdapter.scrollToInfo = null;

                        // Clearing both the adapter's target and the service's scrolling info
                        // keeps the same scroll from repeating on later emissions.
                        RxReceiptService.get().receiptScrollingInfoObservable.onNext(new Optional<>(null));
                        return;
                    }
                    scrollToI++;
                }
            }
        }
    }
}
