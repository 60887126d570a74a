/*
 * Reports a tap on the view it is attached to as a SELECT click to the adapter's click listener,
 * with the snapshot and the holder captured when the handler was made.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.view.View;

import com.google.firebase.database.DataSnapshot;

public final class ReceiptSelectClickHandler implements View.OnClickListener {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;
    public final DataSnapshot receiptSnapshot;
    public final ReceiptHolder receiptHolder;

    public ReceiptSelectClickHandler(RxDataSnaspshotRecyclerAdapter recyclerAdapter, DataSnapshot receiptSnapshot, ReceiptHolder receiptHolder) {
        this.recyclerAdapter = recyclerAdapter;
        this.receiptSnapshot = receiptSnapshot;
        this.receiptHolder = receiptHolder;
    }

    @Override
    public void onClick(View view) {
        // The listener is read when the click happens, and the tap is ignored without one. The
        // stored snapshot never changes, so a rebound row needs a fresh handler.
        if (recyclerAdapter.clickListener != null) {
            recyclerAdapter.clickListener.clicked(
                    receiptSnapshot,
                    receiptHolder,
                    ReceiptHolder.ClickType.SELECT);
        }
    }
}
