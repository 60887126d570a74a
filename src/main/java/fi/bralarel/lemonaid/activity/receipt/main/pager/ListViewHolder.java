/*
 * Holds one pager page: a vertical RecyclerView that fills its parent and shows a month's receipts
 * through an RxDataSnaspshotRecyclerAdapter. The holder also owns a listener that mirrors the
 * database's connection state into the adapter's online flag, and it builds full receipt paths
 * from snapshots. MonthByMonthRecyclerAdapter creates these holders, wires their nested adapters
 * on bind and tears those adapters down again on recycle.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fi.bralarel.lemonaid.activity.receipt.main.list.RxDataSnaspshotRecyclerAdapter;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import org.threeten.bp.YearMonth;

public class ListViewHolder extends RecyclerView.ViewHolder {
    public final RecyclerView list;
    public final RxDataSnaspshotRecyclerAdapter adapter;

    public final ItemSelectedListener listener;

    public ListViewHolder(@NonNull final ViewGroup parent, final RequestManager requestManager, final List<FirebasePaymentMethod> paymentMethods, final ItemSelectedListener listener, @NonNull RecyclerView.RecycledViewPool recyclingPool) {
        // The item view is a RecyclerView created right here, so list is simply itemView cast back
        // to that type.
        super(new RecyclerView(parent.getContext()));
        list = (RecyclerView) itemView;
        this.listener = listener;
        this.list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sharing the pool passed in lets row views be reused across the nested lists of different
        // pages instead of each page inflating its own.
        this.list.setRecycledViewPool(recyclingPool);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Detached children are handed back to the shared pool rather than kept by this layout
        // manager.
        layoutManager.setRecycleChildrenOnDetach(true);
        this.list.setLayoutManager(layoutManager);

        // With no item animator, the full redraws triggered by notifyDataSetChanged happen without
        // change animations.
        this.list.setItemAnimator(null);
        this.list.setHasFixedSize(true);
        this.adapter = new RxDataSnaspshotRecyclerAdapter(requestManager, paymentMethods);
        // The scroll listener is given this holder, so the nested adapter can reach the page's
        // list when it needs to scroll.
        adapter.scrollListener = new ListViewHolderScrollListener(this);
        this.list.setAdapter(adapter);
    }

    public interface ItemSelectedListener {
    }

    /**
     * Builds a receipt path as the month URI from LemonUtil.getCurrentUri, then "/" and the
     * snapshot key. The month comes from the snapshot's integer "ym" field when present; otherwise
     * loadingOffsetYm is used.
     */
    public final String getFullUri(DataSnapshot snapshot, YearMonth loadingOffsetYm, FirebaseUser user) {
        Integer ym = LemonUtil.getInteger(snapshot, "ym");
        if (ym != null) {
            // For example, ym 2305 gives 23.05, which rounds to 23, so the year is 2023 and the
            // month is 2305 - 2300 = 5.
            int monthsSince2000 = Math.round(ym / 100f);
            final YearMonth ymAsDate = YearMonth.of(monthsSince2000 + 2000, ym - (monthsSince2000 * 100));
            String monthUri = LemonUtil.getCurrentUri(ymAsDate, user);
            return monthUri + "/" + snapshot.getKey();
        }
        String monthUri = LemonUtil.getCurrentUri(loadingOffsetYm, user);
        return monthUri + "/" + snapshot.getKey();
    }

    /**
     * Only a non-null value that differs from the adapter's current online flag updates the flag
     * and redraws every row, so repeated equal values cost nothing; cancellation is ignored.
     */
    public ValueEventListener connectedToInternetValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {

            RxDataSnaspshotRecyclerAdapter postReview = (RxDataSnaspshotRecyclerAdapter) list.getAdapter();
            Boolean connected = snapshot.getValue(Boolean.class);
            if (connected != null && postReview != null && connected != postReview.online) {
                postReview.online = connected;
                postReview.notifyDataSetChanged();
            }

        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };

    public CompositeDisposable compositeDisposable = new CompositeDisposable();
}
