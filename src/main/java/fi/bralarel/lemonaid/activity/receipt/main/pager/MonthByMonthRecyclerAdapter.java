/*
 * Feeds a pager whose pages are ListViewHolders, each showing one month of receipts. Binding a
 * page maps its position to a month and gives the nested adapter a new provider and data service.
 * It then subscribes that adapter to the combined streams and the receipt and scroll streams,
 * pushes the month into the service and starts listening to the database connection state.
 * Recycling undoes this: it unregisters the preference listener, disposes the three subscriptions
 * and removes the connection listener.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.activity.receipt.edit.fragments.PaymentMethod;
import fi.bralarel.lemonaid.activity.receipt.main.list.PaymentMethodsErrorHandler;
import fi.bralarel.lemonaid.activity.receipt.main.list.AdapterDataCombiner;
import fi.bralarel.lemonaid.activity.receipt.main.list.ScrollToErrorHandler;
import fi.bralarel.lemonaid.activity.receipt.main.list.ReceiptsConsumer;
import fi.bralarel.lemonaid.activity.receipt.main.list.ReceiptsErrorHandler;
import fi.bralarel.lemonaid.activity.receipt.main.list.PaymentMethodsConsumer;
import fi.bralarel.lemonaid.activity.receipt.main.list.ScrollToConsumer;
import fi.bralarel.lemonaid.activity.receipt.main.list.RxDataSnaspshotRecyclerAdapter;
import fi.bralarel.lemonaid.activity.receipt.main.list.RxMainListReceiptDataService;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.threeten.bp.YearMonth;

public class MonthByMonthRecyclerAdapter extends RecyclerView.Adapter {
    public final RequestManager requestManager;
    public final ListViewHolder.ItemSelectedListener listener;
    public final List<FirebasePaymentMethod> paymentMethods;
    public final RecyclerView.RecycledViewPool recyclingPool;

    public MonthByMonthRecyclerAdapter(RequestManager requestManager, RecyclerView.RecycledViewPool recyclingPool, List<FirebasePaymentMethod> paymentMethods, ListViewHolder.ItemSelectedListener listener) {

        this.requestManager = requestManager;
        this.listener = listener;
        this.paymentMethods = paymentMethods;
        this.recyclingPool = recyclingPool;

    }

    /**
     * Each bind creates a new provider, data service and new subscriptions; the subscriptions from
     * an earlier bind are disposed only in onViewRecycled.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        ListViewHolder receiptsListViewHolder = (ListViewHolder) holder;

        // Each pager position maps to one month through LemonUtil.getMonthByIndex.
        final YearMonth monthAtPosition = LemonUtil.getMonthByIndex(position);

        receiptsListViewHolder.adapter.provider = new PaymentMethod.PaymentMethodButtonProvider();

        receiptsListViewHolder.adapter.dataService = new RxMainListReceiptDataService(receiptsListViewHolder.list.getContext());

        RxDataSnaspshotRecyclerAdapter adapter = receiptsListViewHolder.adapter;
        RxMainListReceiptDataService dataService = adapter.dataService;

        // Combine month counts, selected payment method, sum visibility and receipts to resolve
        adapter.paymentMethodsDisposable = Observable.combineLatest(
                        dataService.countsForMonth,
                        dataService.selectedPaymentMethodObservable,
                        dataService.showSumsObservable,
                        RxReceiptService.get().selvitettavatObservable,
                        new AdapterDataCombiner(adapter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentMethodsConsumer(adapter), PaymentMethodsErrorHandler.INSTANCE);

        // Both this stream and the combined one above are computed on the io scheduler, and their
        // consumers receive results on the main thread.
        adapter.receiptsDisposable = dataService.receiptsForPaymentMethod
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReceiptsConsumer(adapter), ReceiptsErrorHandler.INSTANCE);

        // With no scheduler set, scroll requests reach ScrollToConsumer on whichever thread
        // shouldScrollToObservable emits on.
        adapter.scrollToDisposable = dataService.shouldScrollToObservable
                .subscribe(new ScrollToConsumer(adapter), ScrollToErrorHandler.INSTANCE);

        // The month is pushed only after the three subscriptions above exist, so they are already
        // attached when the data service reacts to it.
        dataService.selectedMonthSubject.onNext(new Optional<>(monthAtPosition));


        // The click listener captures this holder and its month, so a click is resolved against
        // the page's own month.
        receiptsListViewHolder.adapter.clickListener = new ItemClickListener(receiptsListViewHolder, monthAtPosition);
        // One connection listener per holder is added on every bind and removed with the same
        // instance in onViewRecycled.
        FirebaseDatabase.getInstance().getReference(".info/connected").addValueEventListener(receiptsListViewHolder.connectedToInternetValueEventListener);


    }

    /**
     * Every page gets the same request manager, payment method list, listener and recycled view
     * pool, so all the nested lists draw row views from one pool.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ListViewHolder(parent, requestManager, paymentMethods, listener, recyclingPool);

    }


    /**
     * Undoes a bind, so a reused holder keeps no subscriptions or listeners from the month it
     * showed before.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        ListViewHolder receiptsListViewHolder = (ListViewHolder) holder;
        RxDataSnaspshotRecyclerAdapter adapter = receiptsListViewHolder.adapter;

        RxMainListReceiptDataService dataService = adapter.dataService;
        if (dataService != null) {
            SharedPreferences sharedPref = dataService.sharedPref;
            if (sharedPref != null) {
                SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = dataService.listener;
                if (preferenceListener != null) {
                    // The preference listener and its preferences are cleared only when both are
                    // set, but the data service reference is dropped in either case.
                    sharedPref.unregisterOnSharedPreferenceChangeListener(preferenceListener);
                    dataService.listener = null;
                    dataService.sharedPref = null;
                }
            }
            adapter.dataService = null;
        }

        // Each disposable is disposed and then nulled, so a second recycle finds null and skips
        // it.
        Disposable receiptsDisposable = adapter.receiptsDisposable;
        if (receiptsDisposable != null) {
            receiptsDisposable.dispose();
            adapter.receiptsDisposable = null;
        }
        Disposable scrollToDisposable = adapter.scrollToDisposable;
        if (scrollToDisposable != null) {
            scrollToDisposable.dispose();
            adapter.scrollToDisposable = null;
        }
        Disposable paymentMethodsDisposable = adapter.paymentMethodsDisposable;
        if (paymentMethodsDisposable != null) {
            paymentMethodsDisposable.dispose();
            adapter.paymentMethodsDisposable = null;
        }

        // Removing the listener instance that bind added stops connection updates for this page.
        FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(receiptsListViewHolder.connectedToInternetValueEventListener);
    }

    /**
     * Reporting Integer.MAX_VALUE lets the pager scroll across practically unlimited positions,
     * each turned into a month only when it is bound.
     */
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
