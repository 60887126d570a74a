/*
 * Builds the reactive data for the main receipt list from the selected month, the selected payment
 * method and streams from the shared user, receipt and payment-method services. Month and user are
 * combined and switched into that month's receipts. That stream feeds three derived streams:
 * scroll targets, per-method counts and sums, and receipts for the chosen method. A show-sums
 * preference is published at construction and again on each change.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.service.Triple;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.List;
import java.util.Map;

import org.threeten.bp.YearMonth;

public class RxMainListReceiptDataService {
    public Observable<Optional<Triple<YearMonth, String, FirebaseUser>>> receiptUri;
    public Observable<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>> receiptsForMonth;
    public Observable<Optional<ReceiptScrollingInfo>> shouldScrollToObservableInternal;
    public Observable<Optional<ReceiptScrollingInfo>> shouldScrollToObservable;
    public Observable<Optional<CountsAndSums>> countsForMonth;
    public Observable<Triple> receiptsForPaymentMethodInternal;
    public Observable<Triple> receiptsForPaymentMethod;

    /**
     * Size-one replay subjects give each late subscriber only the latest value.
     */
    public ReplaySubject<Boolean> showSumsObservable = ReplaySubject.createWithSize(1);

    public SharedPreferences sharedPref;

    public ReplaySubject<Optional<YearMonth>> selectedMonthSubject = ReplaySubject.createWithSize(1);

    public ReplaySubject<Optional<FirebasePaymentMethod>> selectedPaymentMethodObservable = ReplaySubject.createWithSize(1);

    public SharedPreferences.OnSharedPreferenceChangeListener listener;

    public RxMainListReceiptDataService(Context applicationContext) {
        receiptUri = Observable
            .combineLatest(selectedMonthSubject, RxUserService.get().userSubject, UriTripleCombiner.INSTANCE);

        // switchMap drops the previous month's source as soon as a new month or user arrives, so
        // stale receipts are not mixed in.
        receiptsForMonth = receiptUri.switchMap(ReceiptsSourceSwitcher.INSTANCE);

        shouldScrollToObservableInternal = Observable.combineLatest(receiptsForMonth, RxReceiptService.get().receiptScrollingInfoObservable, RxPaymentMethodsService.get().methodsSubject, new ScrollInfoCombiner(this));
        // Empty Optionals are filtered out here, so subscribers only see actual scroll targets.
        shouldScrollToObservable = shouldScrollToObservableInternal.filter(Optional::isNotEmpty);

        countsForMonth = Observable.combineLatest(receiptsForMonth, RxReceiptService.get().selvitettavatObservable, new CountsCombiner(this));

        // combineLatest emits nothing until a payment method has been selected at least once.
        // After that, any change in either input restarts the inner source.
        receiptsForPaymentMethodInternal = Observable.combineLatest(receiptsForMonth, selectedPaymentMethodObservable, Tuple::new).switchMap(PaymentSourceSwitcher.INSTANCE);

        // Shares one upstream subscription, connecting on the first subscriber, and replays the
        // latest result to later subscribers.
        receiptsForPaymentMethod = receiptsForPaymentMethodInternal.replay(1).autoConnect();

        // Only the first default payment method is taken. Later defaults do not override the
        // user's selection.
        RxReceiptService.get()
            .defaultPaymentMethodObservable
            .take(1)
            .subscribe(
                new SelectedPaymentMethodConsumer(this),
                ReceiptDataErrorHandler.INSTANCE,
                () -> {}
        );

        sharedPref = applicationContext.getSharedPreferences(applicationContext.getString(R.string.preferences_file_key), Context.MODE_PRIVATE);

        String preferenceKey = applicationContext.getString(R.string.preferences_key_show_sums);
        // Falls back to true when the key has never been written.
        boolean showSums = sharedPref.getBoolean(preferenceKey, true);

        showSumsObservable.onNext(showSums);

        listener = new PreferenceChangeListener(this, preferenceKey);

        // SharedPreferences keeps its listeners only weakly, so storing the listener in a field
        // keeps it alive and still receiving changes.
        sharedPref.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Adds one receipt to the running totals for paymentMethodId. For example, with counts {3: 2}
     * and sums {3: 10.5}, a snapshot whose "a" child is 4 gives counts {3: 3} and sums {3: 14.5}.
     */
    public final void addSnapshotToCounts(DataSnapshot inputData, Map<Long, Long> counts, Map<Long, Double> sums, Long paymentMethodId) {
        Long current = counts.get(paymentMethodId);
        if(current == null) {
            counts.put(paymentMethodId, 1L);
        } else {
            counts.put(paymentMethodId, current + 1L);
        }
        Object amount = inputData.child("a").getValue();

        // A missing amount is allowed, but any non-numeric value aborts the whole count.
        if (amount != null && !(amount instanceof Number)) {
            throw new RuntimeException("Tried to convert \"" + amount + "\" to finnish amount format but failed.");
        }
        Number amountInFloat = (Number) amount;

        // A receipt with no amount still increases the count while adding 0.0 to the sum.
        double amountToAdd = amountInFloat == null ? 0.0 : amountInFloat.doubleValue();

        Double currentSum = sums.get(paymentMethodId);

        if(currentSum == null) {
            sums.put(paymentMethodId, amountToAdd);
        } else {
            sums.put(paymentMethodId, currentSum + amountToAdd);
        }
    }

    public void setSelectedPaymentMethod(FirebasePaymentMethod paymentMethod) {
        selectedPaymentMethodObservable.onNext(new Optional<>(paymentMethod));
    }

    public static class CountsAndSums {
        public final Map<Long, Double> sums;
        public final Map<Long, Long> counts;

        public CountsAndSums(Map<Long, Double> sums, Map<Long, Long> counts) {
            this.sums = sums;
            this.counts = counts;
        }
    }

    public static class ReceiptScrollingInfo {
        public final FirebasePaymentMethod paymentMethod;
        public final String key;

        public ReceiptScrollingInfo(YearMonth month, String key, FirebasePaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
            this.key = key;
        }
    }
}
