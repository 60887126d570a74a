/*
 * Groups the per-payment-method rows of one list item with an empty-state view and a second text
 * view. Each row's click goes to a handler built from this holder and that row.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;

import java.util.List;

public class PaymentMethodsViewHolder extends RecyclerView.ViewHolder {
    public final TextView emptyView;
    public final TextView selvitettavatTextView;

    public final List<PaymentMethodViewHolder> paymentMethods;

    /**
     * Not final and not set in the constructor, so it can be assigned or replaced after the holder
     * is built.
     */
    public PaymentMethodClickListener listener;

    public PaymentMethodsViewHolder(LinearLayout root, ConstraintLayout constraintLayout, TextView emptyView, TextView selvitettavatTextView, List<PaymentMethodViewHolder> paymentMethods) {
        super(root);

        this.emptyView = emptyView;
        this.selvitettavatTextView = selvitettavatTextView;
        this.paymentMethods = paymentMethods;

        for (PaymentMethodViewHolder pm : paymentMethods) {
            pm.itemView.setOnClickListener(new PaymentMethodClickHandler(this, pm));
        }
    }

    public interface PaymentMethodClickListener {
        void paymentMethodSelected(FirebasePaymentMethod paymentMethod);
    }
}
