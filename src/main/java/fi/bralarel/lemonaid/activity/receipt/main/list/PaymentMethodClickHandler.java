/*
 * Forwards a tap on one payment-method row to the listener of the enclosing payment-methods
 * holder, passing the method currently bound to that row.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.view.View;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;

public final class PaymentMethodClickHandler implements View.OnClickListener {
    public final PaymentMethodsViewHolder viewHolder;
    public final PaymentMethodViewHolder paymentMethodViewHolder;

    public PaymentMethodClickHandler(PaymentMethodsViewHolder viewHolder, PaymentMethodViewHolder paymentMethodViewHolder) {
        this.viewHolder = viewHolder;
        this.paymentMethodViewHolder = paymentMethodViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The listener and the method are both read at click time, so a rebound row reports its
        // new method. When no listener is set, the tap is ignored.
        if (viewHolder.listener != null) {
            FirebasePaymentMethod pm = paymentMethodViewHolder.pm;
            viewHolder.listener.paymentMethodSelected(pm);
        }
    }
}
