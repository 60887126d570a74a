package fi.bralarel.lemonaid.activity.receipt;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Always built from code, since the constructor passes a null attribute set.
 */
public class PaymentMethodViewProvider$EqualWidthHeightTextView extends AppCompatTextView {

    public PaymentMethodViewProvider$EqualWidthHeightTextView(final Context context) {
        super(context, null);
    }
}
