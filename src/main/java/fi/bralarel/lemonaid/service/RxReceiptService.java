/*
 * Holds the receipt being edited and derived streams for the receipt screens, built on the user
 * and payment method services. loadReceipt reads a receipt once from the realtime database, and
 * publishChange pushes edits into receiptSubject. saveReceipt takes the current receipt, user and
 * payment methods from those services and returns a Single that writes the receipt when
 * subscribed. The field initializers call RxUserService.get and RxPaymentMethodsService.get, so
 * constructing this singleton also creates those.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.single.SingleError;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;
import io.reactivex.rxjava3.subjects.SingleSubject;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import org.threeten.bp.YearMonth;

public class RxReceiptService {
    /**
     * Immutable list position: a month, a receipt key and a payment method identifier.
     */
    public static class ReceiptScrollingInfo {
        public ReceiptScrollingInfo(YearMonth month, String key, Integer paymentMethodIdentifier) {
            this.paymentMethodIdentifier = paymentMethodIdentifier;
            this.month = month;
            this.key = key;

        }
        public final YearMonth month;
        public final String key;
        public final Integer paymentMethodIdentifier;
    }
    public static RxReceiptService INSTANCE = null;
    /**
     * Order of one month's receipts: newest day first, then larger amount, then key.
     */
    public static final Comparator<DataSnapshot> SNAPSHOT_COMPARATOR = RxReceiptServiceDayComparator.INSTANCE;
    /**
     * Keeps only the most recent position, so a late subscriber receives just the last one.
     */
    public ReplaySubject<Optional<ReceiptScrollingInfo>> receiptScrollingInfoObservable = ReplaySubject.createWithSize(1);
    public Observable<Optional<List<DataSnapshot>>> selvitettavatInternalObservable = RxUserService.get().userSubject
            .switchMap(RxReceiptServiceSelvitettavatSwitcher.INSTANCE);
    public Observable<Optional<List<DataSnapshot>>> selvitettavatObservable = selvitettavatInternalObservable;
    /**
     * combineLatest emits only after both sources have emitted once. A non-empty selvitettavat
     * list suggests its pseudo method, else the user's default method.
     */
    public Observable<Optional<FirebasePaymentMethod>> defaultPaymentMethodObservable = Observable.combineLatest(selvitettavatObservable, RxPaymentMethodsService.get().methodsSubject, RxReceiptServiceDefaultPaymentMethodCombiner.INSTANCE);
    public BehaviorSubject<Optional<EditableReceipt>> receiptSubject = BehaviorSubject.create();
    public BehaviorSubject<EditableReceipt> receiptValidationSource = BehaviorSubject.create();

    public RxReceiptService() {
    }

    public static RxReceiptService get() {
        if (INSTANCE == null) {
            INSTANCE = new RxReceiptService();
        }
        return INSTANCE;
    }

    public Optional<EditableReceipt> getCurrentEditableReceipt() {
        Optional<EditableReceipt> _receipt = receiptSubject.getValue();
        // Before any publishChange the subject has no value and getValue returns null, which
        // becomes an empty Optional.
        return _receipt == null ? new Optional<>(null) : _receipt;
    }

    /**
     * The query starts at once, not on subscription, and the SingleSubject caches its result for
     * every subscriber; a missing node succeeds with an empty Optional rather than failing.
     */
    public Single<Optional<EditableReceipt>> loadReceipt(String fullReceiptPath) {
        SingleSubject<Optional<EditableReceipt>> single = SingleSubject.create();
        Query receiptRef = FirebaseDatabase.getInstance().getReference(fullReceiptPath);
        ValueEventListener listener =  new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Exception e;
                // If converting the error fails, the Single still ends with an error instead of
                // staying pending.
                try {
                    e = error.toException();
                } catch (Exception ex) {
                    e = ex;
                }
                single.onError(e);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    EditableReceipt receipt = new EditableReceipt();
                    EditableReceipt.populate(fullReceiptPath, receipt, snapshot);
                    single.onSuccess(new Optional<>(receipt));
                }
                else
                    single.onSuccess(new Optional<>(null));
            }
        };

        receiptRef.addListenerForSingleValueEvent(listener);

        return single;
    }

    public BehaviorSubject<Optional<EditableReceipt>> getReceiptSubject() {
        return receiptSubject;
    }

    public void publishChange(EditableReceipt receipt) {
        this.receiptSubject.onNext(new Optional<>(receipt));
    }

    public Single<Optional<EditableReceipt>> saveReceipt(File filesDir, boolean delete) {
        Optional<EditableReceipt> _receipt = getCurrentEditableReceipt();
        Optional<FirebaseUser> _user = RxUserService.get().getCurrentUser();
        Optional<List<FirebasePaymentMethod>> _paymentMethods = RxPaymentMethodsService.get().getCurrentPaymentMethods();

        // Checks run in this order, so when several pieces are missing the error names the user
        // first, then payment methods, then the receipt.
        if (_user.isEmpty())
            return new SingleError<>(Functions.justSupplier(new Exception("Ei käyttäjää!")));
        if (_paymentMethods.isEmpty())
            return new SingleError<>(Functions.justSupplier(new Exception("Ei maksutapoja!")));
        if (_receipt.isEmpty())
            return new SingleError<>(Functions.justSupplier(new Exception("Ei kuittia!")));

        EditableReceipt receipt = _receipt.get();
        FirebaseUser user = _user.get();
        List<FirebasePaymentMethod> paymentMethods = _paymentMethods.get();

        try {
            // Preparation runs now on the calling thread; any exception from it becomes an error
            // Single through the catch below.
            LemonUtil.prepareReceiptForSave(receipt, paymentMethods);
            // One key per saveReceipt call, so resubscribing to the returned Single reuses it.
            String symlinkKey = FirebasePushIdGenerator.generate();
            String basePath = "/r/" + user.customer + "/w";
            String symlinkPath = "/w/" + symlinkKey;
            File dir = new File(filesDir, "lemonbase64");
            // The action runs only when the Single is subscribed, and again on each subscription;
            // on completion the Single emits this receipt.
            if (dir.exists() || dir.mkdirs()) {
                return new CompletableFromAction(new FirebaseReceiptSaveAction(receipt, user, basePath, symlinkKey, delete, symlinkPath, dir))
                        .toSingleDefault(new Optional<>(receipt));
            }
            else {
                // Cleanup is attempted before the error is returned.
                LemonUtil.tryCleanup(receipt, basePath, dir);
                return new SingleError<>(Functions.justSupplier(new RuntimeException("Oikeaa hakemistoa ei löytynyt.")));
            }
        } catch (Exception e) {
            return new SingleError<>(Functions.justSupplier(e));
        }
    }
}
