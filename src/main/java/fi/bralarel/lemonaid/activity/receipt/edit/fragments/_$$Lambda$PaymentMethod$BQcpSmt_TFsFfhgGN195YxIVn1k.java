package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.service.Optional;

/**
 * Publishes the tapped payment method as the new selection.
 */
public final class _$$Lambda$PaymentMethod$BQcpSmt_TFsFfhgGN195YxIVn1k implements View.OnClickListener {
    public final PaymentMethod f$0;
    public final FirebasePaymentMethod f$1;

    public _$$Lambda$PaymentMethod$BQcpSmt_TFsFfhgGN195YxIVn1k(PaymentMethod paymentMethod, FirebasePaymentMethod firebasePaymentMethod) {
        this.f$0 = paymentMethod;
        this.f$1 = firebasePaymentMethod;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.f$0.selectedPaymentMethodSubject.onNext(new Optional<>(this.f$1));
    }
}
