package fi.bralarel.lemonaid.activity.receipt;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class PaymentMethodViewProvider {

    /**
     * Always built from code, since the constructor passes a null attribute set.
     */
    public static class EqualWidthHeightTextView extends AppCompatTextView {

        public EqualWidthHeightTextView(final Context context) {
            super(context, null);
        }

        // The count badge is a circle, so the view is as high as it is wide.
        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }
}
