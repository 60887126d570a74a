/*
 * Receives a Boolean and, when it is true, asks the adapter to rebind position 0, the row above
 * the receipt rows. A false value leaves the adapter untouched.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import io.reactivex.rxjava3.functions.Consumer;

public final class PaymentMethodsConsumer implements Consumer<Boolean> {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;

    public PaymentMethodsConsumer(RxDataSnaspshotRecyclerAdapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public void accept(Boolean show) {
        if (show) {
            recyclerAdapter.notifyItemChanged(0);
        }
    }
}
