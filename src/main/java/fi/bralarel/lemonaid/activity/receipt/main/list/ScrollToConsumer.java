/*
 * Stores a resolved scroll target on the adapter and switches the selection to the target's
 * payment method. ReceiptsConsumer later scrolls once the target's key appears in a delivered
 * list. An empty input leaves any earlier target in place.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

public final class ScrollToConsumer implements Consumer<Optional<RxMainListReceiptDataService.ReceiptScrollingInfo>> {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;

    public ScrollToConsumer(RxDataSnaspshotRecyclerAdapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public void accept(Optional<RxMainListReceiptDataService.ReceiptScrollingInfo> receiptScrollingInfoOptional) {
        if (receiptScrollingInfoOptional.isNotEmpty()) {
            // The target is stored before the selection changes, so it is already pending if the
            // re-filtered list arrives synchronously from that call.
            recyclerAdapter.scrollToInfo = receiptScrollingInfoOptional.get();

            recyclerAdapter.dataService.setSelectedPaymentMethod(
                    recyclerAdapter.scrollToInfo.paymentMethod);
        }
    }
}
