/*
 * Connects one payment method button to the fragment's selection subject, pushing that button's
 * method each time it is tapped.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.service.Optional;

/**
 * Publishes the tapped payment method as the new selection.
 */
public final class PaymentMethodButtonClickListener implements View.OnClickListener {
    public final PaymentMethod fragment;
    public final FirebasePaymentMethod paymentMethod;

    public PaymentMethodButtonClickListener(PaymentMethod fragment, FirebasePaymentMethod paymentMethod) {
        this.fragment = fragment;
        this.paymentMethod = paymentMethod;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Emits on every tap, including repeat taps on the same method; nothing here filters
        // duplicates.
        this.fragment.selectedPaymentMethodSubject.onNext(new Optional<>(this.paymentMethod));
    }
}
