/*
 * Reports a tap on the view it is attached to as a WITHDRAWAL click to the adapter's click
 * listener, with the receipt snapshot and the holder fixed at construction.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.view.View;

import com.google.firebase.database.DataSnapshot;

public final class ReceiptWithdrawalClickHandler implements View.OnClickListener {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;
    public final DataSnapshot receiptSnapshot;
    public final ReceiptHolder receiptHolder;

    public ReceiptWithdrawalClickHandler(RxDataSnaspshotRecyclerAdapter recyclerAdapter, DataSnapshot receiptSnapshot, ReceiptHolder receiptHolder) {
        this.recyclerAdapter = recyclerAdapter;
        this.receiptSnapshot = receiptSnapshot;
        this.receiptHolder = receiptHolder;
    }

    @Override
    public void onClick(View view) {
        // Looking the listener up at click time lets it be set or cleared later, and a null
        // listener drops the tap. A row rebound to another receipt must get a new handler, since
        // the snapshot stays the one it was built with.
        if (recyclerAdapter.clickListener != null) {
            recyclerAdapter.clickListener.clicked(
                    receiptSnapshot,
                    receiptHolder,
                    ReceiptHolder.ClickType.WITHDRAWAL);
        }
    }
}
