/*
 * For each month-path-user triple, returns a live value-event stream on the database path in the
 * triple's v2. Every event is mapped through ReceiptsListMapper into a sorted receipt list paired
 * with the user.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Triple;
import fi.bralarel.lemonaid.service.Tuple;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import org.threeten.bp.YearMonth;

public final class ReceiptsSourceSwitcher implements Function<Optional<Triple<YearMonth, String, FirebaseUser>>,
        ObservableSource<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>>> {

    public final static ReceiptsSourceSwitcher INSTANCE = new ReceiptsSourceSwitcher();

    @Override
    public ObservableSource<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>> apply(
            Optional<Triple<YearMonth, String, FirebaseUser>> uriTripleOptional) throws Exception {

        // Without a month or user there is no path, so a single empty Optional is emitted instead
        // of a listener.
        if (uriTripleOptional.isEmpty()) {
            Log.e("SNAPS", "Receipts for month, uri is null, return null.");
            return Observable.just(
                    new Optional<Tuple<List<DataSnapshot>, FirebaseUser>>(null));
        }

        final Triple<YearMonth, String, FirebaseUser> uriTriple = uriTripleOptional.get();
        // LATEST keeps only the newest pending snapshot when events outpace the consumer. That
        // fits value events, since each one carries the whole node. The Flowable is converted back
        // to match this function's Observable type.
        return LemonUtil.observeValueEvent(FirebaseDatabase.getInstance().getReference(uriTriple.v2),
                BackpressureStrategy.LATEST)
                .toObservable()
                .map(new ReceiptsListMapper(uriTriple));
    }
}
