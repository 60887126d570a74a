package fi.bralarel.lemonaid.service;

import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;

/**
 * Follows the user. With no user it emits one empty Optional. Otherwise it tracks the customer's
 * selvitettavat node and keeps only the latest snapshot under backpressure.
 */
public final class _$$Lambda$RxReceiptService$Ao3VcQSRk5HN8UuMtPJ6Pj77bKM implements Function {
    public static final _$$Lambda$RxReceiptService$Ao3VcQSRk5HN8UuMtPJ6Pj77bKM INSTANCE = new _$$Lambda$RxReceiptService$Ao3VcQSRk5HN8UuMtPJ6Pj77bKM();

    @Override
    public final Object apply ( Object value ) {
        Optional user = (Optional) value;
        Observable observable;
        if (user.isEmpty()) {
            Optional empty = new Optional<>(null);
            observable = LemonUtil.onAssembly(new ObservableJust<>(empty));
        } else {
            // The path is keyed by the customer field, not the auth uid.
            String path = "/r/" + ((FirebaseUser) user.get()).customer + "/selvitettavat/";
            observable = LemonUtil.observeValueEvent(FirebaseDatabase.getInstance().getReference(path),
                    BackpressureStrategy.LATEST).toObservable()
                    .map(_$$Lambda$RxReceiptService$VcLFvYPHiTWNeZYFOGVqHwa6eXA.INSTANCE);
        }
        return observable;
    }
}
