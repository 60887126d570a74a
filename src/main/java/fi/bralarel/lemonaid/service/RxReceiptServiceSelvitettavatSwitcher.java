/*
 * Turns each optional user value into an Observable of the selvitettavat list. A missing user
 * gives a single empty Optional. A present user gives a live stream of value events from that
 * user's customer node, each snapshot mapped into a sorted Optional list.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;

public final class RxReceiptServiceSelvitettavatSwitcher implements Function {
    public static final RxReceiptServiceSelvitettavatSwitcher INSTANCE = new RxReceiptServiceSelvitettavatSwitcher();

    @Override
    public final Object apply ( Object value ) {
        Optional user = (Optional) value;
        Observable observable;
        if (user.isEmpty()) {
            // This emits once and completes, so downstream sees the list as absent instead of
            // waiting for data.
            observable = LemonUtil.onAssembly(new ObservableJust<>(new Optional<>(null)));
        } else {
            // The path is built from the user's customer field, not the auth uid, so users with
            // the same customer value read the same node.
            String path = "/r/" + ((FirebaseUser) user.get()).customer + "/selvitettavat/";
            // LATEST keeps only the newest pending snapshot while the stream is buffered, before
            // toObservable converts it.
            observable = LemonUtil.observeValueEvent(FirebaseDatabase.getInstance().getReference(path),
                    BackpressureStrategy.LATEST).toObservable()
                    .map(RxReceiptServiceSelvitettavatMapper.INSTANCE);
        }
        return observable;
    }
}
