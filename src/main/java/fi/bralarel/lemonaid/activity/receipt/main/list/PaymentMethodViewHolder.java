package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;

/**
 * Holds a TextView that contains amount of receipts on a payment method, ImageView icon, and
 * a TextView to show sum of total of receipts in certain payment method.
 */
public class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
    public final TextView countView;
    public final ImageView iconView;
    public final TextView sumView;

    /**
     * Each row is bound to one payment method for its whole life, because the field is final and
     * set only here.
     */
    public final FirebasePaymentMethod pm;

    /**
     * The views are handed in already looked up, so the holder does no view lookups itself.
     */
    public PaymentMethodViewHolder(View view, TextView countView, TextView sumView, ImageView iconView, TextView nameView, FirebasePaymentMethod pm) {
        super(view);

        this.countView = countView;
        this.sumView = sumView;
        this.iconView = iconView;
        this.pm = pm;

    }
}
